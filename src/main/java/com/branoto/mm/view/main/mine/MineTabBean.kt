/*
 * Tab data. The badge can change later and is null by default.
 */
package com.branoto.mm.view.main.mine

import androidx.annotation.DrawableRes

class MineTabBean(
    @DrawableRes val iconId: Int,
    val title: String,
    var badge: Int? = null
)
