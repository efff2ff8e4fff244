/*
 * Stand-in for com.jaychang.st.Range (SimpleText library, not served by any registry). Written from the
 * callers in src/main/java, which use it only as a type.
 */
package com.jaychang.st;

/** A span of text from (inclusive) to (exclusive). */
public class Range {
    public final int from;
    public final int to;

    public Range(int from, int to) {
        this.from = from;
        this.to = to;
    }
}
