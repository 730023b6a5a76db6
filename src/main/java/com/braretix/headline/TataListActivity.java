package com.braretix.headline;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.a.a.a.a.a_2;
import com.a.a.a.a.b_2;
import com.obdeno.common.widget.LoadingLayout;
import com.gardato.aqq.R;
import com.braretix.headline.api.TataListPresenter;
import com.braretix.headline.callback.TataListListener;
import com.braretix.headline.data.TataListData;
import com.braretix.headline.home.TaCateListFragment;

/**
 * Each category's fragment is cached under its category name and is reused when the user switches
 * back to it.
 */
public class TataListActivity extends BaseActivity {

    RecyclerView cateRecyclerView;
    FrameLayout fragmentContainer;
    LoadingLayout loadingLayout;

    Fragment currentFragment;
    private Fragment lastFragment;
    a_2<TataListData.TataListBean> cateAdapter;
    /**
     * Starts at 0 to match the default switchCate(0), so the first row is highlighted on first
     * bind.
     */
    int selectedIndex = 0;
    private TataListPresenter tataListLoader;

    void initToolbar() {
        setTitle2("她她号");
        cateRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadingLayout.getFailedView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingLayout.showLoading();
                // tataListLoader is created in initViews, which runs before this retry can be
                // clicked.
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
        cateAdapter = new a_2<TataListData.TataListBean>() {
            @Override
            protected void b(final b_2 holder,
                             TataListData.TataListBean tataListBean) {
                // The row at selectedIndex gets tab_tv_press on white and every other row gets
                // tab_tv_normal on cf5f5f5. Only item type 0 gets a title and a click handler.
                if (selectedIndex == holder.e()) {
                    holder.e(R.id.tata_left_title, getResources().getColor(R.color.tab_tv_press));
                    holder.d(R.id.tata_left_title, getResources().getColor(R.color.white));
                } else {
                    holder.e(R.id.tata_left_title, getResources().getColor(R.color.tab_tv_normal));
                    holder.d(R.id.tata_left_title, getResources().getColor(R.color.cf5f5f5));
                }
                switch (tataListBean.getItemType()) {
                    case 0:
                        holder.a(R.id.tata_left_title, tataListBean.getCateName());
                        holder.c(R.id.tata_left_title).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // selectedIndex is updated before switchCate, so the highlight and
                                // the shown fragment change together.
                                selectedIndex = holder.e();
                                cateAdapter.e();
                                switchCate(selectedIndex);
                            }
                        });
                        break;
                }
            }

            @Override
            public b_2 d(ViewGroup parent, int viewType) {
                b_2 baseViewHolder = null;
                switch (viewType) {
                    case 0:
                        // Only view type 0 has a layout; any other type returns a null holder.
                        baseViewHolder = e(parent, R.layout.tata_left_item);
                        break;
                    default:
                        break;
                }
                return baseViewHolder;
            }

            @Override
            protected int g(int position) {
                return e_3.get(position).getItemType();
            }
        };

        //默认选择第一个分类
        cateAdapter.b(data.getList());
        cateRecyclerView.setAdapter(cateAdapter);
        // Does nothing when the list is empty, because switchCate checks the bounds.
        switchCate(0);
    }

    private void switchCate(int position) {
        // Positions outside the list are ignored, which also covers an empty list.
        if (cateAdapter.f().size() > position && position >= 0) {
            String cateName = cateAdapter.f().get(position).getCateName();
            int cateId = cateAdapter.f().get(position).getCateId();
            android.support.v4.app.p fragmentManager = e();
            android.support.v4.app.u fragmentTransaction = fragmentManager.a();
            // The category name is the fragment tag, so two categories with the same name share
            // one fragment.
            currentFragment = fragmentManager.a(cateName);
            if (currentFragment == null) {
                currentFragment = new TaCateListFragment();
                if (!currentFragment.p()) {
                    fragmentTransaction.a(R.id.mTataFrame,
                            currentFragment, cateName);
                }
            }

            if (!currentFragment.p()) {
                Bundle cateIdBundle = new Bundle();
                cateIdBundle.putInt("cate_id", cateId);
                currentFragment.g(cateIdBundle);
            }

            if (lastFragment != null) {
                fragmentTransaction.b(lastFragment);
            }

            if (currentFragment.q()) {
                fragmentTransaction.e(currentFragment);
            }
            fragmentTransaction.c(currentFragment);
            // Saved so that the next switch acts on this fragment as the previous one.
            lastFragment = currentFragment;
            // All changes for one switch go out in a single commit.
            fragmentTransaction.c();
        }
    }

    public static void start(Context context) {
        TataListActivity_.intentBuilder(context).start();
    }
}
