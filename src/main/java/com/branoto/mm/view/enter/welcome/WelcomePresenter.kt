/*
 * Marker presenter type for the welcome activity, adding nothing to BaseAtyPresenter.
 */
package com.branoto.mm.view.enter.welcome

import com.branoto.mm.view.base.BaseAtyPresenter

interface WelcomePresenter : BaseAtyPresenter
