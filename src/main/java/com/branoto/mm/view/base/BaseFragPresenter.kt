/*
 * Declares the Fragment presenter contract, mirroring the Activity one for closing, token, keyed
 * reads, edits and removal, but without the emoji-specific pair.
 */
package com.branoto.mm.view.base

import android.content.SharedPreferences

/**
 * @packageName: com.branoto.mm.view.base
 */
interface BaseFragPresenter :BaseToastPresenter,BaseLogPresenter,BaseLoadingPresenter{

    fun finishThis()

    fun getToken(): String

    fun getSpValue(key:String):String

    fun getSpEditor(providerEdit: (SharedPreferences.Editor) -> Unit)

    fun removeSpValue(key:String)


}
