/*
 * Base for page fragments that must each supply their own loadData step.
 */
package com.braretix.headline.fragment;

import com.braretix.headline.BaseFragment;

public abstract class BasePageFragment extends BaseFragment {

    public abstract void loadData();
}
