/*
 * Abstract base for support-library fragments that fixes the order of lifecycle work for
 * subclasses. onCreateView is final and hands inflation to createContentView, keeping the returned
 * view in rootView and the saved state in savedBundle. onActivityCreated then runs the overridable
 * hooks, which are all empty by default. onDestroyView calls releaseListeners and onDestroy
 * cancels the fragment's TaskManager tasks, while permission results reach permissionListener only
 * when their code matches requestCode.
 */
package com.braretix.headline;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braretix.headline.utils.TaskManager;

public abstract class BaseFragment extends Fragment {

    /**
     * Holds the view returned by createContentView; it is set before onActivityCreated, so the
     * init hooks run from there can look up child views in it.
     */
    protected View rootView;
    private Bundle savedBundle;
    private int requestCode;
    /**
     * 权限处理
     */
    private BaseActivity.PermissionCallback permissionListener;

    /**
     * Final, so subclasses supply their layout only through createContentView and cannot skip the
     * storing of rootView and savedBundle.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {
        savedBundle = savedInstanceState;
        rootView = createContentView(inflater, container,
                savedInstanceState);
        return rootView;
    }

    protected abstract View createContentView(LayoutInflater inflater,
                                              ViewGroup container, Bundle savedInstanceState);

    protected void initViews() {
    }

    protected void initData() {
    }

    protected void initListeners() {
    }

    protected void initExtras() {
    }

    /**
     * Sets the views' listeners, right after initListeners has found the views.
     */
    protected void bindListeners() {
    }

    /**
     * Undoes registrations made with the view, when the view is destroyed.
     */
    public void releaseListeners() {
    }

    /**
     * 是否处理返回事件，默认不处理
     */
    public boolean handleBackPressed(boolean currentPage) {
        return false;
    }

    /**
     * 可见状态变化
     */
    public void onUserVisibleChanged(boolean isVisible) {

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        savedBundle = bundle;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == this.requestCode) {
            // Only the first entry of grantResults decides between granted and denied, so when
            // several permissions are requested the rest do not affect the callback.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (permissionListener != null) {
                    permissionListener.onPermissionGranted();
                }
            } else {
                if (permissionListener != null) {
                    permissionListener.onPermissionDenied();
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hooks run after super.onActivityCreated(): data, then listeners, then views, then extras.
        initData();
        // bindListeners runs between initListeners and initViews, so it sees whatever
        // initListeners prepared before the views are initialised.
        initListeners();
        bindListeners();
        initViews();
        initExtras();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView(), pairing with bindListeners so registrations made
        // against the view do not outlive it.
        releaseListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tasks registered for this fragment in TaskManager are cancelled once super.onDestroy() has run.
        TaskManager.cancelAllForFragment(this);
    }
}
