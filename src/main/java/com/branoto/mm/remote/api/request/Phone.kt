/*
 * Phone number and code nested inside GetTokenByPhone; both constructor arguments are optional.
 */
package com.branoto.mm.remote.api.request

data class Phone(
    val code: String = "",
    val phone: String = ""
)
