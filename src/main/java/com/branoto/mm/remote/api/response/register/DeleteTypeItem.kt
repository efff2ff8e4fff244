/*
 * Serializable pair of label and integer value, with no dialog interface.
 */
package com.branoto.mm.remote.api.response.register

import java.io.Serializable

data class DeleteTypeItem(
        val label: String = "",
        val value: Int = 0

):Serializable
