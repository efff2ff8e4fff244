/*
 * Presenter contract for the record fragment, adding nothing to BaseFragPresenter.
 */
package com.branoto.mm.view.secret.secretdetail.record

import com.branoto.mm.view.base.BaseFragPresenter

interface RecordPresenter : BaseFragPresenter
