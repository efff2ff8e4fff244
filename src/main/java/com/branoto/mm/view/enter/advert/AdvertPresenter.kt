/*
 * Marker interface that adds nothing to BaseAtyPresenter; AdvertActivity implements it.
 */
package com.branoto.mm.view.enter.advert

import com.branoto.mm.view.base.BaseAtyPresenter

interface AdvertPresenter: BaseAtyPresenter {
}
