/*
 * Factory function object that constructs a new VideoFragment whenever it is invoked.
 */
package com.branoto.mm.view.secret.secretdetail

import com.branoto.mm.view.secret.secretdetail.video.VideoFragment

internal object VideoFragmentCreator
    : () -> VideoFragment
{
    override fun invoke() = VideoFragment()
}
