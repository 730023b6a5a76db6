/*
 * Shows the user's subscriptions as two tabs over a ViewPager. onCreate builds the two tab titles
 * and passes them to TagPagerAdapter, then links the TabLayout to the pager so that each tab label
 * comes from getPageTitle. Selected tab text is red and the rest is black. Position 0 shows
 * FavoriteChannelFragment and position 1 shows FavoriteTagFragment.
 */
package com.braretix.headline;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdeno.common.util.ActivityUtil;
import com.obdeno.common.widget.PagerSlidingTabStrip;
import com.gardato.aqq.R;
import com.braretix.headline.fragment.FavoriteChannelFragment;
import com.braretix.headline.fragment.FavoriteTagFragment;
import com.braretix.headline.utils.LoginChecker;

import java.util.ArrayList;

public class FavoriteTagActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Users who are not logged in are sent to the phone login screen instead.
     */
    public static void start(Context context) {
        if (LoginChecker.isLoggedIn()) {
            ActivityUtil.startActivity(context, FavoriteTagActivity.class, false, null);
        } else {
            PhoneLoginActivity.launch(context);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_favorite);
        setTitle2("我的订阅");
        tabLayout = (TabLayout) findViewById(R.id.pager_tab);
        viewPager = (ViewPager) findViewById(R.id.vp);
        //初始化viewPager添加适配器
        ArrayList<String> mTitleDatas = new ArrayList<String>();
        mTitleDatas.add("她她号");
        mTitleDatas.add("标签");
        TagPagerAdapter adapter = new TagPagerAdapter(getSupportFragmentManager(), this,
                mTitleDatas);
        viewPager.setAdapter(adapter);

        // setupWithViewPager creates one tab per page and takes each label from getPageTitle, so
        // the titles list drives both the page count and the labels.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabTextColors(getResources().getColor(R.color.common_black), getResources().getColor(R.color.common_red));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.common_red));

        // MODE_FIXED spreads the two tabs across the full width instead of letting them scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    /**
     * getTabView, onTabSelected and onTabUnselected serve PagerSlidingTabStrip.TabViewProvider.
     * The TabLayout in this activity does not call them and uses only the FragmentPagerAdapter
     * methods.
     */
    private static class TagPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.TabViewProvider {
        private Context context;
        private ArrayList<String> titles;

        public TagPagerAdapter(FragmentManager fm, Context contexts, ArrayList<String> titles) {
            super(fm);
            this.context = contexts;
            this.titles = titles;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed whenever
            // notifyDataSetChanged is called, so it sets up each page again.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 or 1 returns null. getCount stays at two only while the
            // titles list has two entries.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new FavoriteChannelFragment();
                    break;
                case 1:
                    fragment = new FavoriteTagFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public View getTabView(ViewGroup parent, int position) {
            // Inflated without attaching it to parent, which is left to the caller.
            View view = LayoutInflater.from(context).inflate(R.layout.messagetab_button, parent, false);
            TextView textTV = (TextView) view.findViewById(R.id.psts_tab_title);
            textTV.setText(titles.get(position));
            return view;
        }

        @Override
        public void onTabUnselected(View view) {
            TextView textTV = (TextView) view.findViewById(R.id.psts_tab_title);
            textTV.setTextColor(context.getResources().getColor(R.color.common_black));
        }

        @Override
        public void onTabSelected(View view, int position) {
            TextView textTV = (TextView) view.findViewById(R.id.psts_tab_title);
            textTV.setTextColor(context.getResources().getColor(R.color.common_red));
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the item id. FragmentPagerAdapter uses that id to tag and
            // later find each fragment, so a page gets back its existing fragment when it is set
            // up again.
            return position;
        }

        @Override
        public int getCount() {
            // The page count follows the titles list, so a title added without a matching case in
            // getItem gets a null fragment.
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
