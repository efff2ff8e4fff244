/*
 * Fills a rounded-corner image config for a room, using the target view from RoomIconProvider, the
 * room's avatar as the URL and a radius from activity.getDpInt(4).
 */
package com.branoto.mm.view.secret.secretdetail

import com.branoto.mm.helper.image.CornersImageConfig
import com.branoto.mm.remote.api.response.secret.Room

internal class RoomImageConfigurer(private val activity: SecretDetailActivity,
                          private val room: Room)
    : (CornersImageConfig.Builder) -> Unit
{

    override fun invoke(params: CornersImageConfig.Builder)
    {
        params.apply {
            imageView(RoomIconProvider(activity))
            url { room.avatar }
            radius { activity.getDpInt(4) }
        }
    }

}
