/*
 * Declares three toast callbacks (normal, error and success), each taking the message text.
 */
package com.branoto.mm.view.base

interface BaseToastPresenter {

    fun toastNormal(content: String)

    fun toastError(content: String)

    fun toastSuccess(content: String)

}
