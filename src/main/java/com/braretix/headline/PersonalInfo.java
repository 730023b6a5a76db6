/*
 * A profile-editing screen that reads the logged-in user's stored data from LoginChecker and
 * renders the name, birthday, life-stage, phone, third-party binding and password rows. Every
 * resume re-renders these rows from LoginChecker, so the sub-screens launched from row clicks can
 * change that shared state and the changes appear on return. The avatar is drawn once after the
 * views are bound, previewed from the picked file, and redrawn from the stored URL when an upload
 * does not succeed. Birthday and avatar changes are posted to the server, and LoginChecker is
 * updated only after a 200 response. Logout clears the local session first, broadcasts an event,
 * fires a server request without waiting for it, and closes the screen.
 */
package com.braretix.headline;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obdeno.common.log.DebugLog;
import com.obdeno.common.task.AsyncRequestTask;
import com.obdeno.common.util.ActivityUtil;
import com.obdeno.common.util.DateUtil;
import com.obdeno.common.util.JsonUtil;
import com.gardato.aqq.R;
import com.braretix.headline.api.RewardDialogHelper;
import com.braretix.headline.data.RewardHint;
import com.braretix.headline.data.UserInfoData;
import com.braretix.headline.event.ProfileUpdatedEvent;
import com.braretix.headline.event.LogoutEvent;
import com.braretix.headline.home.UserTypeItemLayout;
import com.braretix.headline.utils.AppEnums;
import com.braretix.headline.utils.InputValidator;
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.utils.TaskManager;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.utils.UiUtils;

import de.greenrobot.event.EventBus;
import jf.popup.view.PopupDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;

@EActivity
public class PersonalInfo extends ImagePickBaseActivity {
    @ViewById(R.id.imgUser)
    SimpleDraweeView avatarView;
    @ViewById(R.id.tvUserName)
    TextView nameText;
    @ViewById(R.id.tvBirthDay)
    TextView birthdayText;
    @ViewById(R.id.tvUserArea)
    TextView areaText;
    @ViewById(R.id.ly_phone)
    RelativeLayout phoneLayout;
    @ViewById(R.id.tvPhone)
    TextView phoneText;//未绑定/****
    @ViewById(R.id.ly_thirdpart)
    RelativeLayout thirdPartLayout;
    @ViewById(R.id.tv_thirdpart)
    TextView thirdPartText;//已绑定，微信微博QQ
    @ViewById(R.id.iv_next)
    ImageView arrowImage;
    @ViewById(R.id.tv_password)
    TextView passwordText;
    @ViewById(R.id.tv_password_status)
    TextView passwordStatusText;
    @ViewById(R.id.tv_user_type)
    TextView userTypeText;
    @ViewById(R.id.tv_user_tip)
    TextView tipText;
    @ViewById(R.id.prepare_pregnancy)
    UserTypeItemLayout preparePregnancyItem;
    @ViewById(R.id.pregnant)
    UserTypeItemLayout pregnantItem;
    @ViewById(R.id.ly_baby)
    UserTypeItemLayout babyItem;
    @ViewById(R.id.menstruation)
    UserTypeItemLayout menstruationItem;
    @ViewById(R.id.ly_phonebound)
    LinearLayout phoneBoundLayout;
    @ViewById(R.id.rlBirthDay)
    RelativeLayout nameLayout;//生日一栏
    @ViewById(R.id.tv_logout)
    TextView extraText;//退出登录

    /**
     * Built lazily on the first birthday tap and then reused for later taps, with the listener and
     * dates set again each time.
     */
    private SlideDateTimePicker.Builder datePicker;
    /**
     * Last known birthday, used as the picker's starting date; it stays null until a stored
     * birthday is parsed or the 25-years-ago default is taken.
     */
    private Date birthDate = null;

    /**
     * The avatar is loaded only here, not on resume, so a local preview set by onImageReady is not
     * overwritten while its upload is still running.
     */
    @AfterViews
    public void initViews() {
        setTitle2("编辑资料");
        loadAvatar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading everything on each resume is what makes edits made in EditNickActivity,
        // PhoneBindActivity, PasswordSetActivity and the stage screens visible when the user comes
        // back.
        refreshViews();
    }

    private void refreshViews() {
        showUserName();
        showBirthday();
        setupUserTypeViews();
        showPhoneStatus();
        showThirdPartStatus();
        showPasswordStatus();
    }

    private void setupUserTypeViews() {
        preparePregnancyItem.bindTypeItem(R.mipmap.icon_beiyun_checked, R.mipmap.icon_beiyun, getString(R.string.pregnancy));
        pregnantItem.bindTypeItem(R.mipmap.icon_huaiyun_checked, R.mipmap.icon_huaiyun, getString(R.string.pregnancy_aleady));
        babyItem.bindTypeItem(R.mipmap.icon_baoma_checked, R.mipmap.icon_baoma, getString(R.string.has_baby));
        menstruationItem.bindTypeItem(R.mipmap.icon_dayima_checked, R.mipmap.icon_dayima, getString(R.string.only_emmenia));
        // If the stored code maps to no status, the label, tip and check states are left as they
        // were, but the click listeners below are still attached.
        AppEnums.PregnancyStatus status = AppEnums.PregnancyStatus.byCode.get(LoginChecker.getUserStatus());
        if (null != status) {
            final String tipTxt;
            // Each known stage checks its own item and unchecks the other three, so exactly one is
            // checked; the default branch changes no check state.
            switch (status) {
                case WAIT_PREGNANCY:
                    userTypeText.setText("我在备孕");
                    // The preparing and period-tracking stages share the usertype_1 template
                    // filled with the status data and the period length.
                    tipTxt = getString(R.string.usertype_1, LoginChecker.getStatusData(), LoginChecker.getPeriod());
                    preparePregnancyItem.setCheck(true);
                    pregnantItem.setCheck(false);
                    babyItem.setCheck(false);
                    menstruationItem.setCheck(false);
                    break;
                case ALEADY_PREGNANCY:
                    userTypeText.setText("我怀孕了");
                    // The stored status date is reformatted with "yyyy年M月dd日", which leaves the
                    // month unpadded and pads the day to two digits.
                    tipTxt = getString(R.string.usertype_2, DateUtil.reformat(LoginChecker.getStatusDate(), "yyyy年M月dd日"));
                    pregnantItem.setCheck(true);
                    preparePregnancyItem.setCheck(false);
                    babyItem.setCheck(false);
                    menstruationItem.setCheck(false);
                    break;
                case HAS_BABY:
                    userTypeText.setText("我是宝妈");
                    tipTxt = getString(R.string.usertype_3, DateUtil.reformat(LoginChecker.getStatusDate(), "yyyy年M月dd日"));
                    babyItem.setCheck(true);
                    pregnantItem.setCheck(false);
                    preparePregnancyItem.setCheck(false);
                    menstruationItem.setCheck(false);
                    break;
                case ONLY_EMMENIA:
                    userTypeText.setText("记录经期");
                    tipTxt = getString(R.string.usertype_1, LoginChecker.getStatusData(), LoginChecker.getPeriod());
                    menstruationItem.setCheck(true);
                    pregnantItem.setCheck(false);
                    babyItem.setCheck(false);
                    preparePregnancyItem.setCheck(false);
                    break;
                default:
                    userTypeText.setText("请选择人生阶段");
                    tipTxt = "选择后推荐内容会更精准哦~";
                    break;
            }

            // An empty tip hides the row entirely instead of leaving a blank line.
            if (TextUtils.isEmpty(tipTxt)) {
                tipText.setVisibility(View.GONE);
            } else {
                tipText.setVisibility(View.VISIBLE);
                tipText.setText(tipTxt);
            }
        }

        // Listeners are attached on every refresh; each call replaces the item's previous
        // listener, so they do not pile up.
        preparePregnancyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PregnancyFragment.start(PersonalInfo.this);
            }
        });

        pregnantItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PregnancyDateActivity.start(PersonalInfo.this);
            }
        });

        babyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HasBabyFragment.start(PersonalInfo.this);
            }
        });

        menstruationItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnlyEmmeniaFragment.start(PersonalInfo.this);
            }
        });

    }

    private void loadAvatar() {
        // With no stored avatar URL, a fixed app resource URI is shown instead.
        if (TextUtils.isEmpty(LoginChecker.getAvatarUrl())) {
            avatarView.setImageURI("res:///2130903268");
        } else {
            avatarView.setImageURI(LoginChecker.getAvatarUrl());
        }
    }

    private void showUserName() {
        String name = LoginChecker.getNickName();
        nameText.setText(name);
    }

    private void showBirthday() {
        String birthday = LoginChecker.getBirthday();
        if (!TextUtils.isEmpty(birthday)) {
            birthdayText.setText(birthday);
            // The parsed value becomes the picker's starting date, so the picker opens on the
            // saved birthday.
            birthDate = DateUtil.parseDate(birthday, "yyyy-MM-dd");
            // A set birthday is shown in plain gray, while "请设置" uses the red selector to draw
            // attention.
            birthdayText.setTextColor(getResources().getColor(R.color.gray));
        } else {
            birthdayText.setText("请设置");
            birthdayText.setTextColor(getResources().getColorStateList(R.color.selector_text_red));
        }
    }

    private void showPasswordStatus() {
        if (LoginChecker.hasPassword()) {
            passwordText.setText("修改密码");
            passwordStatusText.setText("");
        } else {
            passwordText.setText("设置密码");
            passwordStatusText.setText("未设置手机密码");
        }
    }

    /**
     * Dispatches on the clicked view's id; ids not listed here fall through and do nothing.
     */
    public void clickListener(View v) {
        switch (v.getId()) {
            case R.id.rlUserImg:
                showAvatarPicDialog();
                break;
            case R.id.rlUserName:
                EditNickActivity.start(this);
                break;
            case R.id.rlBirthDay:
                showBirthdayPicker();
                break;
            case R.id.rl_pwd:
                // PasswordSetActivity gets true when no password exists yet (set mode) and false
                // when one does (change mode).
                if (LoginChecker.hasPassword()) {
                    PasswordSetActivity.start(this, false);
                } else {
                    PasswordSetActivity.start(this, true);
                }
                break;
            case R.id.rl_thirdpart:
                BindThirdPartActivity.start(this);
                break;
            case R.id.tv_logout:
                showLogoutDialog();
                break;
        }
    }

    private void requestStoragePermission() {
        // Both permission requests use request code 100 and an empty rationale; only a grant
        // continues to the gallery.
        requestPermission(this, AppEnums.PermissionType.EXTRA_STORAGE.permission, "", 100, new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                pickFromGallery();
            }

            @Override
            public void onPermissionDenied() {
                showToast(AppEnums.PermissionType.EXTRA_STORAGE.tip);
            }
        });
    }

    private void requestCameraPermission() {
        requestPermission(this, AppEnums.PermissionType.CAMERA.permission, "", 100, new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                takePhoto();
            }

            @Override
            public void onPermissionDenied() {
                showToast(AppEnums.PermissionType.CAMERA.tip);
            }
        });
    }

    private void showAvatarPicDialog() {
        PopupDialog pd = new PopupDialog(this);
        pd.setContent("拍照", "选择图片", "取消");
        pd.setOnItemSelectListener(new PopupDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // Position 2 is "取消" and has no case, so choosing it only closes the dialog.
                switch (position) {
                    case 0:
                        requestCameraPermission();
                        break;
                    case 1:
                        requestStoragePermission();
                        break;
                }
            }
        });
        pd.show();
    }

    private void showPhoneStatus() {
        String phone = LoginChecker.getMobile();
        // The masking keeps characters 0–2 and 7–10, so it assumes the validator accepted a string
        // of at least 11 characters; for example 13812345678 becomes 138****5678.
        if (InputValidator.isPhoneNumber(phone)) {
            //已绑定
            String region = phone.substring(0, 3);
            String last = phone.substring(7, 11);
            phoneText.setText(region + "****" + last);
            phoneText.setTextColor(getResources().getColor(R.color.gray));
            // The listener must be cleared here because an earlier refresh, taken while the phone
            // was still unbound, may have attached the bind action.
            phoneLayout.setOnClickListener(null);
            phoneBoundLayout.setVisibility(View.VISIBLE);
            arrowImage.setVisibility(View.INVISIBLE);
        } else {
            phoneText.setText("未绑定");
            phoneText.setTextColor(getResources().getColorStateList(R.color.selector_text_red));
            phoneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhoneBindActivity.start(PersonalInfo.this);
                }
            });
            arrowImage.setVisibility(View.VISIBLE);
            phoneBoundLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A null connect list, or one with no bound accounts, shows an empty label.
     */
    private void showThirdPartStatus() {
        UserInfoData.ConnectList connectList = LoginChecker.getConnectList();
        if (null == connectList) {
            thirdPartText.setText("");
        } else {
            if (null != connectList.weibo || null != connectList.qq || null != connectList.weixin) {
                StringBuilder sb = new StringBuilder();
                sb.append("已绑定");
                if (null != connectList.weixin) {
                    sb.append("微信、");
                }
                if (null != connectList.qq) {
                    sb.append("QQ、");
                }
                if (null != connectList.weibo) {
                    sb.append("微博、");
                }
                // Each name is appended with a trailing "、", so the last character is removed;
                // with WeChat and QQ bound the text becomes "已绑定微信、QQ".
                sb.deleteCharAt(sb.length() - 1);
                thirdPartText.setText(sb.toString());
            } else {
                thirdPartText.setText("");
            }
        }
    }

    private void showLogoutDialog() {
        PopupDialog pd = new PopupDialog(this);
        pd.setContent("退出登录不会删除任何历史数据", "退出登录", "取消");
        // Item 0 is only an explanatory line and is disabled, so just items 1 and 2 can be chosen,
        // and only item 1 logs out.
        pd.getSecondItemView().setTextColor(getResources().getColor(R.color.common_red));
        pd.getFirstItemView().setEnabled(false);
        pd.setOnItemSelectListener(new PopupDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                switch (position) {
                    case 1:
                        logout();
                        break;
                }
            }
        });
        pd.show();
    }

    private void showBirthdayPicker() {
        // The rate check keeps rapid repeated taps from opening several pickers.
        if (UiUtils.passRateLimit()) {
            if (null == datePicker) {
                datePicker = new SlideDateTimePicker.Builder(getSupportFragmentManager());
            }
            // With no known birthday, the picker starts 25 years before the current moment.
            if (null == birthDate) {
                birthDate = getDefaultBirthDate();
            }
            // The max date of now keeps a future birthday from being picked.
            datePicker
                    .setListener(birthDateListener).setInitialDate(birthDate)
                    .setMaxDate(new Date())
                    .setTitle("我的生日").build().show();
        }
    }

    private Date getDefaultBirthDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -25);
        return calendar.getTime();
    }

    private SlideDateTimeListener birthDateListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(final Date date) {
            if (date != birthDate) {
                // Sent in "yyyy-MM-dd", the same pattern showBirthday parses, so the stored string
                // round-trips into birthDate.
                final String formattedDate = DateUtil.formatDate(date, "yyyy-MM-dd");
                HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("post", "Center/User/setUserBirthday");
                params.put("date", formattedDate);
                final String url = HeadLineApp.getInstance().getUrl(params);
                commitRequest(url, params,
                        new ResultCallback() {
                            @Override
                            public void onSuccess(JSONObject resultData, int statusCode) {
                                // Only a 200 status updates the stored birthday; any other status
                                // shows the server's ErrorMsg and leaves local data unchanged.
                                if (statusCode == 200) {
                                    ToastUtil.showToast("设置成功");
                                    LoginChecker.setBirthday(formattedDate);//更新本地数据
                                    // showBirthday re-parses the new string into birthDate, and
                                    // the next line then replaces it with the exact picked Date.
                                    showBirthday();
                                    birthDate = date;
                                    // The whole response body is mapped to a RewardHint, so any
                                    // reward data the server includes with the result is shown.
                                    RewardDialogHelper.showCompletedReward(JsonUtil.fromJson(resultData.toString(), RewardHint.class), PersonalInfo.this);
                                } else {
                                    ToastUtil.showToast(resultData.optString("ErrorMsg"));
                                }
                            }

                            @Override
                            public void onFailure(JSONObject jsonObject, int i) {

                            }
                        });
            }
        }
    };

    /**
     * The local session is cleared and LogoutEvent posted before the server call, so the rest of
     * the app sees the user as logged out even if the request never completes.
     */
    private void logout() {
        //网络注销
        LoginChecker.logout();//本地注销
        EventBus.getDefault().post(new LogoutEvent());
        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("get", "Passport/User/logout");
        String url = HeadLineApp.getInstance().getUrl(params);
        // The logout request goes out with a null callback and finish() runs right away, so its
        // result is never checked.
        TaskManager.execute(this, null, new AsyncRequestTask(), url, params);
        finish();
    }

    /**
     * Launches PersonalInfoActivity_ rather than this class, so callers should use this method
     * instead of naming the activity themselves.
     */
    public static void start(Context context) {
        ActivityUtil.startActivity(context, PersonalInfoActivity_.class, false, null);
    }

    /**
     * Sends a single file under the multipart field name "avatar"; the three trailing flags are
     * passed through unchanged to commitRequestConfigured.
     */
    private void uploadAvatar(String imgPath) {
        ArrayList<String> fileList = new ArrayList<>();
        DebugLog.log("upload file = " + imgPath);
        fileList.add(imgPath);

        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("post", "Center/User/uploadAvatar");
        commitRequestConfigured(HeadLineApp.getInstance().getUrl(params),
                params, "avatar", fileList,
                null, new ResultCallback() {
                    @Override
                    public void onSuccess(JSONObject resultData, int statusCode) {
                        if (statusCode == 200) {
                            // A 200 response without an AvatarUrl counts as a failure, and
                            // loadAvatar replaces the local preview with the stored avatar again.
                            String avatarUrl = resultData.optString("AvatarUrl");
                            if (TextUtils.isEmpty(avatarUrl)) {
                                loadAvatar();
                                ToastUtil.showToast("头像上传失败，请重新上传");
                            } else {
                                ToastUtil.showToast("头像上传成功");
                                LoginChecker.setAvatarUrl(avatarUrl);//更新本地数据
                                // Listeners of ProfileUpdatedEvent are told to re-read the avatar
                                // that was just saved in LoginChecker.
                                EventBus.getDefault().post(new ProfileUpdatedEvent());
                            }
                            // The reward dialog is offered on every 200 response, including the
                            // one that had no AvatarUrl.
                            RewardDialogHelper.showCompletedReward(JsonUtil.fromJson(resultData.toString(), RewardHint.class), PersonalInfo.this);
                        } else {
                            // A non-200 status also reverts the preview to the last stored avatar.
                            loadAvatar();
                            ToastUtil.showToast("头像上传失败");
                        }
                    }

                    @Override
                    public void onFailure(JSONObject failedRes, int statusCode) {

                    }
                }, true, true, true);
    }

    @Override
    public void onImageReady(String imgPath) {
        DebugLog.log("getImgPath = " + imgPath);
        // The picked file is shown at once as a preview, before the upload has finished.
        String filePath = "file:///" + imgPath;
        avatarView.setImageURI(Uri.parse(filePath));

        uploadAvatar(imgPath);
    }
}
