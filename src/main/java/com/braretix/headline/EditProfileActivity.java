/*
 * Lets the user complete a profile of avatar, nickname and birthday, then uploads it in one
 * request that can earn a coin reward. initViews fills the form from LoginChecker. A stored avatar
 * URL is displayed and also downloaded on a background AsyncTask, then saved under the app's
 * external files directory, which sets imgPath. Taking or choosing a photo sets imgPath through
 * onImageReady and marks hasPickedImage. submitProfile checks imgPath, the nickname and the
 * birthday text, and uploadAvatar posts them; the birthday Date field only seeds the picker, while
 * the displayed text is what gets sent.
 */
package com.braretix.headline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obdeno.common.log.DebugLog;
import com.obdeno.common.util.DateUtil;
import com.gardato.aqq.R;
import com.braretix.headline.api.RewardDialogHelper;
import com.braretix.headline.data.RewardHint;
import com.braretix.headline.utils.AppEnums;
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.utils.Logger;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.utils.UiUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import jf.popup.view.BottomMenuPopup;

import org.json.JSONObject;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;

public class EditProfileActivity extends ImagePickBaseActivity {

    /**
     * Coin amount that initViews inserts into the tip line.
     */
    String coinUnit;

    SimpleDraweeView avatarView;
    EditText nameEdit;
    TextView birthdayView;
    TextView tipView;
    TextView submitView;

    RelativeLayout userImgLayout;
    /**
     * Local file sent as the avatar. saveBitmap sets it after a download and onImageReady after a
     * pick; it stays empty until one of them runs.
     */
    private String imgPath;

    /**
     * Written on the download task's worker thread and read in onPostExecute on the main thread.
     */
    private Bitmap avatarBitmap;

    /**
     * Starting date for the picker; loadBirthday and the picker listener overwrite it.
     */
    private Date birthday = new Date();

    /**
     * Becomes true only in onImageReady, which lets submitProfile accept an avatar whose stored
     * URL lacks "?v=".
     */
    private boolean hasPickedImage = false;

    private SlideDateTimePicker.Builder pickerBuilder = new SlideDateTimePicker.Builder(getSupportFragmentManager());

    private SlideDateTimeListener dateListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeCancel() {
            super.onDateTimeCancel();
        }

        @Override
        public void onDateTimeSet(Date date) {
            // The chosen date is kept for reopening the picker, and its yyyy-MM-dd text is the
            // value uploadAvatar sends as "date". Gray replaces the placeholder's red color.
            birthday = date;
            birthdayView.setText(DateUtil.formatDate(date, "yyyy-MM-dd"));
            birthdayView.setTextColor(getResources().getColor(R.color.gray));
        }
    };

    /**
     * Downloads the current avatar off the main thread, then saves it on the main thread so that a
     * local file exists for upload.
     */
    class AvatarDownloadTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            avatarBitmap = downloadBitmap(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Appending "" turns the directory File into a path string; saveBitmap writes
            // userImg.png inside that directory.
            saveBitmap(avatarBitmap, getExternalFilesDir("") + "");
        }
    }

    private void loadAvatar() {
        Logger.info("hhh---,Avatarurl = " + LoginChecker.getAvatarUrl());
        if (TextUtils.isEmpty(LoginChecker.getAvatarUrl())) {
            // bundled placeholder image, referenced by resource id
            avatarView.setImageURI("res:///2130903268");
        } else {
            avatarView.setImageURI(LoginChecker.getAvatarUrl());
            // Until this download has been saved, imgPath stays empty, and submitProfile asks for
            // an avatar unless one was picked.
            new AvatarDownloadTask().execute(LoginChecker.getAvatarUrl());
        }
    }

    private void loadNickname() {
        String nickname = LoginChecker.getNickName();
        nameEdit.setText(nickname);
        // The cursor goes to the end of the prefilled name, and the keyboard opens on it.
        nameEdit.setSelection(nickname.length());
        UiUtils.showSoftKeyboard(this, nameEdit);
    }

    private void loadBirthday() {
        String birthdayStr = LoginChecker.getBirthday();
        Logger.info("hhh---,birthday = " + birthdayStr);
        if (!TextUtils.isEmpty(birthdayStr)) {
            birthdayView.setText(birthdayStr);
            // Uses the same yyyy-MM-dd pattern as the picker listener, so a stored birthday
            // round-trips through the form.
            birthday = DateUtil.parseDate(birthdayStr, "yyyy-MM-dd");
            birthdayView.setTextColor(getResources().getColor(R.color.gray));
        } else {
            // submitProfile compares against this placeholder text to detect a missing birthday.
            birthdayView.setText("请设置");
            birthdayView.setTextColor(getResources().getColorStateList(R.color.selector_text_red));
            // the picker starts 25 years back when no birthday is set
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(birthday);
            // With no stored birthday, the field still holds the current time, so the picker opens
            // 25 years before today.
            calendar.add(Calendar.YEAR, -25);
            birthday = calendar.getTime();
        }
    }

    private void submitProfile() {
        Logger.info("hhh---,imgPath = " + imgPath + "\n" + (!LoginChecker.getAvatarUrl().contains("?v=")) + "\n" + LoginChecker.getAvatarUrl());

        // an avatar counts only if the stored url carries "?v=" or a new image was picked here
        if (TextUtils.isEmpty(imgPath) || (!LoginChecker.getAvatarUrl().contains("?v=") && !hasPickedImage)) {
            // For example, a downloaded avatar whose stored URL has no "?v=" still stops here
            // until the user picks a new image.
            ToastUtil.showToast("请上传头像");
            return;
        }


        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            ToastUtil.showToast("请设置昵称");
        } else if(TextUtils.isEmpty(birthdayView.getText().toString().trim()) || TextUtils.equals("请设置", birthdayView.getText().toString().trim())) {
            ToastUtil.showToast("请完善生日");
        } else {
            // uploadAvatar reads the name and birthday again from the views.
            uploadAvatar(imgPath);
        }
    }

    private void showBirthdayPicker() {
        // The picker opens only when UiUtils.passRateLimit allows it, and setMaxDate(new Date())
        // rules out future dates.
        if (UiUtils.passRateLimit()) {
            pickerBuilder
                    .setListener(dateListener)
                    .setInitialDate(birthday)
                    .setMaxDate(new Date())
                    .setTitle("出生日期")
                    .build()
                    .show();
        }
    }

    private void pickFromStorage() {
        // Uses request code 100 with an empty rationale. A grant opens the gallery pick, and a
        // denial shows the storage permission tip.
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

    private void takePhotoWithPermission() {
        // Same request code 100; a grant starts the camera, and a denial shows the camera
        // permission tip.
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

    public void clickListener(View v) {
        switch (v.getId()) {
            case R.id.rlUserImg:
                // Positions 0 and 1 take a photo or pick from storage. Position 2, the cancel
                // item, matches no case and does nothing here.
                final BottomMenuPopup picdialog = new BottomMenuPopup(this);
                picdialog.setItems("拍照", "选择图片", "取消");
                picdialog.setOnItemClickListener(new BottomMenuPopup.OnItemClickListener() {
                    @Override
                    public void onItemClick(int pos) {
                        switch (pos) {
                            case 0:
                                takePhotoWithPermission();
                                break;
                            case 1:
                                pickFromStorage();
                                break;
                        }
                    }
                });
                picdialog.show();

                break;
            case R.id.rlUserName:
                UiUtils.showSoftKeyboard(this, nameEdit);
                break;
            case R.id.rlBirthDay:
                showBirthdayPicker();
                break;
            case R.id.submit:
                submitProfile();
                break;
        }
    }

    public static void start(Context context, String from) {
        // Opens ReplenishActivity_ through its generated builder, passing from as the coin number.
        ReplenishActivity_.newBuilder(context)
                .withCoinNum(from)
                .start();
    }

    public void initViews() {
        setTitle2("完善资料");
        // coinUnit must already be set when this runs, because it is read straight into the tip
        // text.
        tipView.setText("完善个人资料，可立即获取" + coinUnit + "金币!");
        loadAvatar();
        loadNickname();
        loadBirthday();
    }

    private void uploadAvatar(String path) {
        ArrayList<String> paths = new ArrayList<>();
        DebugLog.log("upload file = " + path);
        // An empty path adds no file, so the request then carries only the name and date.
        if (!TextUtils.isEmpty(path))
            paths.add(path);

        HashMap<String, String> map = HeadLineApp.getInstance().getBaseParams("post", "Center/User/uploadAvatar");
        map.put("name", nameEdit.getText().toString().trim());
        map.put("date", birthdayView.getText().toString().trim());

        // The picked or saved image is sent under the "avatar" field together with the name and
        // date.
        commitRequestConfigured(HeadLineApp.getInstance().getUrl(map), map, "avatar", paths, null, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject response, int resultCode) {
                // Only result code 200 counts as success. It stores the returned avatar URL,
                // nickname and birthday in LoginChecker, then shows the reward dialog. The local
                // birthday string hides the Date field, which stays unchanged.
                if (resultCode == 200) {
                    String avatarUrl = response.optString("AvatarUrl");
                    String rewardTitle = response.optString("RewardTitle");
                    String rewardCoinNum = response.optString("RewardCoinNum");
                    String userNick = response.optString("UserNick");
                    String birthday = response.optString("Birthday");
                    RewardHint hint = new RewardHint();
                    hint.setRewardTitle(rewardTitle);
                    hint.setRewardCoinNum(rewardCoinNum);
                    LoginChecker.setAvatarUrl(avatarUrl);
                    LoginChecker.saveUserNick(userNick);
                    LoginChecker.setBirthday(birthday);
                    RewardDialogHelper.showCompletedReward(hint, EditProfileActivity.this);
                } else {
                    // Other codes show the server's ErrorMsg, and onFailure does nothing.
                    ToastUtil.showToast(response.optString("ErrorMsg"));
                }
            }

            @Override
            public void onFailure(JSONObject response, int resultNo) {
            }
        }, true, true, true);
    }

    /**
     * bitName is a directory, created if missing with a single-level mkdir, and the image goes to
     * userImg.png inside it. imgPath is set before writing, and any exception is printed and
     * swallowed.
     */
    public void saveBitmap(Bitmap bitmap, String bitName) {
        File f = new File(bitName);
        if (!f.exists()) {
            f.mkdir();
        }
        try {
            imgPath = bitName + "/userImg.png";
            FileOutputStream out = new FileOutputStream(imgPath);
            // Written as JPEG at quality 100 under the .png file name.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onImageReady(String imgPath) {
        // Replaces any path left by the avatar download, so the picked image is the one that gets
        // uploaded.
        this.imgPath = imgPath;
        DebugLog.log("getImgPath = " + this.imgPath);
        String imageStrUri = "file:///" + imgPath;
        avatarView.setImageURI(Uri.parse(imageStrUri));
        hasPickedImage = true;
    }

    /**
     * Blocking network call, made here by AvatarDownloadTask's background step. The connect
     * timeout is 6 seconds, and any failure is printed and returns null.
     */
    public Bitmap downloadBitmap(String url) {
        Bitmap avatar = null;
        try {
            URL realUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            InputStream is = conn.getInputStream();
            avatar = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return avatar;
    }
}
