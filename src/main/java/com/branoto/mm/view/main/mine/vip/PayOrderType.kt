/*
 * Payment order kinds whose integer value goes into a pay-order request.
 */
package com.branoto.mm.view.main.mine.vip

enum class PayOrderType(val value: Int) {

    PresentIntegral(1),
    RechargeCoin(4)

}
