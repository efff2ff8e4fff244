/*
 * Stand-in for q.rorbin.badgeview.Badge (BadgeView library, not served by any registry). Written from
 * the callers in src/main/java; only the members they use.
 */
package q.rorbin.badgeview;

import android.view.View;

/**
 * A count drawn on a target view. Number 0 hides it, a negative number shows a dot.
 */
public interface Badge {

    Badge bindTarget(View view);

    Badge setBadgeNumber(int badgeNum);

    int getBadgeNumber();

    Badge setBadgeTextSize(float size, boolean isSpValue);

    Badge setBadgePadding(float padding, boolean isDpValue);

    Badge setBadgeGravity(int gravity);

    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);
}
