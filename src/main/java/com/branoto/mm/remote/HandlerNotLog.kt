/*
 * A BaseNetProvider whose configLogEnable override always returns false.
 */
package com.branoto.mm.remote

import com.branoto.mm.helper.network.BaseNetProvider

class HandlerNotLog : BaseNetProvider(){
    override fun configLogEnable(): Boolean = false
}
