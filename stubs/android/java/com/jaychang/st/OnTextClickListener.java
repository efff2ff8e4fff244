/*
 * Stand-in for com.jaychang.st.OnTextClickListener (SimpleText library, not served by any registry).
 * Written from the callers in src/main/java. Java, so that Kotlin may override it with nullable and
 * with non-null parameters.
 */
package com.jaychang.st;

public interface OnTextClickListener {
    /** text is the clicked part, range its place in the whole text; tag is null. */
    void onClicked(CharSequence text, Range range, Object tag);
}
