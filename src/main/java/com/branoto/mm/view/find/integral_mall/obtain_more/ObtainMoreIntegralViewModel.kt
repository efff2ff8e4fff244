/*
 * View model that only holds its presenter and adds no behaviour.
 */
package com.branoto.mm.view.find.integral_mall.obtain_more

import com.branoto.mm.viewmodel.BaseViewModel

class ObtainMoreIntegralViewModel(private val presenter: ObtainMoreIntegralPresenter) : BaseViewModel()
