/*
 * Builds the personal-center tab. Its header shows either a logged-out prompt or the user's
 * avatar, nickname and status, and its rows show coins, cash, the message badge, task and invite
 * entries and an activity banner, all filled from the user info the loader returns. initListeners
 * binds the views and wires the fixed menu clicks. It then renders the header from LoginChecker's
 * stored login data and leaves the loading frame in its loading state. Each onResume starts a load
 * whose callback switches the frame to content or error and stores the result in userInfo, which
 * several click handlers read at click time. While registered, EventBus login, logout, night-mode
 * and count events re-render the header.
 */
package com.braretix.headline.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obdeno.common.widget.AutoScrollViewPager;
import com.obdeno.common.widget.LoadingLayout;
import com.gardato.aqq.R;
import com.braretix.headline.BaseActivity;
import com.braretix.headline.FavoriteActivity;
import com.braretix.headline.FavoriteTagActivity;
import com.braretix.headline.FeedBackActivity;
import com.braretix.headline.GeneralSettingsActivity;
import com.braretix.headline.GetCashActivity;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.HistoryActivity;
import com.braretix.headline.InviteCodeActivity;
import com.braretix.headline.MessageFragment;
import com.braretix.headline.PersonalInfo;
import com.braretix.headline.PhoneBindActivity;
import com.braretix.headline.PhoneLoginActivity;
import com.braretix.headline.WalletActivity;
import com.braretix.headline.WebSchemeRedirect;
import com.braretix.headline.WebShareActivity;
import com.braretix.headline.api.UserInfoLoader;
import com.braretix.headline.callback.UserInfoListener;
import com.braretix.headline.data.UserInfoData;
import com.braretix.headline.event.CountHolder;
import com.braretix.headline.event.LoginEvent;
import com.braretix.headline.event.LogoutEvent;
import com.braretix.headline.event.NightModeChangedEvent;
import com.braretix.headline.utils.AppEnums;
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.utils.Logger;
import com.braretix.headline.view.DialogFactory;
import com.braretix.headline.widget.BadgeView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;
import de.greenrobot.event.EventBus;

public class MineFragment extends AutoRefreshFragment {


    
    private ImageView bgImage;
    
    private SimpleDraweeView noLoginGif;
    
    private LinearLayout noLoginLeft;
    
    private TextView noLoginText;
    
    private AutoScrollViewPager bannerPager;
    
    private CirclePageIndicator bannerIndicator;
    
    private View activeLayout;
    
    private View activeDivider;
    
    /**
     * Starts in the loading state in initListeners; the loader callbacks move it to content or
     * error.
     */
    private LoadingLayout loadingLayout;

    private View moneyLayout;
    
    private TextView jinbiText;
    
    private TextView lingqianText;
    
    private LinearLayout jinbiLayout;
    
    private LinearLayout lingqianLayout;
    
    private RelativeLayout messageLayout;
    
    private RelativeLayout nightLayout;
    
    private RelativeLayout boundLayout;
    
    private ImageView nightImage;
    
    private BadgeView messageBadge;
    
    private TextView boundsTitleText;
    
    private TextView boundsContentText;
    
    private HomeDefaultItemLayout favoriteTagItem;
    
    private HomeDefaultItemLayout historyItem;
    
    private HomeDefaultItemLayout favoriteItem;
    
    private HomeDefaultItemLayout taskRewardItem;
    
    private HomeDefaultItemLayout faqItem;
    
    private HomeInviteCodeItemLayout inviteCodeItem;
    
    private HomeDefaultItemLayout incomeListItem;
    
    private HomeDefaultItemLayout exchangeListItem;
    
    private HomeDefaultItemLayout feedbackItem;
    
    private ImageView settingImage;
    
    private RelativeLayout settingLayout;

    private SimpleDraweeView avatarView;
    
    private TextView statusText;
    
    private TextView statusContentText;
    
    private RelativeLayout loginLayout;

    private UserInfoLoader userInfoLoader;
    
    /**
     * Last successfully loaded data, null until the first load succeeds. Handlers that read this
     * field, not a captured parameter, always see the latest load.
     */
    private UserInfoData userInfo;

    /**
     * Creates the loader and its listener. The listener uses loadingLayout and other views that
     * initListeners assigns after this call. Loads start only from the retry click and from onResume(),
     * so the views are always set by the time a callback runs.
     */
    private void initLoader() {
        UserInfoListener userInfoListener = new UserInfoListener() {
            @Override
            public void onUserInfoError(int code, String errorMsg) {
                // A load that fails after content is already showing leaves that content in place.
                // Only a load begun from the loading state, at startup or from the retry tap,
                // turns into the error view.
                if (loadingLayout.getStatus() == LoadingLayout.Status.LOADING) {
                    loadingLayout.showError(errorMsg, code);
                }
            }

            @Override
            public void onUserInfoLoaded(final UserInfoData data) {
                loadingLayout.showContent();
                userInfo = data;
                // Each update reads only this load's data. The task and bonus update does nothing
                // when Document is null, and the coin and cash update does nothing when logged
                // out.
                updateTaskAndBonus(data);
                updateCoinAndCash(data);
                updateInviteItem(data);
            }
        };
        // The host activity is cast to BaseActivity here and again in refreshNightMode, so the
        // fragment assumes it is hosted by one.
        userInfoLoader = new UserInfoLoader((BaseActivity) getActivity(), userInfoListener);
    }

    /**
     * Prompts the user to bind a phone before entering an invite code. Confirm closes the dialog
     * and opens phone binding; cancel, back or tapping outside only closes it.
     */
    private void showBindPhoneDialog() {
        final DialogFactory.ConfirmDialog confirmDialog = DialogFactory.createConfirmDialog(getContext(), null, "绑定手机后才可输入邀请码", "取消", "绑定手机");
        confirmDialog.show();
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.setCancelable(true);
        confirmDialog.getMessageView().setGravity(Gravity.CENTER);
        confirmDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                PhoneBindActivity.start(v.getContext());
            }
        });
    }
    
    /**
     * Switches the header to the logged-out look: white background with dark status icons, hidden
     * avatar, status, message and money rows, and an animated image with a login link. Rows filled
     * from loaded data, and the userInfo field, are left as they were.
     */
    private void showNotLoggedIn() {
        setLightHeader(true);
        setLightStatusBar(true);
        bgImage.setVisibility(View.GONE);
        settingImage.setImageResource(R.mipmap.wode_setting_black);
        statusText.setVisibility(View.GONE);
        avatarView.setVisibility(View.GONE);
        statusContentText.setVisibility(View.GONE);
        messageLayout.setVisibility(View.GONE);
        moneyLayout.setVisibility(View.GONE);
        // Removes the profile-opening click that showLoggedIn sets on the header.
        loginLayout.setOnClickListener(null);
        noLoginLeft.setVisibility(View.VISIBLE);
        noLoginGif.setVisibility(View.VISIBLE);
        String url = "res://" + HeadLineApp.getInstance().getPackageName() + "/2130903252";
        Uri uri = Uri.parse(url);
        com.facebook.drawee.controller.AbstractDraweeController controller = ((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder) com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true)).build();
        noLoginGif.setController(controller);
        noLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneLoginActivity.launch(v.getContext());
            }
        });
    }

    /**
     * The header is white while the background picture is hidden, else clear so the picture shows.
     */
    private void setLightHeader(boolean light) {
        loginLayout.setBackgroundColor(light ? getResources().getColor(R.color.common_white) : Color.TRANSPARENT);
    }

    /**
     * A light status bar draws dark icons (API 23 and up), readable over the white header.
     */
    private void setLightStatusBar(boolean light) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getActivity().getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Updates the switch icon to match the stored mode, then asks the host activity to reapply
     * brightness. It runs on toggle, on NightModeChangedEvent, and once during setup.
     */
    private void refreshNightMode() {
        if (HeadLineApp.deviceHelper.isNightMode()) {
            nightImage.setImageResource(R.mipmap.on);
        } else {
            nightImage.setImageResource(R.mipmap.off);
        }
        ((BaseActivity) getActivity()).applyBrightness();
    }

    /**
     * When either the parent nickname or the parent avatar is missing, the item offers invite-code
     * entry; when both are present, it shows the inviter and does nothing on tap.
     */
    private void updateInviteItem(final UserInfoData data) {
        if (data.ParentUserNick == null || data.ParentAvatarUrl == null) {
            inviteCodeItem.setTitle("输入邀请码");
            if (data.Document != null) {
                inviteCodeItem.setRightContent(data.Document.getInviteCodeText());
            }
            inviteCodeItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checks run in order. Not logged in opens login. A null userInfo does
                    // nothing. An empty bound mobile shows the bind dialog. A null Document does
                    // nothing. Otherwise the invite screen opens with the reward number.
                    if (LoginChecker.isLoggedIn()) {
                        if (userInfo != null) {
                            if (!TextUtils.isEmpty(userInfo.Mobile)) {
                                if (userInfo.Document != null) {
                                    InviteCodeActivity.start(v.getContext(), userInfo.Document.getInviteRewardNum());
                                }
                            } else {
                                showBindPhoneDialog();
                            }
                        }
                    } else {
                        PhoneLoginActivity.launch(v.getContext());
                    }
                }
            });
        } else {
            // Drops any entry listener an earlier load set, so the inviter row stays inert.
            inviteCodeItem.setOnClickListener(null);
            inviteCodeItem.bindUser("邀请我的闺蜜", data.ParentUserNick, data.ParentAvatarUrl);
        }
    }


    /**
     * Renders the logged-in header from stored login data. An empty nickname logs out and shows
     * the logged-out view instead. Coin and cash texts are reset to 0 and ￥0.00 here, so after a
     * login or count event they read zero until the next load's updateCoinAndCash fills them
     * again.
     */
    private void showLoggedIn(String avatarUrl, String userNick, int pregnancyStatus) {
        if (TextUtils.isEmpty(userNick)) {//用户数据被清空
            LoginChecker.logout();
            showNotLoggedIn();
        } else {
            setLightHeader(false);
            setLightStatusBar(false);
            bgImage.setVisibility(View.VISIBLE);
            noLoginGif.setVisibility(View.GONE);
            noLoginLeft.setVisibility(View.GONE);
            Logger.info("hhh---,avatorUrl = "+avatarUrl);
            avatarView.setVisibility(View.VISIBLE);
            avatarView.setImageURI(avatarUrl);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(userNick);
            statusContentText.setVisibility(View.VISIBLE);
            showStatus(pregnancyStatus);
            loginLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonalInfo.start(getActivity());
                }
            });
            settingImage.setImageResource(R.mipmap.wode_shezhi);
            messageLayout.setVisibility(View.VISIBLE);
            messageBadge.setBadgeStyle(5, getResources().getColor(R.color.calendar_select));
            messageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userInfo == null) {
                        return;
                    }
                    // Picks the first tab whose unread flag is 1, checked in the order message,
                    // notice, report. For example, RedHotMessage 0 with RedHotNotice 1 opens tab
                    // 1. With no flag set it stays at tab 0. The badge is hidden only locally; a
                    // later load with RedHot 1 shows it again.
                    int tabPosition = 0;
                    messageBadge.setVisibility(View.GONE);
                    if (userInfo.RedHotMessage == 1) {
                        tabPosition = 0;
                    } else if (userInfo.RedHotNotice == 1) {
                        tabPosition = 1;
                    } else if (userInfo.RedHotReport == 1) {
                        tabPosition = 2;
                    }
                    MessageFragment.startMessage(v.getContext(), tabPosition, userInfo.RedHotMessage, userInfo.RedHotNotice, userInfo.RedHotReport);
                }
            });
            moneyLayout.setVisibility(View.VISIBLE);
            jinbiText.setText(String.valueOf(0));
            lingqianText.setText("￥0.00");
        }
    }
    
    /**
     * Looks the code up in PregnancyStatus.byCode. An unknown code, or an enum value with no case
     * here, shows the none text at half opacity.
     */
    private void showStatus(int code) {
        AppEnums.PregnancyStatus status = AppEnums.PregnancyStatus.byCode.get(code);
        if (status != null) {
            // Restores full opacity, because an earlier call may have dimmed this same view.
            statusContentText.setAlpha(1f);
            switch (status) {
                case WAIT_PREGNANCY://待孕
                    statusContentText.setText(getString(R.string.pregnancy));
                    break;
                case ONLY_EMMENIA://来月经
                    statusContentText.setText(getString(R.string.only_emmenia));
                    break;
                case ALEADY_PREGNANCY://怀孕
                    // The pregnancy and has-baby texts include the stored status date.
                    statusContentText.setText(getString(R.string.mine_pregnancy, LoginChecker.getStatusDate()));
                    break;
                case HAS_BABY://有宝
                    statusContentText.setText(getString(R.string.mine_has_baby, LoginChecker.getStatusDate()));
                    break;
                default:
                    statusContentText.setText(getString(R.string.mine_none));
                    statusContentText.setAlpha(0.5f);
                    break;
            }
        } else {
            statusContentText.setText(getString(R.string.mine_none));
            statusContentText.setAlpha(0.5f);
        }
    }
    
    /**
     * The body runs only while logged in, so a load that finishes after logout leaves the
     * logged-out header alone. RedHot 1 shows the message badge and any other value hides it.
     * CoinNum is converted to text, while CashNum is shown as provided.
     */
    private void updateCoinAndCash(UserInfoData userInfo) {
        if (LoginChecker.isLoggedIn()) {
            if (userInfo.RedHot == 1) {
                messageBadge.show();
                messageBadge.setVisibility(View.VISIBLE);
            } else {
                messageBadge.setVisibility(View.GONE);
            }
            jinbiText.setText(String.valueOf(userInfo.CoinNum));
            lingqianText.setText(userInfo.CashNum);
        }
    }
    
    /**
     * Fills the task, income and bonus texts and the banner from Document, then binds the task and
     * bonus clicks. The parameter shadows the userInfo field, so these handlers keep this load's
     * data until the next load replaces them. Each click opens login when logged out, does nothing
     * on an empty URL, and otherwise passes the URL to WebSchemeRedirect.
     */
    private void updateTaskAndBonus(final UserInfoData userInfo) {
        if (userInfo != null && userInfo.Document != null) {
            taskRewardItem.setRightContent(userInfo.Document.getTaskText());
            incomeListItem.setRightContent(userInfo.Document.getIncomeDetail());
            boundsTitleText.setText(userInfo.Document.getGetBonusText1());
            boundsContentText.setText(userInfo.Document.getGetBonusText2());
            updateActiveBanner(userInfo);
            taskRewardItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LoginChecker.isLoggedIn()) {
                        String url = userInfo.Document.getTaskUrl();
                        if (!TextUtils.isEmpty(url)) {
                            WebSchemeRedirect.handleWebClick((Activity) v.getContext(), Uri.parse(url), null, true, false);
                        }
                    } else {
                        PhoneLoginActivity.launch(v.getContext());
                    }
                }
            });
            boundLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LoginChecker.isLoggedIn()) {
                        String url = userInfo.Document.getInviteUrl();
                        if (!TextUtils.isEmpty(url)) {
                            WebSchemeRedirect.handleWebClick((Activity) v.getContext(), Uri.parse(url), null, true, false);
                        }
                    } else {
                        PhoneLoginActivity.launch(v.getContext());
                    }
                }
            });
        }
    }


    /**
     * Called only after Document has been checked for null. A null or empty active list hides both
     * the banner and its divider.
     */
    private void updateActiveBanner(UserInfoData userInfo) {
        if (userInfo.Document.getActiveList() == null || userInfo.Document.getActiveList().size() == 0) {
            activeLayout.setVisibility(View.GONE);
            activeDivider.setVisibility(View.GONE);
        } else {
            activeLayout.setVisibility(View.VISIBLE);
            activeDivider.setVisibility(View.VISIBLE);
            // A new adapter is built on every load, so the banner always reflects the latest list.
            ActiveBannerAdapter adapter = new ActiveBannerAdapter(getContext(), userInfo.Document.getActiveList(), false);
            bannerPager.setAdapter(adapter);
            // Dots appear only when there are two or more pages; a single item shows one page with
            // the indicator hidden.
            if (userInfo.Document.getActiveList().size() > 1) {
                bannerIndicator.setVisibility(View.VISIBLE);
                bannerIndicator.setViewPager(bannerPager);
            } else {
                bannerIndicator.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void refreshData() {

    }

    /**
     * Binds every view before the initial header render and refreshNightMode, since both write to
     * these views. Data loads are not started here: they start on onResume or on the retry tap.
     */
    @Override
    protected void initListeners() {
        super.initListeners();

        initLoader();
        
        bgImage = (ImageView) rootView.findViewById(R.id.bg);
        
        noLoginGif = (SimpleDraweeView) rootView.findViewById(R.id.no_login_gif);
        
        noLoginLeft = (LinearLayout) rootView.findViewById(R.id.no_login_left);
        
        noLoginText = (TextView) rootView.findViewById(R.id.no_login_tv);
        
        bannerPager = (AutoScrollViewPager) rootView.findViewById(R.id.pager);
        bannerPager.setInterval(3000);
        bannerIndicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
        
        activeLayout = rootView.findViewById(R.id.active_layout);
        activeDivider = rootView.findViewById(R.id.active_divide);
        
        loadingLayout = (LoadingLayout) rootView.findViewById(R.id.loading_frame);

        moneyLayout = rootView.findViewById(R.id.money_layout);
        jinbiText = (TextView) rootView.findViewById(R.id.jinbi_tv);
        lingqianText = (TextView) rootView.findViewById(R.id.lingqian_tv);

        jinbiLayout = (LinearLayout) rootView.findViewById(R.id.jinbi_layout);
        lingqianLayout = (LinearLayout) rootView.findViewById(R.id.lingqian_layout);
        messageLayout = (RelativeLayout) rootView.findViewById(R.id.home_message_layout);
        nightLayout = (RelativeLayout) rootView.findViewById(R.id.night_layout);
        messageBadge = (BadgeView) rootView.findViewById(R.id.message_red_view);
        nightImage = (ImageView) rootView.findViewById(R.id.night_img);

        favoriteItem = (HomeDefaultItemLayout) rootView.findViewById(R.id.favorite_layout);
        favoriteItem.bindItem(R.mipmap.dingyue_wode3x, "订阅", null);

        historyItem = (HomeDefaultItemLayout) rootView.findViewById(R.id.history_layout);
        historyItem.bindItem(R.mipmap.history, "历史", null);

        favoriteTagItem = (HomeDefaultItemLayout) rootView.findViewById(R.id.favoriteTag_layout);
        favoriteTagItem.bindItem(R.mipmap.shoucang3x, "收藏", null);

        taskRewardItem = (HomeDefaultItemLayout) rootView.findViewById(R.id.task_reward_layout);
        taskRewardItem.bindItem(R.mipmap.renwu3x, "任务奖励", null);

        faqItem = (HomeDefaultItemLayout) rootView.findViewById(R.id.fqa_layout);
        faqItem.bindItem(R.mipmap.changjianwenti3x, "常见问题", "她头条怎么玩");

        inviteCodeItem = (HomeInviteCodeItemLayout) rootView.findViewById(R.id.invite_code_layout);
        inviteCodeItem.bindIcon(R.mipmap.yaoqingma3x, "输入邀请码", null);

        incomeListItem = (HomeDefaultItemLayout) rootView.findViewById(R.id.income_list_layout);
        incomeListItem.bindItem(R.mipmap.shouru3x, "收入明细", null);

        exchangeListItem = (HomeDefaultItemLayout) rootView.findViewById(R.id.exchange_list_layout);
        exchangeListItem.bindItem(R.mipmap.duihuan3x, "兑换提现", null);
        exchangeListItem.setRightIcon(R.mipmap.jinbi3x);

        settingLayout = (RelativeLayout) rootView.findViewById(R.id.setting_layout);
        settingImage = (ImageView) rootView.findViewById(R.id.setting_img);

        feedbackItem = (HomeDefaultItemLayout) rootView.findViewById(R.id.feedback);
        feedbackItem.bindItem(R.mipmap.yijian3x, "意见反馈", null);
        avatarView = (SimpleDraweeView) rootView.findViewById(R.id.avator);
        statusText = (TextView) rootView.findViewById(R.id.status_tv);
        statusContentText = (TextView) rootView.findViewById(R.id.status_content_tv);
        loginLayout = (RelativeLayout) rootView.findViewById(R.id.login_layout);
        boundLayout = (RelativeLayout) rootView.findViewById(R.id.bound_layout);
        boundsTitleText = (TextView) rootView.findViewById(R.id.bounds_title_tv);
        boundsContentText = (TextView) rootView.findViewById(R.id.bounds_content_tv);

        favoriteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavoriteTagActivity.start(getActivity());
            }
        });

        historyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryActivity.start(getActivity());
            }
        });
        
        favoriteTagItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavoriteActivity.start(getActivity());
            }
        });
        
        faqItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a load has provided a Document with the FAQ URL.
                if (userInfo != null && userInfo.Document != null) {
                    WebShareActivity.start(v.getContext(), userInfo.Document.getFAQUrl());
                }
            }
        });
        
        incomeListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletActivity.startWallet(v.getContext(), 0);
            }
        });
        
        exchangeListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetCashActivity.start(v.getContext());
            }
        });
        
        // Coins open wallet tab 0, the same tab the income item opens, and cash opens tab 1.
        jinbiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletActivity.startWallet(v.getContext(), 0);
            }
        });
        
        lingqianLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletActivity.startWallet(v.getContext(), 1);
            }
        });
        
        nightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored mode first, so refreshNightMode reads the new value.
                HeadLineApp.deviceHelper.setNightMode(!HeadLineApp.deviceHelper.isNightMode());
                refreshNightMode();
            }
        });
        
        feedbackItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedBackActivity.start(getActivity());
            }
        });
        // Shows the header from stored login data at once, before any load completes.
        if (LoginChecker.isLoggedIn()) {
            showLoggedIn(LoginChecker.getAvatarUrl(), LoginChecker.getNickName(), LoginChecker.getUserStatus());
        } else {
            showNotLoggedIn();
        }
        refreshNightMode();
        settingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings open only after a load has supplied the push settings passed along.
                if (userInfo != null) {
                    GeneralSettingsActivity.start(getActivity(), userInfo.PushStatus, userInfo.CoinPushStatus);
                }
            }
        });

        loadingLayout.getFailedView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the frame to loading before reloading, because onUserInfoError shows an
                // error only from that state.
                loadingLayout.showLoading();
                userInfoLoader.loadUserInfo();
            }
        });
        // Leaves the frame in loading, so that the first resume load's error can still reach the
        // error view.
        loadingLayout.showLoading();
    }
    
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        return view;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts until onDestroyView, not onStop, so a later onStart can find the
        // fragment already registered. The check avoids registering it twice, which greenrobot
        // EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
    
    /**
     * Plain onEvent handlers run on the thread that posts the event, unlike the CountHolder
     * handler below, which runs on the main thread.
     */
    public void onEvent(LogoutEvent event) {
        showNotLoggedIn();
    }

    public void onEvent(NightModeChangedEvent event) {
        refreshNightMode();
    }

    /**
     * Reads the freshly stored login data. showLoggedIn still falls back to the logged-out view if
     * the nickname is empty.
     */
    public void onEvent(LoginEvent event) {
        showLoggedIn(LoginChecker.getAvatarUrl(), LoginChecker.getNickName(), LoginChecker.getUserStatus());
    }

    public void onEventMainThread(CountHolder messageCount) {
        // Every count event re-renders the header, which also resets the money texts to zero until
        // the next load.
        showLoggedIn(LoginChecker.getAvatarUrl(), LoginChecker.getNickName(), LoginChecker.getUserStatus());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loader exists only once initListeners has run. Every resume reloads, so the rows
        // reflect changes made on other screens.
        if (userInfoLoader != null) {
            userInfoLoader.loadUserInfo();
        }
    }

    /**
     * Banner pages for the active list. Each page loads the item's image URL, and a tap passes the
     * item's link URL to WebSchemeRedirect.
     */
    private static class ActiveBannerAdapter extends com.obdeno.common.widget.ListPagerAdapter<UserInfoData.ActiveItemData> {

        private Context context;

        private boolean flag;

        public ActiveBannerAdapter(Context context, List<UserInfoData.ActiveItemData> list, boolean flag) {
            super(list);
            this.context = context;
            this.flag = flag;
        }

        @Override
        protected View createItemView(LayoutInflater inflater, ViewGroup container, final UserInfoData.ActiveItemData item, int position) {
            View view = inflater.inflate(R.layout.small_banner_img, container, false);
            SimpleDraweeView img = (SimpleDraweeView) view.findViewById(R.id.img);
            img.setImageURI(item.getImgUrl());
            img.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The link is parsed at tap time from the item bound to this page.
                    WebSchemeRedirect.handleWebClick((Activity) v.getContext(), Uri.parse(item.getUrl()), null, true, false);
                }
            });
            return view;
        }
    }
}
