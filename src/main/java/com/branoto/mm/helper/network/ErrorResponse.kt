package com.branoto.mm.helper.network

/**
 * The body of a non-2xx response. data is kept untyped: callers re-serialize it and parse it as
 * the type that belongs to the errcode.
 */
data class ErrorResponse(
    var errcode: Int = 0,
    var errmsg: String? = null,
    var data: Any? = null
)
