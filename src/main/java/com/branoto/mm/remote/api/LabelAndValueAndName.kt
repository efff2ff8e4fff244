/*
 * A name and label plus a value typed Any?, so the value can hold any object or null.
 */
package com.branoto.mm.remote.api

data class LabelAndValueAndName(
    val name: String = "",
    val label: String = "",
    val value: Any? = ""
)
