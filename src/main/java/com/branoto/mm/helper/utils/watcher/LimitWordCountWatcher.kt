/*
 * Cuts the text to at most limit characters, or else reports how many characters remain. For
 * example, with limit 10, text of 12 characters is cut to 10 without a report.
 */
package com.branoto.mm.helper.utils.watcher

import android.text.Editable

/**
 * Description:限制 EditText 字数的监听器
 */
class LimitWordCountWatcher(
    private val limit: Int,
    val changeEtLengthPrompt: (len: Int) -> Unit
) : AfterTextChanged() {

    override fun afterTextChanged(s: Editable?) {
        s?.let {
            if (it.length > limit) {
                it.replace(limit, it.length, "")
            } else {
                changeEtLengthPrompt(limit - it.length)
            }
        }
    }
}
