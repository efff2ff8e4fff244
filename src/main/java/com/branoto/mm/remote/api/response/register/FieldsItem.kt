/*
 * Describes one form field: its options, limits, labels and current value.
 */
package com.branoto.mm.remote.api.response.register

import java.io.Serializable

data class FieldsItem(
    val search: String = "",
    val data: ArrayList<DataItem>?,
    val maxLimit: Int = 0,
    val hint: String = "",
    val name: String = "",
    val label: String = "",
    val type: String = "",
    var value: Any? = null,
    val master: String = ""
) :Serializable
