package com.braretix.headline;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braretix.headline.utils.TaskManager;

/**
 * Base fragment: subclasses build their view in createContentView, get init hooks in a fixed
 * order, and can receive one permission result through permissionListener.
 */
public abstract class BaseFragment extends Fragment {

    protected View rootView;
    private Bundle savedBundle;
    private int requestCode;
    /**
     * 权限处理
     */
    private BaseActivity.PermissionCallback permissionListener;

    /**
     * Final, so every subclass goes through createContentView; the returned view is kept in
     * rootView and the saved state in savedBundle.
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
    public void a(Bundle bundle) {
        super.a(bundle);
        savedBundle = bundle;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a result whose request code equals the stored requestCode is handled. The first
        // grant result alone picks granted or denied, and a null listener drops the result.
        if (requestCode == this.requestCode) {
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
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        // Hooks run after super.d(): data, then listeners, then views, then extras.
        initData();
        initListeners();
        initViews();
        initExtras();
    }

    @Override
    public void d() {
        super.d();
    }

    @Override
    public void e() {
        super.e();
    }

    @Override
    public void f() {
        super.f();
    }

    @Override
    public void g() {
        super.g();
    }

    @Override
    public void u() {
        super.u();
    }

    @Override
    public void v() {
        super.v();
    }

    @Override
    public void w() {
        super.w();
        // Tasks registered for this fragment in TaskManager are cancelled once super.w() has run.
        TaskManager.cancelAllForFragment(this);
    }
}
