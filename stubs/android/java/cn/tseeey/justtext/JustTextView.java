/*
 * Stand-in for cn.tseeey.justtext.JustTextView (not served by any registry). Written from the callers
 * in src/main/java, which use it only as a TextView (also from layouts).
 */
package cn.tseeey.justtext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class JustTextView extends TextView {

    public JustTextView(Context context) {
        super(context);
    }

    public JustTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
