// Stand-in for androidx ItemTouchHelper (not served by the registry): long-press an item of the
// attached RecyclerView and drag it up or down; when its middle passes over another item in an
// allowed direction, the callback's onMove is asked to move it there. Swiping is not supported.
package androidx.recyclerview.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class ItemTouchHelper {

    public static final int UP = 1;
    public static final int DOWN = 1 << 1;

    private final Callback mCallback;
    private RecyclerView mRecyclerView;
    private GestureDetector mDetector;
    private RecyclerView.ViewHolder mSelected;
    private float mGrab;

    public ItemTouchHelper(Callback callback) {
        mCallback = callback;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (mRecyclerView != null) {
            mRecyclerView.mTouchHelper = null;
        }
        mRecyclerView = recyclerView;
        if (recyclerView == null) {
            return;
        }
        recyclerView.mTouchHelper = this;
        mDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if (mCallback.isLongPressDragEnabled() && mCallback.mDragDirs != 0) {
                    startDrag(e);
                }
            }
        });
    }

    private void startDrag(MotionEvent e) {
        RecyclerView rv = mRecyclerView;
        float x = e.getX() + rv.getScrollX(), y = e.getY() + rv.getScrollY();
        for (RecyclerView.ViewHolder holder : rv.mHolders) {
            View item = holder.itemView;
            if (x >= item.getLeft() && x < item.getRight() && y >= item.getTop() && y < item.getBottom()) {
                mSelected = holder;
                mGrab = y - item.getTop();
                rv.cancelChildTouch(e);
                rv.getParent().requestDisallowInterceptTouchEvent(true);
                return;
            }
        }
    }

    /** Called with each touch event of the RecyclerView; true while an item is being dragged. */
    boolean onTouch(MotionEvent e) {
        if (mSelected == null) {
            mDetector.onTouchEvent(e);
            return false;
        }
        RecyclerView rv = mRecyclerView;
        View item = mSelected.itemView;
        if (e.getActionMasked() != MotionEvent.ACTION_MOVE) {
            if (e.getActionMasked() != MotionEvent.ACTION_DOWN) {
                item.setTranslationY(0);
                mSelected = null;
            }
            return true;
        }
        item.setTranslationY(e.getY() + rv.getScrollY() - mGrab - item.getTop());
        if (!rv.mPending.isEmpty() || rv.isLayoutRequested()) {
            return true; // the last move is not laid out yet
        }
        float middle = item.getTop() + item.getTranslationY() + item.getHeight() / 2f;
        int from = mSelected.getAdapterPosition();
        for (RecyclerView.ViewHolder target : rv.mHolders) {
            View other = target.itemView;
            if (target != mSelected && middle >= other.getTop() && middle < other.getBottom()) {
                int direction = target.getAdapterPosition() < from ? UP : DOWN;
                if ((mCallback.mDragDirs & direction) != 0) {
                    // The returned value is ignored; androidx goes on to call onMoved only when
                    // onMove returns true.
                    mCallback.onMove(rv, mSelected, target);
                }
                break;
            }
        }
        return true;
    }

    public abstract static class Callback {

        int mDragDirs;

        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                       RecyclerView.ViewHolder target);

        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        public boolean isLongPressDragEnabled() {
            return true;
        }
    }

    public abstract static class SimpleCallback extends Callback {
        /** swipeDirs is not used: the stand-in does not swipe. */
        public SimpleCallback(int dragDirs, int swipeDirs) {
            mDragDirs = dragDirs;
        }
    }
}
