/*
 * Stand-in for q.rorbin.badgeview.QBadgeView (BadgeView library, not served by any registry). Written
 * from the callers in src/main/java; only the members they use.
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

/**
 * Draws a count badge over its target view (in the target's overlay, so the target keeps its place
 * in its layout). Number 0 hides the badge, a negative number shows a dot, a positive number shows
 * the number. The badge sits at the gravity corner of the target, moved inwards by the offsets.
 */
public class QBadgeView extends View implements Badge {

    private View target;
    private final BadgeDrawable badgeDrawable = new BadgeDrawable();
    private final View.OnLayoutChangeListener targetLayoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            badgeDrawable.setBounds(0, 0, right - left, bottom - top);
        }
    };

    private int badgeNumber;
    private float badgeTextSize;
    private float badgePadding;
    private int badgeGravity = Gravity.END | Gravity.TOP;
    private float gravityOffsetX;
    private float gravityOffsetY;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF badgeRect = new RectF();

    public QBadgeView(Context context) {
        super(context);
        badgeTextSize = sp(11);
        badgePadding = dp(5);
        gravityOffsetX = dp(1);
        gravityOffsetY = dp(1);
        backgroundPaint.setColor(0xFFE84E40);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(badgeTextSize);
    }

    /** Moves the badge onto view (from a previous target, if any). */
    @Override
    public Badge bindTarget(View view) {
        if (view == null) {
            throw new IllegalStateException("target view can not be null");
        }
        if (view == target) {
            return this;
        }
        if (target != null) {
            target.getOverlay().remove(badgeDrawable);
            target.removeOnLayoutChangeListener(targetLayoutListener);
        }
        target = view;
        badgeDrawable.setBounds(0, 0, view.getWidth(), view.getHeight());
        // In this stub the badge is drawn in the target's overlay, and a target needs no parent.
        // The library instead takes the target out of its parent and puts it, together with the
        // badge view, in a container that takes the target's place. The library throws when the
        // target has no parent.
        view.getOverlay().add(badgeDrawable);
        view.addOnLayoutChangeListener(targetLayoutListener);
        return this;
    }

    @Override
    public Badge setBadgeNumber(int badgeNum) {
        badgeNumber = badgeNum;
        refresh();
        return this;
    }

    @Override
    public int getBadgeNumber() {
        return badgeNumber;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        badgeTextSize = isSpValue ? sp(size) : size;
        textPaint.setTextSize(badgeTextSize);
        refresh();
        return this;
    }

    @Override
    public Badge setBadgePadding(float padding, boolean isDpValue) {
        badgePadding = isDpValue ? dp(padding) : padding;
        refresh();
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        badgeGravity = gravity;
        refresh();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        gravityOffsetX = isDpValue ? dp(offsetX) : offsetX;
        gravityOffsetY = isDpValue ? dp(offsetY) : offsetY;
        refresh();
        return this;
    }

    private void refresh() {
        badgeDrawable.invalidateSelf();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBadge(canvas, getWidth(), getHeight());
    }

    private void drawBadge(Canvas canvas, int width, int height) {
        if (badgeNumber == 0) {
            return;
        }
        String text = badgeNumber > 0 ? String.valueOf(badgeNumber) : null;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float badgeHeight;
        float badgeWidth;
        if (text == null) {
            // a dot as wide as the text size
            badgeHeight = badgeTextSize;
            badgeWidth = badgeHeight;
        } else {
            badgeHeight = metrics.descent - metrics.ascent + 2 * badgePadding;
            badgeWidth = Math.max(badgeHeight, textPaint.measureText(text) + 2 * badgePadding);
        }

        int direction = target != null ? target.getLayoutDirection() : getLayoutDirection();
        int gravity = Gravity.getAbsoluteGravity(badgeGravity, direction);
        float centerX;
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                centerX = gravityOffsetX + badgeWidth / 2;
                break;
            case Gravity.CENTER_HORIZONTAL:
                centerX = width / 2f;
                break;
            default:
                centerX = width - gravityOffsetX - badgeWidth / 2;
                break;
        }
        float centerY;
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.BOTTOM:
                centerY = height - gravityOffsetY - badgeHeight / 2;
                break;
            case Gravity.CENTER_VERTICAL:
                centerY = height / 2f;
                break;
            default:
                centerY = gravityOffsetY + badgeHeight / 2;
                break;
        }

        badgeRect.set(centerX - badgeWidth / 2, centerY - badgeHeight / 2,
                centerX + badgeWidth / 2, centerY + badgeHeight / 2);
        canvas.drawRoundRect(badgeRect, badgeHeight / 2, badgeHeight / 2, backgroundPaint);
        if (text != null) {
            canvas.drawText(text, centerX, centerY - (metrics.ascent + metrics.descent) / 2, textPaint);
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    /** Draws the badge over the target through the target's overlay. */
    private class BadgeDrawable extends Drawable {
        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            int save = canvas.save();
            canvas.translate(bounds.left, bounds.top);
            drawBadge(canvas, bounds.width(), bounds.height());
            canvas.restoreToCount(save);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
