/*
 * Survey settings (duration, limit, nullable option texts, title), made Java Serializable with
 * defaults for every field.
 */
package com.branoto.mm.remote.api.request.secret

import java.io.Serializable

data class Survey(
    var duration: Int = 0,
    var limit: Int = 0,
    var options: ArrayList<String>? = null,
    var title: String = ""
) : Serializable
