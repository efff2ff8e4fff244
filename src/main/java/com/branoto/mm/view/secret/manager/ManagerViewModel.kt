/*
 * Supplies the manager screen's four tab titles in the order that the activity's tab indices 0 to
 * 3 expect.
 */
package com.branoto.mm.view.secret.manager

import com.branoto.mm.remote.api.MainService
import com.branoto.mm.viewmodel.BaseViewModel
import org.koin.core.inject

class ManagerViewModel (private  val  presenter: ManagerPresenter) : BaseViewModel() {

    private val mainService by inject<MainService>()

    fun getTabTexts() : List<String> = arrayListOf("待批", "待审", "已删", "举报贴")



}
