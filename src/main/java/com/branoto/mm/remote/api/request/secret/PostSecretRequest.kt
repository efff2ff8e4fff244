/*
 * Holds a post request's body; Gson writes roomId, voiceId, numReward, imageId and videoId under
 * the snake_case keys given, while survey and lottery default to null.
 */
package com.branoto.mm.remote.api.request.secret

import com.google.gson.annotations.SerializedName

data class PostSecretRequest(
    @SerializedName("room_id")
    var roomId: Int = 0,
    var isFamous: Boolean = false,
    @SerializedName("voice_id")
    var voiceId: String = "",
    var survey: Survey? = null,
    var lottery: Lottery? = null,
    @SerializedName("num_reward")
    var numReward: String? = null,
    @SerializedName("image_id")
    var imageId: String = "",
    var content: String = "",
    var isWall: Boolean = false,
    @SerializedName("video_id")
    var videoId: String = ""
)
