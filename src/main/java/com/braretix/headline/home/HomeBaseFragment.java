/*
 * Requires each home fragment subclass to provide refreshData(), its reload entry point.
 */
package com.braretix.headline.home;

import com.braretix.headline.BaseFragment;

public abstract class HomeBaseFragment extends BaseFragment {

    protected abstract void refreshData();
}
