/*
 * Shows three message tabs in a TabLayout backed by a ViewPager, each page a MessageListFragment,
 * and keeps a red dot per tab. startMessage passes the start tab and three dot flags to an intent
 * builder. initToolbar then builds the pager, gives every tab a custom view, wires the tab and
 * page listeners, moves to the start tab and shows the flagged dots. Selecting a page hides its
 * dot and posts its index as a sticky PageIndex event. redDotVisible is shared by setRedDotVisible
 * and hideRedDot, and both clamp the index into 0..2.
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

import com.obdeno.common.widget.PagerSlidingTabStrip;
import com.gardato.aqq.R;
import com.braretix.headline.event.PageIndex;
import com.braretix.headline.fragment.MessageListFragment;
import com.braretix.headline.widget.BadgeView;

import java.util.ArrayList;
import de.greenrobot.event.EventBus;

public class MessageFragment extends BaseActivity {

	/**
	 * Each dot argument is later compared with 1 in initToolbar, and any other value leaves that
	 * tab's dot hidden; a selectedTab above 2 is clamped there too.
	 */
	public static void startMessage(Context mContext, int selectedTab, int redDotFirst, int redDotSecond, int redDotThird) {
		MessageActivity_.createIntentBuilder(mContext)
				.setTabPosition(selectedTab)
				.setRedhotMsg(redDotFirst)
				.setRedhotNotice(redDotSecond)
				.setRedhotReport(redDotThird)
				.start();
	}

	/**
	 * Start tab and the dot flags for the message, notice and report tabs, read by initToolbar.
	 */
	public int selectedTab, redDotFirst, redDotSecond, redDotThird;
	/**
	 * One flag per tab, in the same order as the titles; hideRedDot acts only where the flag is
	 * true.
	 */
	private boolean[] redDotVisible = {false, false, false};

	ViewPager viewPager;
	TabLayout tabLayout;

	/*
	 * 记录小红点是否显示,当前页面的小红点会被隐藏
	 * index=0:消息的小红点,1:通知的小红点,2:公告的小红点
     */
	public void setRedDotVisible(int index, boolean visible) {
		// Out-of-range indices are clamped rather than rejected, so 5 becomes 2 and -1 becomes 0.
		index = index < redDotVisible.length ? index : redDotVisible.length - 1;
		index = index < 0 ? 0 : index;
		redDotVisible[index] = visible;
		// A dot flagged for the page already on screen is hidden straight away.
		if (viewPager.getCurrentItem() == index && visible) {
			hideRedDot(index);
		}
	}

	public void hideRedDot(int index) {
		index = index < redDotVisible.length ? index : redDotVisible.length - 1;
		index = index < 0 ? 0 : index;
		// Does nothing unless setRedDotVisible set this flag; dots shown only through showRedDot
		// leave the flag false.
		if (redDotVisible[index]) {
			final int tabIndex = index;
			// Badge changes are posted to the UI thread, so callers on other threads can use this
			// method.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
					// Skips a tab that does not exist or has no custom view yet, such as before
					// initToolbar sets the views.
					if (tab == null || tab.getCustomView() == null) {
						return;
					}
					BadgeView badgeView = (BadgeView) tab.getCustomView().findViewById(R.id.red_view);
					badgeView.setDotStyle(5, getResources().getColor(R.color.calendar_select));
					badgeView.setVisibility(View.GONE);
				}
			});
		}
	}

	public void showRedDot(final int index) {
		// No clamping here: for an index with no tab, getTabAt returns null and the runnable
		// returns early.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TabLayout.Tab tab = tabLayout.getTabAt(index);
				if (tab == null || tab.getCustomView() == null) {
					return;
				}
				BadgeView badgeView = (BadgeView) tab.getCustomView().findViewById(R.id.red_view);
				badgeView.setDotStyle(5, getResources().getColor(R.color.calendar_select));
				badgeView.setVisibility(View.VISIBLE);
				badgeView.show();
			}
		});
    }

	void initToolbar() {
		setTitle2("我的消息");
		ArrayList<String> titles = new ArrayList<>();
		titles.add("消息");
		titles.add("通知");
		titles.add("公告");
		// Only the upper bound is clamped, to the last of the three tabs.
		if (selectedTab > 2) {
			selectedTab = 2;
		}

		MessageTabAdapter messageTabAdapter = new MessageTabAdapter(
				getSupportFragmentManager(), this, titles,selectedTab);
		// A limit of 3 with three pages keeps every page alive, so switching tabs does not rebuild
		// fragments.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(messageTabAdapter);
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.setTabTextColors(getResources().getColor(R.color.common_black), getResources().getColor(R.color.common_red));
		tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.common_red));
		tabLayout.setTabMode(TabLayout.MODE_FIXED);
		for (int i = 0; i < messageTabAdapter.getCount(); i++) {
			TabLayout.Tab t = tabLayout.getTabAt(i);
			if (t != null) {
				// Replaces the default tab view; the layout's text view carries the selected state
				// that onTabSelected and onTabUnselected toggle.
				t.setCustomView(R.layout.messagetab_button);
				if (i == selectedTab) {
					t.getCustomView().findViewById(R.id.text).setSelected(true);
				}
				TextView tv = (TextView) t.getCustomView().findViewById(R.id.text);
				tv.setText(titles.get(i));
			}
		}

		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(final TabLayout.Tab tab) {
				tab.getCustomView().findViewById(R.id.text).setSelected(true);
				viewPager.setCurrentItem(tab.getPosition());
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				tab.getCustomView().findViewById(R.id.text).setSelected(false);
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int position) {

			}

			@Override
			public void onPageSelected(int position) {
				// The dot is hidden before the event is posted; postSticky keeps the latest
				// PageIndex, so a subscriber that registers later still receives it.
				hideRedDot(position);
				PageIndex ee = new PageIndex();
				ee.setPage(position);
				EventBus.getDefault().postSticky(ee);
			}
		});
		// Called after the page listener is attached, so a non-zero start tab fires onPageSelected
		// for that page.
		viewPager.setCurrentItem(selectedTab);
		// Only a value of exactly 1 shows a dot.
		if(redDotFirst==1) {
			showRedDot(0);
		}
		if(redDotSecond==1) {
			showRedDot(1);
		}
		if(redDotThird==1) {
			showRedDot(2);
		}
	}

	/**
	 * Supplies the pages and also tab views for a PagerSlidingTabStrip; the TabLayout setup in
	 * initToolbar uses only the pager part.
	 */
	private static class MessageTabAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.TabViewProvider {

		private ArrayList<String> titles;
		private Context context;
		private int initialIndex;

		public MessageTabAdapter(FragmentManager fm, Context context, ArrayList<String> titles, int initialIndex) {
			super(fm);
			this.context = context;
			this.titles = titles;
			this.initialIndex = initialIndex;
		}

		@Override
		public Fragment getItem(int position) {
			Bundle bundle = new Bundle();
			Fragment fragment = new MessageListFragment();
			// Pages get keys 1, 2 and 3, one above their position; only the page at initialIndex
			// gets init true, so a start tab of 1 marks the key-2 page.
			bundle.putInt("key", 1 + position);
			//如果当前的页面需要初始化
			if (initialIndex == position) {
				bundle.putBoolean("init", true);
			}
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			return titles.size();
		}

		@Override
		public long getItemId(int position) {
			// FragmentPagerAdapter uses this id to find an existing fragment, so position i always
			// maps to the same fragment.
			return position;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed whenever the data set is
			// notified.
			return POSITION_NONE;
		}


		@Override
		public View getTabView(ViewGroup parent, int position) {
			View view = LayoutInflater.from(context).inflate(R.layout.messagetab_button, parent, false);
			TextView textView = (TextView) view.findViewById(R.id.psts_tab_title);
			textView.setText(titles.get(position));
			return view;
		}

		@Override
		public void onTabUnselected(View view) {
			TextView textView = (TextView) view.findViewById(R.id.psts_tab_title);
			textView.setTextColor(context.getResources().getColor(R.color.common_black));
		}

		@Override
		public void onTabSelected(View view, int position) {
			TextView textView = (TextView) view.findViewById(R.id.psts_tab_title);
			textView.setTextColor(context.getResources().getColor(R.color.common_red));
		}
	}

}
