/*
 * Declares what an Activity presenter must offer beyond toast, log and loading support: closing
 * itself, the token, and keyed string reads, edits and removal.
 */
package com.branoto.mm.view.base

import android.content.SharedPreferences

/**
 * @packageName: com.branoto.mm.view.base
 * @description: Activity基本的接口presenter
 */
interface BaseAtyPresenter:BaseToastPresenter,BaseLogPresenter,BaseLoadingPresenter{

    fun finishThis()

    /**
     * 获取存取token的value
     */
    fun getToken(): String

    fun getSpValue(key:String):String

    /**
     * Callers pass a block that receives a SharedPreferences.Editor; the interface does not say
     * whether edits are committed afterward.
     */
    fun getSpEditor(providerEdit: (SharedPreferences.Editor) -> Unit)

    /* Emoji表情 拆分sp操作表情 */

    fun getSpEmoji(key:String):String

    fun getSpEmojiEditor(providerEdit: (SharedPreferences.Editor) -> Unit)

    fun removeSpValue(key:String)


}
