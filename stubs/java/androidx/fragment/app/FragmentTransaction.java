// Stand-in for androidx FragmentTransaction (not served by the registry): replace operations run on
// commit by the FragmentManager; a transaction added to the back stack is undone when popped (its
// fragments go, the ones it replaced come back with a new view).
package androidx.fragment.app;

import java.util.ArrayList;

public class FragmentTransaction {

    private static final class Op {
        final int containerId;
        final Fragment fragment;
        final ArrayList<Fragment> replaced = new ArrayList<>();

        Op(int containerId, Fragment fragment) {
            this.containerId = containerId;
            this.fragment = fragment;
        }
    }

    private final FragmentManager mManager;
    private final ArrayList<Op> mOps = new ArrayList<>();
    private boolean mAddToBackStack;
    private boolean mCommitted;
    String mName;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        mOps.add(new Op(containerViewId, fragment));
        return this;
    }

    /** The stand-in swaps fragment views at once and plays no animations. */
    public FragmentTransaction setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        mAddToBackStack = true;
        mName = name;
        return this;
    }

    /** Schedules the transaction; returns its back stack id, or -1 when it is not added to the back stack. */
    public int commit() {
        // Saved state is not tracked, so a commit after onSaveInstanceState is accepted here,
        // where androidx throws IllegalStateException.
        if (mCommitted) {
            throw new IllegalStateException("commit already called");
        }
        mCommitted = true;
        mManager.enqueue(this::run);
        return mAddToBackStack ? mManager.mNextId++ : -1;
    }

    private void run() {
        for (Op op : mOps) {
            for (Fragment shown : new ArrayList<>(mManager.mAdded)) {
                if (shown.mContainerId == op.containerId && shown != op.fragment) {
                    op.replaced.add(shown);
                    mManager.removeFragment(shown, mAddToBackStack);
                }
            }
            if (!mManager.mAdded.contains(op.fragment)) {
                mManager.addFragment(op.fragment, op.containerId);
            }
        }
        if (mAddToBackStack) {
            mManager.addToBackStack(this);
        }
    }

    void reverse() {
        for (int i = mOps.size() - 1; i >= 0; i--) {
            Op op = mOps.get(i);
            mManager.removeFragment(op.fragment, false);
            for (Fragment fragment : op.replaced) {
                mManager.addFragment(fragment, op.containerId);
            }
        }
    }
}
