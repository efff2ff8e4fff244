/*
 * Calls notEmptyTo with the text once each time the field turns non-empty. emptyTo runs on every
 * change that leaves it empty.
 */
package com.branoto.mm.helper.utils.watcher

import android.text.Editable

/**
 * Description: EditText 文本由"有" -> "无" 监听器
 */
class IsEmptyWatcher(
    private val emptyTo: () -> Unit,
    private val notEmptyTo: (String) -> Unit
) : AfterTextChanged() {

    /**
     * Starts true, so the first non-empty text is reported even if no empty state came before it.
     */
    var shouldChange = true

    override fun afterTextChanged(s: Editable?) {
        s?.let {
            if (it.isNotEmpty()) {
                if (shouldChange) {
                    notEmptyTo(it.toString())
                    shouldChange = false
                }
            } else {
                emptyTo()
                shouldChange = true
            }
        }
    }
}
