package com.branoto.mm.helper.utils.watcher

import android.text.Editable
import android.text.TextWatcher

/**
 * A TextWatcher for subclasses that only need onTextChanged.
 */
abstract class OnTextChanged : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(s: Editable?) {}
}
