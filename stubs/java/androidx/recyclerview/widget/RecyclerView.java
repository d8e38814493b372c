// Stand-in for androidx RecyclerView (not served by the registry): a scrolling ViewGroup whose
// children are the item views, one ViewHolder per adapter item, all created and bound (no recycling),
// laid out in a list or grid as the LayoutManager says. Adapter notifications are applied in order
// on the main looper after the current message; item views can be found by getChildAt/findViewById.
package androidx.recyclerview.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Scrolling here moves this view's own scrollX or scrollY, and onScrolled is reported from
 * onScrollChanged; androidx RecyclerView instead keeps its own scroll position at zero and scrolls
 * by offsetting its children.
 */
public class RecyclerView extends ViewGroup {

    public static final int NO_POSITION = -1;
    public static final int VERTICAL = LinearLayout.VERTICAL;

    private static final int ALL = 0, CHANGE = 1, REMOVE = 2, MOVE = 3;

    private Adapter mAdapter;
    private LayoutManager mLayout;
    private OnScrollListener mScrollListener;
    final ArrayList<ViewHolder> mHolders = new ArrayList<>();
    final ArrayList<int[]> mPending = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mApply = this::applyPending;
    ItemTouchHelper mTouchHelper;
    private int mContentEnd;
    private int mScrollToPosition = NO_POSITION;
    private final int mTouchSlop;
    private float mLastX, mLastY;
    private boolean mDragging;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mObservers.remove(this);
        }
        for (ViewHolder holder : mHolders) {
            holder.mOwner = null;
        }
        mHolders.clear();
        removeAllViews();
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mObservers.add(this);
            update(ALL, 0, 0);
        }
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        mLayout = layout;
        layout.mRecyclerView = this;
        requestLayout();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    /** Scrolls just far enough that the item at this position shows (after the next layout). */
    public void scrollToPosition(int position) {
        mScrollToPosition = position;
        requestLayout();
    }

    /** As scrollToPosition, without animation. */
    public void smoothScrollToPosition(int position) {
        scrollToPosition(position);
    }

    // ----- adapter updates -----

    void update(int op, int a, int b) {
        if (op == ALL) {
            mPending.clear();
        } else if (!mPending.isEmpty() && mPending.get(0)[0] == ALL) {
            return; // a full rebind is already due
        }
        mPending.add(new int[]{op, a, b});
        mHandler.removeCallbacks(mApply);
        mHandler.post(mApply);
    }

    @SuppressWarnings("unchecked")
    private void applyPending() {
        if (mAdapter == null) {
            mPending.clear();
            return;
        }
        while (!mPending.isEmpty()) {
            int[] op = mPending.remove(0);
            if (op[0] == ALL) {
                int count = mAdapter.getItemCount();
                while (mHolders.size() > count) {
                    detach(mHolders.size() - 1);
                }
                for (int i = 0; i < count; i++) {
                    rebind(i);
                }
            } else if (op[0] == CHANGE) {
                for (int i = op[1]; i < op[1] + op[2] && i < mHolders.size(); i++) {
                    rebind(i);
                }
            } else if (op[0] == REMOVE) {
                for (int i = 0; i < op[2] && op[1] < mHolders.size(); i++) {
                    detach(op[1]);
                }
            } else if (op[1] < mHolders.size() && op[2] < mHolders.size()) {
                ViewHolder holder = mHolders.remove(op[1]);
                removeView(holder.itemView);
                mHolders.add(op[2], holder);
                addView(holder.itemView, op[2]);
            }
        }
    }

    /** Binds position again, creating its holder when there is none or its view type changed. */
    @SuppressWarnings("unchecked")
    private void rebind(int position) {
        int type = mAdapter.getItemViewType(position);
        boolean create = position >= mHolders.size();
        if (!create && mHolders.get(position).mItemViewType != type) {
            detach(position);
            create = true;
        }
        if (create) {
            ViewHolder holder = mAdapter.onCreateViewHolder(this, type);
            holder.mItemViewType = type;
            holder.mOwner = this;
            mHolders.add(position, holder);
            addView(holder.itemView, position);
        }
        mAdapter.onBindViewHolder(mHolders.get(position), position);
    }

    private void detach(int position) {
        ViewHolder holder = mHolders.remove(position);
        holder.mOwner = null;
        removeView(holder.itemView);
    }

    // ----- layout -----

    private boolean vertical() {
        // With no LayoutManager set, this stub still measures and lays items out as a one-column
        // vertical list, whereas androidx RecyclerView skips layout until a LayoutManager is set.
        return mLayout == null || mLayout.mOrientation == VERTICAL;
    }

    private int spans() {
        return mLayout == null ? 1 : mLayout.mSpanCount;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        boolean v = vertical();
        int spans = spans();
        int padW = getPaddingLeft() + getPaddingRight(), padH = getPaddingTop() + getPaddingBottom();
        int crossSpec = v ? widthSpec : heightSpec, crossPad = v ? padW : padH;
        int cellSpec = spans == 1 ? crossSpec : MeasureSpec.makeMeasureSpec(
                Math.max(0, MeasureSpec.getSize(crossSpec) - crossPad) / spans, MeasureSpec.EXACTLY);
        int cellPad = spans == 1 ? crossPad : 0;
        int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int main = 0, cross = 0, row = 0, rowCross = 0, n = getChildCount();
        for (int i = 0; i < n; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int mW = lp.leftMargin + lp.rightMargin, mH = lp.topMargin + lp.bottomMargin;
                int cs = getChildMeasureSpec(cellSpec, cellPad + (v ? mW : mH), v ? lp.width : lp.height);
                int ms = getChildMeasureSpec(free, v ? mH : mW, v ? lp.height : lp.width);
                if (v) {
                    child.measure(cs, ms);
                } else {
                    child.measure(ms, cs);
                }
                int w = child.getMeasuredWidth() + mW, h = child.getMeasuredHeight() + mH;
                row = Math.max(row, v ? h : w);
                rowCross += v ? w : h;
            }
            if (i % spans == spans - 1 || i == n - 1) {
                main += row;
                cross = Math.max(cross, rowCross);
                row = 0;
                rowCross = 0;
            }
        }
        int width = (v ? cross : main) + padW, height = (v ? main : cross) + padH;
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean v = vertical();
        int spans = spans();
        int cell = (v ? r - l - getPaddingLeft() - getPaddingRight() : b - t - getPaddingTop() - getPaddingBottom()) / spans;
        int pos = v ? getPaddingTop() : getPaddingLeft(), row = 0, n = getChildCount();
        for (int i = 0; i < n; i++) {
            View child = getChildAt(i);
            int col = i % spans;
            if (child.getVisibility() != GONE) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int x = v ? getPaddingLeft() + col * cell + lp.leftMargin : pos + lp.leftMargin;
                int y = v ? pos + lp.topMargin : getPaddingTop() + col * cell + lp.topMargin;
                child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
                row = Math.max(row, v ? child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin
                        : child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            }
            if (col == spans - 1 || i == n - 1) {
                pos += row;
                row = 0;
            }
        }
        mContentEnd = pos + (v ? getPaddingBottom() : getPaddingRight());
        int target = mScrollToPosition;
        if (target >= 0 && target < mHolders.size()) {
            mScrollToPosition = NO_POSITION;
            View item = mHolders.get(target).itemView;
            int start = v ? item.getTop() : item.getLeft(), end = v ? item.getBottom() : item.getRight();
            int size = v ? getHeight() : getWidth(), at = v ? getScrollY() : getScrollX();
            int to = start < at ? start : end > at + size ? end - size : at;
            scrollTo(v ? 0 : to, v ? to : 0);
        } else {
            if (mPending.isEmpty()) {
                mScrollToPosition = NO_POSITION; // out of range: dropped unless an update is still due
            }
            scrollTo(getScrollX(), getScrollY());
        }
    }

    private int maxScroll() {
        return Math.max(0, mContentEnd - (vertical() ? getHeight() : getWidth()));
    }

    /**
     * androidx RecyclerView does not support scrollTo: it logs a warning and ignores the call.
     * Here scrollTo is the scroll itself, clamped to between 0 and maxScroll on the main axis,
     * with the other axis held at 0.
     */
    @Override
    public void scrollTo(int x, int y) {
        int max = maxScroll();
        if (vertical()) {
            super.scrollTo(0, Math.max(0, Math.min(y, max)));
        } else {
            super.scrollTo(Math.max(0, Math.min(x, max)), 0);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollListener != null) {
            mScrollListener.onScrolled(this, l - oldl, t - oldt);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // androidx RecyclerView requires its own RecyclerView.LayoutParams, a MarginLayoutParams
        // subclass; this stub accepts any MarginLayoutParams.
        return p instanceof MarginLayoutParams;
    }

    // ----- touch: drag to scroll, and the ItemTouchHelper's drag -----

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (mTouchHelper != null && mTouchHelper.onTouch(e)) {
            return true;
        }
        return super.dispatchTouchEvent(e);
    }

    /** Cancels the touch that the item views were following (the ItemTouchHelper took it over). */
    void cancelChildTouch(MotionEvent e) {
        MotionEvent cancel = MotionEvent.obtain(e);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastX = e.getX();
            mLastY = e.getY();
            mDragging = false;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging && maxScroll() > 0) {
            float moved = vertical() ? e.getY() - mLastY : e.getX() - mLastX;
            if (Math.abs(moved) > mTouchSlop) {
                mDragging = true;
                mLastX = e.getX();
                mLastY = e.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return mDragging;
    }

    /**
     * A drag only follows the finger: lifting it ends the drag with no fling, unlike androidx
     * RecyclerView.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            scrollBy((int) (mLastX - e.getX()), (int) (mLastY - e.getY()));
        } else if (e.getActionMasked() != MotionEvent.ACTION_DOWN) {
            mDragging = false;
        }
        mLastX = e.getX();
        mLastY = e.getY();
        return true;
    }

    // ----- nested types -----

    public abstract static class Adapter<VH extends ViewHolder> {

        final ArrayList<RecyclerView> mObservers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        private void notify(int op, int a, int b) {
            for (RecyclerView view : mObservers) {
                view.update(op, a, b);
            }
        }

        public final void notifyDataSetChanged() {
            notify(ALL, 0, 0);
        }

        public final void notifyItemChanged(int position) {
            notify(CHANGE, position, 1);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            notify(CHANGE, positionStart, itemCount);
        }

        public final void notifyItemRemoved(int position) {
            notify(REMOVE, position, 1);
        }

        public final void notifyItemMoved(int fromPosition, int toPosition) {
            notify(MOVE, fromPosition, toPosition);
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;
        RecyclerView mOwner;
        int mItemViewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        /** The item's position in the adapter, or NO_POSITION once it has left the list. */
        public final int getAdapterPosition() {
            // This is the holder's index in the list as last applied, so it does not yet reflect
            // notifications still waiting in mPending. androidx RecyclerView accounts for pending
            // updates, and after notifyDataSetChanged it gives NO_POSITION until the next layout.
            return mOwner == null ? NO_POSITION : mOwner.mHolders.indexOf(this);
        }

        /** Holders are never recycled here, so there is nothing to switch off. */
        public final void setIsRecyclable(boolean recyclable) {
        }
    }

    public abstract static class LayoutManager {

        RecyclerView mRecyclerView;
        int mOrientation = VERTICAL;
        int mSpanCount = 1;

        public int getItemCount() {
            Adapter adapter = mRecyclerView == null ? null : mRecyclerView.getAdapter();
            return adapter == null ? 0 : adapter.getItemCount();
        }
    }

    public abstract static class OnScrollListener {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
