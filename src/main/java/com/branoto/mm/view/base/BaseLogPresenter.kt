/*
 * One-method logging contract that BaseFragment implements with Log.e.
 */
package com.branoto.mm.view.base

/**
 * 基础的一个Log抽象，这样简单的继承关系就面向封装的关系,更改也略带方便
 * */
 interface BaseLogPresenter {

    fun log(content:String)
}
