// Stand-in for androidx FragmentActivity (not served by the registry): an Activity that hosts
// androidx fragments. Transactions committed before onStart run in onStart; back press pops the
// fragment back stack first; onDestroy takes the fragments' views out; activity results and
// permission results asked for by a fragment go back to that fragment (its request code rides in
// the low 16 bits).
package androidx.fragment.app;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

public class FragmentActivity extends Activity {

    private FragmentManager mFragments;
    private final SparseArray<Fragment> mRequests = new SparseArray<>();
    private int mNextRequest = 1;

    public FragmentManager getSupportFragmentManager() {
        if (mFragments == null) {
            mFragments = new FragmentManager(this);
        }
        return mFragments;
    }

    @Override
    protected void onStart() {
        super.onStart();
        getSupportFragmentManager().execPendingActions();
    }

    @Override
    protected void onDestroy() {
        if (mFragments != null) {
            for (Fragment fragment : new java.util.ArrayList<>(mFragments.mAdded)) {
                mFragments.removeFragment(fragment, false);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        fm.execPendingActions();
        if (!fm.popFrom(fm.getBackStackEntryCount() - 1)) {
            super.onBackPressed();
        }
    }

    void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode < 0 ? requestCode : forFragment(fragment, requestCode));
    }

    void requestPermissionsFromFragment(Fragment fragment, String[] permissions, int requestCode) {
        requestPermissions(permissions, forFragment(fragment, requestCode));
    }

    private int forFragment(Fragment fragment, int requestCode) {
        int key = mNextRequest++;
        mRequests.put(key, fragment);
        return (key << 16) | (requestCode & 0xffff);
    }

    private Fragment takeFragment(int requestCode) {
        int key = requestCode >>> 16;
        Fragment fragment = mRequests.get(key);
        mRequests.remove(key);
        return fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment fragment = takeFragment(requestCode);
        if (fragment != null) {
            fragment.onActivityResult(requestCode & 0xffff, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Fragment fragment = takeFragment(requestCode);
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode & 0xffff, permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
