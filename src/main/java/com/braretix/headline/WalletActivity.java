/*
 * Shows the user's wallet: a header with coin and cash totals, ratio text and optional share
 * income, above two pager tabs of WalletFragment detail lists. initToolbar sets up the retry
 * button, creates the loader through initViews, starts the first load and reports app bar collapse
 * as ToggleState events. Load results come back through the WalletListener, which switches the
 * LoadingLayout and fills the header through showWallet. The tabs are built only for a result not
 * flagged as coming from the server. A ShareBonusInfo event, received while registered from
 * onStart to onDestroy, reloads with the flag set to true.
 */
package com.braretix.headline;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdeno.common.widget.LoadingLayout;
import com.obdeno.common.widget.PagerSlidingTabStrip;
import com.gardato.aqq.R;
import com.braretix.headline.api.WalletLoader;
import com.braretix.headline.callback.WalletListener;
import com.braretix.headline.data.MyWalletData;
import com.braretix.headline.event.ShareBonusInfo;
import com.braretix.headline.event.ToggleState;
import com.braretix.headline.fragment.WalletFragment;
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.utils.Logger;

import java.util.ArrayList;
import de.greenrobot.event.EventBus;

public class WalletActivity extends BaseActivity {

	LoadingLayout loadingLayout;
	ViewPager viewPager;
	TabLayout tabLayout;
	TextView tvCoinNum;
	TextView tvCashNum;
	TextView tvNotice;
	AppBarLayout appBarLayout;
	TextView tvRatioText3;

	LinearLayout shareIncomeLayout;

	TextView tvShareIncome;

	/**
	 * Tab to open first; values above 1 are clamped to 1 in setupTabs.
	 */
	public int selectedTab;

	private void setupTabs() {
		ArrayList<String> titles = new ArrayList<>();
		titles.add("金币明细");
		titles.add("零钱明细");
		WalletTabAdapter adapter = new WalletTabAdapter(
				getSupportFragmentManager(), this, titles);
		viewPager.setAdapter(adapter);
		if (selectedTab > 1) {
			selectedTab = 1;
		}
		// The page is chosen before setupWithViewPager, which then selects the matching tab.
		viewPager.setCurrentItem(selectedTab);
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.setTabTextColors(getResources().getColor(R.color.common_black), getResources().getColor(R.color.common_red));
		tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.common_red));
		tabLayout.setTabMode(TabLayout.MODE_FIXED);

	}


	public static void startWallet(Context context, int selectedTab) {
		// Without a login the wallet is not opened, and the login screen is launched instead.
		if (LoginChecker.isLoggedIn()) {
			MyWalletActivity_
					.createIntentBuilder(context)
					.setTabPosition(selectedTab)
					.start();
		} else {
			PhoneLoginActivity.launch(context);
		}
	}

	private static class WalletTabAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.TabViewProvider {

		private ArrayList<String> titles;
		private Context context;

		public WalletTabAdapter(FragmentManager fm, Context context, ArrayList<String> titles) {
			super(fm);
			this.context = context;
			this.titles = titles;
		}

		/**
		 * setupWithViewPager takes the tab labels from these titles.
		 */
		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}

		@Override
		public Fragment getItem(int position) {
			Bundle bundle = new Bundle();
			Fragment fragment = new WalletFragment();
			// Keys here are the plain positions 0 and 1.
			bundle.putInt("key", position);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			return titles.size();
		}

		@Override
		public long getItemId(int position) {
			// FragmentPagerAdapter finds existing fragments by this id, so each position keeps its
			// own fragment.
			return position;
		}

		@Override
		public int getItemPosition(Object object) {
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

	/**
	 * An isLoadFromServer of false rebuilds the tabs with a new adapter, while true refreshes only
	 * the header.
	 */
	private void showWallet(boolean isLoadFromServer, final MyWalletData data) {
		tvNotice.setText(Html.fromHtml(getString(R.string.wallet_notice, data.getRatioText1(), data.getRatioText2())));
		tvRatioText3.setText(data.getRatioText3());
		tvCoinNum.setText(String.valueOf(data.getCoinNum()));
		// An empty cash value shows ￥0 instead of a blank field.
		if (TextUtils.isEmpty(data.getCashNum())) {
			tvCashNum.setText("￥0");
		} else {
			tvCashNum.setText(data.getCashNum());
		}
		// The share income row appears only when the value is non-empty, and its click opens the
		// share URL from this same data.
		if (TextUtils.isEmpty(data.getShareIncome())) {
			shareIncomeLayout.setVisibility(View.GONE);
		} else {
			shareIncomeLayout.setVisibility(View.VISIBLE);
			tvShareIncome.setText(data.getShareIncome());
			tvShareIncome.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WebShareActivity.start(v.getContext(), data.getShareIncomeUrl());
				}
			});
		}
		if (!isLoadFromServer) {
			setupTabs();
		}
	}

	private OffsetState offsetState;

	private enum OffsetState {
		EXPANDED, COLLAPSED, INTERNEDIATE
	}

	private WalletLoader walletPresenter;

	/**
	 * Only the rank and invite images are handled; other ids do nothing.
	 */
	void handleClick(View view){
		switch(view.getId()){
			case R.id.rank_img:
				CashRankActivity.start(view.getContext());
				break;
			case R.id.invite_friend_img:
				InviteTabActivity.launch(view.getContext());
				break;
		}
	}

	void initToolbar() {
		setTitle2("我的钱包");
		hideLine();
		// Retrying shows the loading view again and repeats the first load.
		loadingLayout.getFailedView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingLayout.showLoading();
				walletPresenter.loadWallet(false);
			}
		});
		// Must run before loadWallet, because it creates walletPresenter.
		initViews();
		walletPresenter.loadWallet(false);
		appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				ToggleState event = new ToggleState();
				// With a scroll range of 300, an offset of 0 is expanded, -300 is collapsed and
				// -150 is intermediate.
				if (verticalOffset == 0) {
					// 完全展开
					if (offsetState != OffsetState.EXPANDED) {
						offsetState = OffsetState.EXPANDED;
					}
					Logger.info("hhh---,verticalOffset = EXPANDED");
					event.setChecked(false);
				} else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
					// 完全收起
					if (offsetState != OffsetState.COLLAPSED) {
						offsetState = OffsetState.COLLAPSED;
					}
					Logger.info("hhh---,verticalOffset = COLLAPSED");
					event.setChecked(false);
				} else {
					// 中间状态
					if (offsetState != OffsetState.INTERNEDIATE) {
						offsetState = OffsetState.INTERNEDIATE;
					}
					Logger.info("hhh---,verticalOffset = INTERNEDIATE");
					// Only the intermediate state posts a checked event.
					event.setChecked(true);
				}

				// Posted on every offset change, not only when offsetState changes.
				EventBus.getDefault().post(event);
			}
		});
	}

	private void initViews() {

		WalletListener listener = new WalletListener() {
			@Override
			public void onWalletError(int status, String msg) {
				loadingLayout.showError(msg, status);
			}

			@Override
			public void onWalletLoaded(boolean isLoadFromServer, MyWalletData data) {
				loadingLayout.showContent();
				showWallet(isLoadFromServer, data);
			}
		};

		// The loader reports back through this listener, so all load results reach the UI through
		// onWalletLoaded or onWalletError.
		walletPresenter = new WalletLoader(this, listener);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering only here means events still arrive while the activity is stopped.
		EventBus.getDefault().unregister(this);
	}

	public void onEvent(ShareBonusInfo event) {
		// Requests a reload with the flag true; whether showWallet rebuilds the tabs depends on
		// the flag the loader reports back.
		walletPresenter.loadWallet(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The check avoids registering twice when onStart runs again after onStop, which EventBus
		// would reject.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}
}
