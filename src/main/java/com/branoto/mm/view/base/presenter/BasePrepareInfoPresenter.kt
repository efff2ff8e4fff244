/*
 * Declares a contract to prepare data and to store five separate string values, with one method
 * for each.
 */
package com.branoto.mm.view.base.presenter

interface BasePrepareInfoPresenter {

    fun prepareData()

    fun saveApiUrlToSP(apiUrl: String)

    fun saveInputTip(inputTip: String)

    fun saveStart(start: String)

    fun saveUserOptionToSP(userOption: String)

    fun saveUserProfileToSP(userProfile: String)

}
