package com.branoto.mm.helper.utils.watcher

import android.text.TextWatcher

/**
 * A TextWatcher for subclasses that only need afterTextChanged.
 */
abstract class AfterTextChanged : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
