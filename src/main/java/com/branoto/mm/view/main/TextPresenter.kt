/*
 * Marker interface extending BaseAtyPresenter with no members of its own.
 */
package com.branoto.mm.view.main

import com.branoto.mm.view.base.BaseAtyPresenter

interface TextPresenter : BaseAtyPresenter
