/*
 * A label and value string pair, both empty when no arguments are given.
 */
package com.branoto.mm.remote.api

data class LabelAndValue(
    val label: String = "",
    val value: String = ""
)
