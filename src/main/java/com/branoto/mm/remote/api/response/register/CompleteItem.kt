/*
 * Mutable prompt, label and value row; the one-argument constructor leaves label and value empty.
 */
package com.branoto.mm.remote.api.response.register

data class CompleteItem(
    var prompt: String = "",
    var label: String = "",
    var value: String
) {
    constructor(prompt: String) : this(prompt, "", "")
}
