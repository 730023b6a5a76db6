/*
 * Screen that lets the user pick a baby's birth date and gender and sends them to the
 * "Center/User/setUserDate" endpoint. initToolbar calls setupData(0, null), which seeds birthDate
 * and gender from LoginChecker's stored status or from defaults and then styles the gender labels.
 * onClick routes taps to the date picker, the gender toggles or submitBirthDate. The birthDate and
 * gender fields are shared by the picker listener, the toggles and the request, and a successful
 * submit writes them back to LoginChecker, posts a sticky CountHolder and shows a reward dialog.
 */
package com.braretix.headline;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdeno.common.util.DateUtil;
import com.obdeno.common.util.JsonUtil;
import com.obdeno.common.widget.LoadingLayout;
import com.gardato.aqq.R;
import com.braretix.headline.data.RewardHint;
import com.braretix.headline.event.CountHolder;
import com.braretix.headline.api.RewardDialogHelper;
import com.braretix.headline.utils.AppEnums;
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.utils.UiUtils;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;
import de.greenrobot.event.EventBus;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;

/**
 * 已有宝宝
 */
public class HasBabyFragment extends BaseActivity {

    LoadingLayout loadingLayout;
    private Date birthDate;
    private int gender;
    TextView boyText;
    TextView girlText;
    TextView submitButton;

    TextView birthDateText;

    LinearLayout timeLayout;

    /**
     * One builder is reused for every picker; showDatePicker sets the listener, initial date,
     * maximum and title again on each call before building a new dialog.
     */
    private SlideDateTimePicker.Builder datePicker = new SlideDateTimePicker
            .Builder(getSupportFragmentManager());

    private SlideDateTimeListener pickerListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeCancel() {
            super.onDateTimeCancel();
        }

        // Replaces birthDate and its label; cancelling leaves both as they were. The label pattern
        // pads the day but not the month.
        @Override
        public void onDateTimeSet(Date date) {
            birthDate = date;
            birthDateText.setText(DateUtil.formatDate(date, "yyyy年M月dd日"));
        }
    };

    private void showDatePicker() {
        // The picker only opens when UiUtils.passRateLimit() returns true, and setMaxDate(new
        // Date()) keeps future dates out of reach.
        if (UiUtils.passRateLimit()) {
            datePicker.setListener(pickerListener)
                    .setInitialDate(birthDate)
                    .setMaxDate(new Date())
                    .setTitle("出生日期")
                    .build()
                    .show();
        }
    }

    private void submitBirthDate() {
        // Uses the same "yyyy-MM-dd" pattern that setupData parses from
        // LoginChecker.getStatusDate(), so the stored string can be read back after a successful
        // save.
        String birthDateString = DateUtil.formatDate(birthDate, "yyyy-MM-dd");

        HashMap<String, String> params = HeadLineApp
                .getInstance()
                .getBaseParams("post", "Center/User/setUserDate");
        params.put("type", String.valueOf(AppEnums.PregnancyStatus.HAS_BABY
                .ordinal()));
        params.put("date", birthDateString);
        params.put("data", String.valueOf(gender));
        commitRequest(HeadLineApp
                .getInstance().getUrl(params), params, new
                ResultCallback() {

                    @Override
                    public void onSuccess(JSONObject result, int code) {
                        // Only code 200 counts as success; other codes show the response's
                        // "ErrorMsg", which optString turns into an empty string when absent.
                        // Local state is written only on success, so a rejected save leaves the
                        // cached status unchanged.
                        if (code == 200) {
                            ToastUtil.showToast("设置成功");

                            //设置记录到本地
                            LoginChecker.setUserStatus(AppEnums.PregnancyStatus.HAS_BABY
                                    .ordinal());
                            LoginChecker.setStatusDate(birthDateString);
                            LoginChecker.setStatusData(gender);
                            // Sticky, so subscribers that register after this point still receive
                            // the latest CountHolder.
                            EventBus.getDefault().postSticky(new CountHolder());
                            RewardDialogHelper.showRewardDialog(JsonUtil.fromJson
                                    (result.toString()
                                            , RewardHint.class), HasBabyFragment.this);
                        } else {
                            ToastUtil.showToast(result.optString("ErrorMsg"));
                        }
                    }

                    @Override
                    public void onFailure(JSONObject result, int code) {
                    }
                });
    }

    /**
     * Stored values win only when the stored status equals HAS_BABY's code: the stored date, else
     * the argument date, else today; the stored gender unless negative, else the argument.
     * Otherwise the argument date or today and the argument gender are used. For setupData(0,
     * null) from a user with another status, birthDate becomes today and gender 0.
     */
    private void setupData(int gender, String birthDateString) {
        if (LoginChecker.getUserStatus() == AppEnums.PregnancyStatus
                .HAS_BABY.code) {
            if (TextUtils.isEmpty(LoginChecker.getStatusDate())) {
                if (TextUtils.isEmpty(birthDateString)) {
                    birthDate = new Date();
                } else {
                    birthDate = DateUtil.parseDate(birthDateString,
                            "yyyy-MM-dd");
                }
            } else {
                birthDate = DateUtil.parseDate(LoginChecker
                        .getStatusDate(), "yyyy-MM-dd");
            }

            if (LoginChecker.getStatusData()<0) {
                this.gender = gender;
            }else{
                this.gender = LoginChecker.getStatusData();
            }
        } else {
            if (TextUtils.isEmpty(birthDateString)) {
                birthDate = new Date();
            } else {
                birthDate = DateUtil.parseDate(birthDateString,
                        "yyyy-MM-dd");
            }
            this.gender = gender;
        }
        birthDateText.setText(DateUtil.formatDate(birthDate, "yyyy年M月dd日"));
        initViews();

    }

    public static void start(Context context) {
        SelectHasBabyActivity_.intentBuilder(context).start();
    }

    /**
     * The selected gender gets its coloured icon and accent colour and the other the unselected
     * icon and hint colour; any gender other than MALE's code is shown as girl.
     */
    private void initViews() {
        Drawable boy = null;
        Drawable girl = null;
        if (gender == AppEnums.Gender.MALE.code) {
            boy = getResources().getDrawable(R.mipmap
                    .ic_boy);
            girl = getResources().getDrawable(R.mipmap
                    .unselected_girl);
            boyText.setTextColor(getResources().getColor(R.color
                    .blue_light));
            girlText.setTextColor(getResources().getColor(R.color
                    .hint));
        } else {
            boy = getResources().getDrawable(R.mipmap
                    .unselected_boy);
            girl = getResources().getDrawable(R.mipmap
                    .ic_girl);
            girlText.setTextColor(getResources().getColor(R.color
                    .common_red));
            boyText.setTextColor(getResources().getColor(R.color
                    .hint));
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; an unsized drawable would have empty bounds.
        boy.setBounds(0, 0, boy.getMinimumWidth(), boy
                .getMinimumHeight());
        boyText.setCompoundDrawables
                (boy, null, null, null);

        girl.setBounds(0, 0, girl.getMinimumWidth(), girl
                .getMinimumHeight());
        girlText.setCompoundDrawables
                (girl, null, null, null);
    }

    public void initToolbar() {
        setTitle(R.string.has_baby);
        loadingLayout.showContent();
        setupData(0, null);
        submitButton.setText("保存");
    }

    /**
     * Ids not listed are ignored; the gender cases update the field first and then restyle the
     * labels.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                submitBirthDate();
                break;

            case R.id.time_layout:
                showDatePicker();
                break;

            case R.id.girl_cb:
                gender = AppEnums.Gender.FAMALE
                        .getCode();
                initViews();
                break;

            case R.id.boy_cb:
                gender = AppEnums.Gender.MALE
                        .getCode();
                initViews();
                break;
        }
    }

}
