/*
 * Implements the prepare-info callbacks by writing each received string into shared preferences
 * under a fixed key through getSpEditor, and leaves prepareData empty.
 */
package com.branoto.mm.view.base.aty

import com.branoto.mm.view.base.BaseActivity
import com.branoto.mm.view.base.presenter.BasePrepareInfoPresenter

abstract class BasePrepareInfoActivity : BaseActivity(), BasePrepareInfoPresenter {

    /**
     * The body is empty, so subclasses that need no preparation do not have to override it.
     */
    override fun prepareData() { }

    override fun saveUserProfileToSP(userProfile: String) {
        getSpEditor { it.putString("SPKEY_USER_PROFILE", userProfile) }
    }

    override fun saveUserOptionToSP(userOption: String) {
        getSpEditor { it.putString("SPKEY_USER_OPTIONS", userOption) }
    }

    override fun saveStart(start: String) {
        getSpEditor { it.putString("START", start) }
    }

    override fun saveInputTip(inputTip: String) {
        getSpEditor { it.putString("INPUT_TIP", inputTip) }
    }

    override fun saveApiUrlToSP(apiUrl: String) {
        // This key is the lowercase apiUrl, unlike the upper-case keys above, so readers must use
        // the same spelling.
        getSpEditor { it.putString("apiUrl", apiUrl) }
    }

}
