/*
 * Adds no members to BaseFragPresenter.
 */
package com.branoto.mm.view.secret.secretdetail.extra_link

import com.branoto.mm.view.base.BaseFragPresenter

interface ExtraLinkPresenter : BaseFragPresenter {
}
