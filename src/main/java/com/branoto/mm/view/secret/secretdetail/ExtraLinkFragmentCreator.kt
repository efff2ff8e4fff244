/*
 * Factory function object that returns a newly constructed ExtraLinkFragment on each call.
 */
package com.branoto.mm.view.secret.secretdetail

import com.branoto.mm.view.secret.secretdetail.extra_link.ExtraLinkFragment

internal object ExtraLinkFragmentCreator
    : () -> ExtraLinkFragment
{
    override fun invoke() = ExtraLinkFragment()
}
