// Stand-in for androidx DrawerLayout (not served by the registry): a FrameLayout whose children with
// layout_gravity start/left or end/right are drawers, hidden until openDrawer. An open drawer is
// drawn on top; a tap outside it closes it.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Drawers show and hide at once, with no slide, scrim or edge swipe, unlike the library.
 */
public class DrawerLayout extends FrameLayout {

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int side(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        return gravity != LayoutParams.UNSPECIFIED_GRAVITY && (side == Gravity.LEFT || side == Gravity.RIGHT) ? side : 0;
    }

    private View findDrawer(int gravity) {
        int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (side(child) != 0 && side(child) == side) {
                return child;
            }
        }
        return null;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (side(child) != 0) {
            child.setVisibility(INVISIBLE);
            child.setClickable(true); // touches on the drawer do not fall through to the content
        }
    }

    public void openDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        // When no drawer has that gravity, this does nothing, while the library throws
        // IllegalArgumentException.
        if (drawer != null) {
            drawer.setVisibility(VISIBLE);
            drawer.bringToFront();
        }
    }

    public void closeDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer != null) {
            drawer.setVisibility(INVISIBLE);
        }
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (side(child) != 0 && child.getVisibility() == VISIBLE
                        && (e.getX() < child.getLeft() || e.getX() >= child.getRight()
                        || e.getY() < child.getTop() || e.getY() >= child.getBottom())) {
                    child.setVisibility(INVISIBLE);
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(e);
    }
}
