/*
 * Works like the Editable-based empty watcher, but runs in onTextChanged and passes no text.
 * notEmptyTo fires once per change from empty to non-empty, and emptyTo fires on every empty
 * change.
 */
package com.branoto.mm.helper.utils.watcher

/**
 * Description: EditText 文本由"有" -> "无" 监听器
 */
class OnTextEmptyWatcher(
    private val emptyTo: () -> Unit,
    private val notEmptyTo: () -> Unit
) : OnTextChanged() {

    var shouldChange = true

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        s?.let {
            if (it.isNotEmpty()) {
                if (shouldChange) {
                    notEmptyTo()
                    shouldChange = false
                }
            } else {
                emptyTo()
                shouldChange = true
            }
        }
    }

}
