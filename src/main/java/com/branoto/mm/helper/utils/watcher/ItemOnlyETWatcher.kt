/*
 * Forwards the edited text as a String to after on each afterTextChanged.
 */
package com.branoto.mm.helper.utils.watcher

import android.text.Editable

/**
 * Description:只有 afterTextChanged() 发生改变之后会回调的监听器
 */
class ItemOnlyETWatcher(
    private val after: (String) -> Unit
) : AfterTextChanged() {

    override fun afterTextChanged(s: Editable?) {
        after(s.toString())
    }
}
