/*
 * Contract for starting and stopping a loading animation.
 */
package com.branoto.mm.view.base

interface BaseLoadingPresenter {

    // 显示等待动画
    fun showLoading()

    // 结束等待动画
    fun dismissLoading()

}
