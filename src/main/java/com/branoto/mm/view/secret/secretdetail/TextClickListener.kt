/*
 * Adapts a clickable-text callback to a plain function: each click hands the clicked text, as a
 * String, to clicked, dropping range and data.
 */
package com.branoto.mm.view.secret.secretdetail

import cn.tseeey.justtext.JustTextView

import com.jaychang.st.OnTextClickListener
import com.jaychang.st.Range
import com.jaychang.st.SimpleText

internal class TextClickListener(
    private val simpleText: SimpleText,
    private val textView: JustTextView,
    private val clicked: (String) -> Unit
) : OnTextClickListener {
    override fun onClicked(text: CharSequence, range: Range, clickableData: Any?) {
        clicked(text.toString())
    }
}
