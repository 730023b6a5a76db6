/*
 * Shows two invite pages in tabs. initToolbar builds the title list, hands it to
 * InvitePagerAdapter, selects the page at startIndex and links tabLayout to viewPager, so the tabs
 * take their labels from getPageTitle. The adapter maps positions 0 and 1 to their fragments, and
 * its page count comes from the title list, so the titles and getItem must stay in step. launch
 * sends logged-in users to InviteAwardActivity_ and everyone else to PhoneLoginActivity.launch.
 */
package com.braretix.headline;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdeno.common.util.ActivityUtil;
import com.obdeno.common.widget.PagerSlidingTabStrip;
import com.gardato.aqq.R;
import com.braretix.headline.fragment.InviteFriendFragment;
import com.braretix.headline.fragment.MyInviteFragment;
import com.braretix.headline.utils.LoginChecker;

import java.util.ArrayList;

public class InviteTabActivity extends BaseActivity {

    ViewPager viewPager;
    TabLayout tabLayout;
    /**
     * Page shown first; it is read in initToolbar, so it must be set before that runs.
     */
    public int startIndex;

    public static void launch(Context context) {
        if (LoginChecker.isLoggedIn()) {
            ActivityUtil.startActivity(context, InviteAwardActivity_.class, false, null);
        } else {
            PhoneLoginActivity.launch(context);
        }
    }

    void initToolbar() {
        setTitle2("邀请");
        ArrayList<String> titles = new ArrayList<>();
        titles.add("邀请好友");
        titles.add("我的邀请");
        InvitePagerAdapter pagerAdapter = new InvitePagerAdapter(getSupportFragmentManager(), this, titles);

        viewPager.setAdapter(pagerAdapter);
        // Comes after setAdapter, because the pager has no pages to select until the adapter is
        // attached.
        viewPager.setCurrentItem(startIndex);

        // Tabs are built from getPageTitle, so the title list sets both how many tabs there are
        // and what they say.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabTextColors(getResources().getColor(R.color.common_black), getResources().getColor(R.color.common_red));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.common_red));
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    /**
     * Serves pages and titles to the ViewPager. The TabViewProvider methods inflate a custom tab
     * view per title and recolour its label on selection.
     */
    private static class InvitePagerAdapter extends android.support.v4.app.FragmentPagerAdapter implements PagerSlidingTabStrip.TabViewProvider {
        private ArrayList<String> titles;
        private Context context;

        public InvitePagerAdapter(android.support.v4.app.FragmentManager fm, Context context, ArrayList<String> titles) {
            super(fm);
            this.context = context;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            // getCount is 2 with the two titles from initToolbar, so the pager only asks for
            // positions 0 and 1.
            BaseFragment baseFragment = null;
            switch (position) {
                case 0:
                    baseFragment = new InviteFriendFragment();
                    break;
                case 1:
                    baseFragment = new MyInviteFragment();
                    break;
            }
            return baseFragment;
        }

        @Override
        public int getCount() {
            return titles.size();
        }


        @Override
        public int getItemPosition(Object object) {
            // Pages are always recreated
            return POSITION_NONE;
        }

        /**
         * Position doubles as the item id, so FragmentPagerAdapter tags each cached fragment by
         * its index.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        /**
         * Each custom tab view shows the title at its position. The two onTab methods below turn its
         * label black or red.
         */
        @Override
        public View getTabView(ViewGroup e, int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.messagetab_button, e, false);
            ((TextView) (view.findViewById(R.id.psts_tab_title))).setText(titles.get(position));
            return view;
        }

        @Override
        public void onTabUnselected(View view) {
            ((TextView) (view.findViewById(R.id.psts_tab_title)))
                    .setTextColor(context.getResources().getColor(R.color.common_black));
        }

        @Override
        public void onTabSelected(View view, int position) {
            ((TextView) (view.findViewById(R.id.psts_tab_title)))
                    .setTextColor(context.getResources().getColor(R.color.common_red));
        }
    }
}
