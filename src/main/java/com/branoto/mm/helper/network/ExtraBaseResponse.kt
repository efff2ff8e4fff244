/*
 * Extends BaseResponse with a nullable extra payload of type E.
 */
package com.branoto.mm.helper.network

class ExtraBaseResponse<T, E>: BaseResponse<T>() {
    var extra: E? = null
}
