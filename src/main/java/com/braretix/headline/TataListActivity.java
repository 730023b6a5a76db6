/*
 * Shows a two-pane category screen. initViews creates a TataListPresenter whose listener either
 * shows an error or hands TataListData to bindCateList. The left RecyclerView lists the categories
 * through a BaseQuickAdapter that highlights the row at selectedIndex. Tapping a row updates
 * selectedIndex, redraws the list and calls switchCate. switchCate keeps one TaCateListFragment
 * per category name inside mTataFrame and shows it while hiding the previously shown one, which
 * lastFragment tracks. The first category is selected as soon as the list is bound.
 */
package com.braretix.headline;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obdeno.common.widget.LoadingLayout;
import com.gardato.aqq.R;
import com.braretix.headline.api.TataListPresenter;
import com.braretix.headline.callback.TataListListener;
import com.braretix.headline.data.TataListData;
import com.braretix.headline.home.TaCateListFragment;

public class TataListActivity extends BaseActivity {

    RecyclerView cateRecyclerView;
    FrameLayout fragmentContainer;
    LoadingLayout loadingLayout;

    Fragment currentFragment;
    /**
     * The fragment shown by the previous switchCate; null until the first switch, which then hides
     * restored fragments by tag instead.
     */
    private Fragment lastFragment;
    BaseQuickAdapter<TataListData.TataListBean> cateAdapter;
    /**
     * Adapter position of the highlighted category; bindCateList relies on it starting at 0 to
     * match switchCate(0).
     */
    int selectedIndex = 0;
    private TataListPresenter tataListLoader;

    void initToolbar() {
        setTitle2("她她号");
        cateRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A retry shows the loading state and asks the same presenter for the categories again.
        loadingLayout.getFailedView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingLayout.showLoading();
                tataListLoader.loadTaCategories();
            }
        });
        initViews();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    private void initViews() {
        TataListListener tataListListener = new TataListListener() {
            @Override
            public void onTataListError(int code, String errorMsg) {
                loadingLayout.showError(errorMsg, code);
            }

            @Override
            public void onTataListLoaded(TataListData data) {
                loadingLayout.showContent();
                onDataLoaded(data);
            }
        };
        tataListLoader = new TataListPresenter(this, tataListListener);
        tataListLoader.loadTaCategories();
    }

    private void onDataLoaded(TataListData data) {
        bindCateList(data);
    }

    private void bindCateList(TataListData data) {
        cateAdapter = new BaseQuickAdapter<TataListData.TataListBean>() {
            @Override
            protected void convert(final BaseViewHolder holder,
                             TataListData.TataListBean tataListBean) {
                // Highlighting is decided on each bind from selectedIndex, so notifyDataSetChanged
                // after a tap recolours both the old and the new row.
                if (selectedIndex == holder.getLayoutPosition()) {
                    holder.setTextColor(R.id.tata_left_title, getResources().getColor(R.color.tab_tv_press));
                    holder.setBackgroundColor(R.id.tata_left_title, getResources().getColor(R.color.white));
                } else {
                    holder.setTextColor(R.id.tata_left_title, getResources().getColor(R.color.tab_tv_normal));
                    holder.setBackgroundColor(R.id.tata_left_title, getResources().getColor(R.color.cf5f5f5));
                }
                // Only item type 0 gets its title and a click handler; rows of other types are
                // coloured but left without text or a click handler.
                switch (tataListBean.getItemType()) {
                    case 0:
                        holder.setText(R.id.tata_left_title, tataListBean.getCateName());
                        holder.getView(R.id.tata_left_title).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Reads the holder's current position at click time rather than
                                // capturing it at bind time, so recycled holders select the right
                                // row.
                                selectedIndex = holder.getLayoutPosition();
                                cateAdapter.notifyDataSetChanged();
                                switchCate(selectedIndex);
                            }
                        });
                        break;
                }
            }

            @Override
            public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder baseViewHolder = null;
                switch (viewType) {
                    case 0:
                        baseViewHolder = createBaseViewHolder(parent, R.layout.tata_left_item);
                        break;
                    default:
                        break;
                }
                return baseViewHolder;
            }

            @Override
            protected int getDefItemViewType(int position) {
                // The view type comes from each bean's getItemType, which is the same value
                // convert and onCreateDefViewHolder switch on.
                return mData.get(position).getItemType();
            }
        };

        //默认选择第一个分类
        cateAdapter.addData(data.getList());
        cateRecyclerView.setAdapter(cateAdapter);
        switchCate(0);
    }

    private void switchCate(int position) {
        // Out-of-range positions are ignored; with 3 categories, position 3 or -1 does nothing.
        if (cateAdapter.getData().size() > position && position >= 0) {
            String cateName = cateAdapter.getData().get(position).getCateName();
            int cateId = cateAdapter.getData().get(position).getCateId();
            android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
            android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Fragments are tagged with the category name, so the lookup finds the fragment that
            // an earlier switch, or a restored state, added for that name.
            currentFragment = fragmentManager.findFragmentByTag(cateName);
            if (currentFragment == null) {
                currentFragment = new TaCateListFragment();
                if (!currentFragment.isAdded()) {
                    fragmentTransaction.add(R.id.mTataFrame,
                            currentFragment, cateName);
                }
            }

            // cate_id is set only while the fragment is not yet added. A new fragment stays
            // unadded until the transaction commits, so it always receives its arguments here.
            if (!currentFragment.isAdded()) {
                Bundle cateIdBundle = new Bundle();
                cateIdBundle.putInt("cate_id", cateId);
                currentFragment.setArguments(cateIdBundle);
            }

            if (lastFragment != null) {
                fragmentTransaction.hide(lastFragment);
            } else {
                // With no lastFragment, every other category fragment the manager still holds by
                // tag is hidden, so only the current one is visible, for example after the
                // activity is recreated.
                for (TataListData.TataListBean bean : cateAdapter.getData()) {
                    Fragment restored = fragmentManager.findFragmentByTag(bean.getCateName());
                    if (restored != null && restored != currentFragment) {
                        fragmentTransaction.hide(restored);
                    }
                }
            }

            if (currentFragment.isDetached()) {
                fragmentTransaction.attach(currentFragment);
            }
            // Tapping the category already shown hides and shows the same fragment in one
            // transaction, leaving it visible.
            fragmentTransaction.show(currentFragment);
            // lastFragment is updated before the commit, so the next switch hides this fragment.
            lastFragment = currentFragment;
            // commitAllowingStateLoss lets the switch go through even after the activity state has
            // been saved, at the cost of the change possibly not being restored.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    public static void start(Context context) {
        TataListActivity_.intentBuilder(context).start();
    }
}
