/*
 * Pairs a label with a string value, and is not a dialog option.
 */
package com.branoto.mm.remote.api.response.register

import java.io.Serializable

data class LookforItem(
    val label: String = "",
    val value: String = ""
) :Serializable
