/*
 * Stand-in for com.jaychang.st.SimpleText (SimpleText library, not served by any registry). Written
 * from the callers in src/main/java; only the members they use.
 */
package com.jaychang.st;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Spannable text styled in steps: first/all choose the parts of the text that the following
 * textColor, size, bold and onClick calls style.
 */
public class SimpleText extends SpannableStringBuilder {

    private final List<Range> ranges = new ArrayList<>();

    protected SimpleText(CharSequence text) {
        super(text);
    }

    public static SimpleText from(CharSequence text) {
        return new SimpleText(text);
    }

    /** Chooses the first occurrence of target (nothing when absent). */
    public SimpleText first(String target) {
        ranges.clear();
        int start = target.isEmpty() ? -1 : toString().indexOf(target);
        if (start >= 0) {
            ranges.add(new Range(start, start + target.length()));
        }
        return this;
    }

    /** Chooses every occurrence of target. */
    public SimpleText all(String target) {
        ranges.clear();
        if (target.isEmpty()) {
            return this;
        }
        String text = toString();
        int start = text.indexOf(target);
        while (start >= 0) {
            ranges.add(new Range(start, start + target.length()));
            start = text.indexOf(target, start + target.length());
        }
        return this;
    }

    /** Colours the chosen parts with the colour resource colorRes. */
    public SimpleText textColor(int colorRes) {
        Context context = applicationContext();
        if (context == null) {
            return this;
        }
        int color = ContextCompat.getColor(context, colorRes);
        for (Range range : ranges) {
            setSpan(new ForegroundColorSpan(color), range.from, range.to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /** Sets the chosen parts' text size in sp. */
    public SimpleText size(int sp) {
        Context context = applicationContext();
        for (Range range : ranges) {
            Object span = context == null
                    ? new AbsoluteSizeSpan(sp, true)
                    : new AbsoluteSizeSpan(Math.round(TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics())));
            setSpan(span, range.from, range.to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public SimpleText bold() {
        for (Range range : ranges) {
            setSpan(new StyleSpan(Typeface.BOLD), range.from, range.to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /**
     * Makes the chosen parts clickable in textView: a click calls listener with the clicked part.
     * The parts keep their colours (no link colour, no underline).
     */
    public SimpleText onClick(TextView textView, final OnTextClickListener listener) {
        for (final Range range : ranges) {
            setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onClicked(subSequence(range.from, range.to), range, null);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                }
            }, range.from, range.to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    /**
     * Colour resources are resolved without a caller's Context, so the running application is used.
     */
    private static Context applicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
