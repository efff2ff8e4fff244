/*
 * Marker contract for the lottery screen; adds nothing to BaseFragPresenter.
 */
package com.branoto.mm.view.secret.secretdetail.lottery

import com.branoto.mm.view.base.BaseFragPresenter

interface LotteryPresenter : BaseFragPresenter
