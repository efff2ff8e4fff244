/*
 * The payment channels that a PayMethod can carry.
 */
package com.branoto.mm.view.find.integral_mall.recharge

enum class Pay {
    BALANCE, WECHAT
}
