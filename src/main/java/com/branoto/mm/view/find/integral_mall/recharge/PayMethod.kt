/*
 * Pairs a payment channel with its display label and its icon resource; the icon defaults to 0.
 */
package com.branoto.mm.view.find.integral_mall.recharge

import androidx.annotation.DrawableRes

data class PayMethod(
    val type: Pay,
    val content: String,
    @DrawableRes val iconRes: Int = 0
)
