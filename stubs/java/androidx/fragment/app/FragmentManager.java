// Stand-in for androidx FragmentManager (not served by the registry): the fragments shown in an
// activity's containers and the back stack of committed transactions. Commits and popBackStack run
// on the main looper after the current message (or at the host's onStart); popBackStackImmediate
// runs pending work, then pops at once.
package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentManager {

    public static final int POP_BACK_STACK_INCLUSIVE = 1;

    private final FragmentActivity mHost;
    final ArrayList<Fragment> mAdded = new ArrayList<>();
    private final ArrayList<FragmentTransaction> mBackStack = new ArrayList<>();
    private final ArrayList<Runnable> mPending = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mExec = this::execPendingActions;
    int mNextId;

    FragmentManager(FragmentActivity host) {
        mHost = host;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    /** The fragment shown last in that container, or null. */
    public Fragment findFragmentById(int id) {
        // Only shown fragments are searched, unlike androidx, which also finds fragments kept on
        // the back stack.
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            if (mAdded.get(i).mContainerId == id) {
                return mAdded.get(i);
            }
        }
        return null;
    }

    public int getBackStackEntryCount() {
        return mBackStack.size();
    }

    public void popBackStack() {
        enqueue(() -> popFrom(mBackStack.size() - 1));
    }

    /** Pops the top entry; with a name, the entries above the last one of that name (and it, if inclusive); with no name and inclusive, all. */
    public boolean popBackStackImmediate(String name, int flags) {
        execPendingActions();
        boolean inclusive = (flags & POP_BACK_STACK_INCLUSIVE) != 0;
        int index = mBackStack.size() - 1;
        if (name == null) {
            if (inclusive) {
                index = 0;
            }
        } else {
            while (index >= 0 && !name.equals(mBackStack.get(index).mName)) {
                index--;
            }
            if (index < 0) {
                return false;
            }
            if (!inclusive) {
                index++;
            }
        }
        return popFrom(index);
    }

    /** Undoes the back stack entries from index up, the top one first. */
    boolean popFrom(int index) {
        if (index < 0 || index >= mBackStack.size()) {
            return false;
        }
        while (mBackStack.size() > index) {
            mBackStack.remove(mBackStack.size() - 1).reverse();
        }
        return true;
    }

    void addToBackStack(FragmentTransaction transaction) {
        mBackStack.add(transaction);
    }

    void enqueue(Runnable action) {
        mPending.add(action);
        mHandler.removeCallbacks(mExec);
        mHandler.post(mExec);
    }

    void execPendingActions() {
        while (!mPending.isEmpty()) {
            mPending.remove(0).run();
        }
    }

    void addFragment(Fragment fragment, int containerId) {
        ViewGroup container = mHost.findViewById(containerId);
        if (container == null) {
            throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(containerId)
                    + " for fragment " + fragment);
        }
        mAdded.add(fragment);
        fragment.mContainerId = containerId;
        if (fragment.mHost == null) {
            fragment.mHost = mHost;
            fragment.onCreate(null);
        }
        fragment.mView = fragment.onCreateView(mHost.getLayoutInflater(), container, null);
        if (fragment.mView != null) {
            container.addView(fragment.mView);
        }
    }

    /** Takes the fragment's view out (onDestroyView); a fragment kept for the back stack stays attached to the host. */
    void removeFragment(Fragment fragment, boolean keep) {
        mAdded.remove(fragment);
        View view = fragment.mView;
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (view != null) {
            fragment.onDestroyView();
        }
        fragment.mView = null;
        if (!keep) {
            fragment.mHost = null;
        }
    }
}
