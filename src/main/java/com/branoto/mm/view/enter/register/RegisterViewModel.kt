/*
 * Holds the presenter RegisterActivity sets and a game id that stays empty until saveGameId stores
 * one.
 */
package com.branoto.mm.view.enter.register

import com.branoto.mm.viewmodel.BaseViewModel

class RegisterViewModel : BaseViewModel() {
    lateinit var presenter: RegisterPresenter

    private var mGameId = ""

    fun saveGameId(gameId: String){
        mGameId =gameId
    }

    fun getGameId(): String{
        return mGameId
    }
}
