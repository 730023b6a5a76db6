/*
 * Loads a server list requested with the device's contacts attached, and adds a letter side bar
 * for jumping through it. onCreate binds the views and then calls initToolbar, which asks for
 * READ_CONTACTS. A grant runs loadContacts; a denial requests the same list with no phone numbers.
 * loadContacts reads contacts off the main thread, then serializes each name and mobile to JSON
 * under the "mobile" request parameter and builds or refreshes the list adapter. The fields
 * contacts, requestParams and adapter are shared by both paths and by later taps on the permission
 * prompt layout, which repeats the request.
 */
package com.braretix.headline.view.phonecontacts;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obdeno.common.util.ActivityUtil;
import com.obdeno.common.util.JsonUtil;
import com.gardato.aqq.R;
import com.braretix.headline.BaseActivity;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.PhoneLoginActivity;
import com.braretix.headline.callback.CancelListener;
import com.braretix.headline.data.MobileData;
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.utils.PermissionUtils;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.view.DialogFactory;
import com.braretix.headline.widget.DataListLayoutExt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PhoneContactsActivity extends BaseActivity implements View.OnClickListener {

    private SideBar sideBar;
    private DataListLayoutExt dataListLayout;
    private LoadingDialog contactsLoadingDialog;
    private RelativeLayout distinguishLayout;
    /**
     * Points at the static list that PhoneContactsQuery.getContacts returns, so a later load
     * clears and refills this same object.
     */
    private List<PhoneContactsEntity> contacts;//通讯录列表
    private PhoneContactsAdapter adapter;

    private Map<String, String> requestParams;
    private String requestUrl;//请求数据的url


    private void loadContacts() {

        // The query runs in doInBackground on a worker thread. Everything that touches views or
        // the shared fields afterwards is in onPostExecute, which runs on the main thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                contacts = PhoneContactsQuery.getContacts(getApplicationContext());
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                List<MobileData> mobileDatas = new ArrayList<>();
                // getContacts returns its static list and never null, so this loop needs no null
                // check. An empty address book still produces a request carrying an empty
                // serialized list.
                for (PhoneContactsEntity contact : contacts) {
                    MobileData mobileData = new MobileData();
                    mobileData.setName(contact.getName());
                    mobileData.setMobile(contact.getMobile());
                    mobileDatas.add(mobileData);
                }

                String mobiles = JsonUtil.toJson(mobileDatas, MobileData.class);
                // Params are built once and reused: each later load overwrites the "mobile" entry
                // of the same map. If the denial path already built the map, it is reused here
                // too.
                if (requestParams == null) {
                    requestParams = HeadLineApp.getInstance().getBaseParams("post", "Center/Invite/awakenFriend");
                }
                requestParams.put("mobile", mobiles);

                requestUrl = requestParams.get("url");

                // The adapter is created on the first load only. Later loads call refresh on the
                // existing adapter, which was constructed with this same map object.
                if (adapter == null) {
                    adapter = new PhoneContactsAdapter(requestUrl, requestParams, 20);
                    dataListLayout.setAdapter(adapter);
                    dataListLayout.showFailView(R.mipmap.nodata_5, R.string.phone_nodata);
                    dataListLayout.loadIfEmpty();
                } else {
                    dataListLayout.refresh();
                }

                // Must follow setAdapter: SideBar.setRecyclerView casts the RecyclerView's adapter
                // to PhoneContactsAdapter and throws a RuntimeException if it is not a
                // SectionIndexer, including when none is set.
                sideBar.setRecyclerView(dataListLayout.getRecycleView());

                // With no contacts read, the app-op check separates an empty address book from
                // blocked access. An allowed op hides the prompt; a blocked one keeps the prompt
                // visible and shows a toast pointing to settings.
                if(null == contacts || contacts.size() <= 0){
                    if(PermissionUtils.isOpAllowed(getApplicationContext(), "android:read_contacts")){
                        // Slides the prompt down by one parent height over 1000 ms, with Y going
                        // from 0.0 to 1.0 relative to the parent, while the view is set GONE.
                        TranslateAnimation mHiddenAction = new TranslateAnimation(
                                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
                        mHiddenAction.setDuration(1000);
                        distinguishLayout.startAnimation(mHiddenAction);
                        distinguishLayout.setVisibility(View.GONE);
                    }else {
                        distinguishLayout.setVisibility(View.VISIBLE);
                        ToastUtil.showToast("请在设置中打开“她头条”的通讯录访问权限。(信息仅用于对比数据,不会保存)");
                    }
                }else {
                    TranslateAnimation mHiddenAction = new TranslateAnimation(
                            Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                            Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
                    mHiddenAction.setDuration(1000);
                    distinguishLayout.startAnimation(mHiddenAction);
                    distinguishLayout.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    /**
     * Created lazily and reused while showing. Only the tap path shows it, and the list's
     * request-state listener closes it.
     */
    private void showLoadingDialog() {
        if (contactsLoadingDialog == null)
            contactsLoadingDialog = new LoadingDialog(this);
        if (!contactsLoadingDialog.isShowing())
            contactsLoadingDialog.show();
    }

    /**
     * Nulls the field after dismissing so the next show builds a fresh dialog. A dialog that is
     * not showing is left alone.
     */
    private void dismissContactsLoadingDialog() {
        if (contactsLoadingDialog != null && contactsLoadingDialog.isShowing()) {
            contactsLoadingDialog.dismiss();
            contactsLoadingDialog = null;
        }
    }

    /**
     * Logged-out users are sent to the phone login screen instead of opening this one.
     */
    public static void launch(final Context context) {

        if (LoginChecker.isLoggedIn()) {
            ActivityUtil.startActivity(context, PhoneContactsActivity.class, false, null);
        } else {
            PhoneLoginActivity.launch(context);
        }
    }

    private void initViews() {
        // Views must already be bound, because both callbacks touch distinguishLayout,
        // dataListLayout and sideBar.
        requestPermission(this, Manifest.permission.READ_CONTACTS, "通讯录权限" + "(信息仅用于对比数据,不会保存)", 100, new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                loadContacts();
            }

            @Override
            public void onPermissionDenied() {
                // Without contact access the list is still requested. It uses a freshly built
                // param map with no "mobile" entry and a new adapter, replacing any earlier ones.
                distinguishLayout.setVisibility(View.VISIBLE);

                requestParams = HeadLineApp.getInstance().getBaseParams("post", "Center/Invite/awakenFriend");

                requestUrl = requestParams.get("url");

                adapter = new PhoneContactsAdapter(requestUrl, requestParams, 20);
                dataListLayout.setAdapter(adapter);
                dataListLayout.showFailView(R.mipmap.nodata_5, R.string.phone_nodata);
                dataListLayout.loadIfEmpty();

                sideBar.setRecyclerView(dataListLayout.getRecycleView());
            }
        });
    }

    /**
     * Sets the title and starts the permission flow. onCreate calls it last, after every view is
     * found.
     */
    public void initToolbar() {
        setTitle2("唤醒闺蜜");
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_distinguish:
                requestPermission(this, Manifest.permission.READ_CONTACTS, "通讯录权限" + "(信息仅用于对比数据,不会保存)", 100, new PermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        // For the device family PermissionUtils checks for here, a runtime grant
                        // is followed by an app-op check. A blocked op is routed to the denial
                        // branch instead of loading.
                        if (PermissionUtils.isXiaomiDevice()) {
                            if (PermissionUtils.isOpAllowed(getApplicationContext(), "android:read_contacts")) {
                                showLoadingDialog();
                                loadContacts();
                            } else {
                                onPermissionDenied();
                            }
                        } else {
                            showLoadingDialog();
                            loadContacts();
                        }
                    }

                    @Override
                    public void onPermissionDenied() {
                        // Offers a jump to the system settings page. The listener given to
                        // setCancelListener opens that page, while the one given to
                        // setConfirmListener only dismisses.
                        final DialogFactory.ConfirmDialog dialog = DialogFactory.createConfirmDialog(PhoneContactsActivity.this,
                                getResources().getString(R.string.phone_book_permission) + "(信息仅用于对比数据,不会保存)", "", "去打开", "取消");
                        dialog.show();
                        dialog.setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                final Intent i = new Intent();
                                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // A package: URI naming this app makes
                                // ACTION_APPLICATION_DETAILS_SETTINGS open this app's own details
                                // page.
                                i.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(i);
                            }
                        });
                        dialog.setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.phone_contacts_activity);
        hideLine();
        sideBar = (SideBar) findViewById(R.id.sideBar);
        distinguishLayout = (RelativeLayout) findViewById(R.id.rl_distinguish);
        dataListLayout = (DataListLayoutExt) findViewById(R.id.data_list_layout_ext);
        dataListLayout.getRecycleView().setVerticalScrollBarEnabled(false);
        // When the list's request reports a cancel through CancelListener, the loading dialog
        // opened by a tap on the prompt is closed.
        dataListLayout.setRequestStateListener(new CancelListener() {
            @Override
            public void onCancel() {
                dismissContactsLoadingDialog();
            }
        });
        distinguishLayout.setOnClickListener(this);
        initToolbar();
    }

    /**
     * Back and outside taps cannot close this dialog, so only dismissContactsLoadingDialog does.
     */
    private static class LoadingDialog extends ProgressDialog {
        ImageView deleteImage;
        View loadingLayout;

        public LoadingDialog(final Context context) {
            super(context, R.style.CommitCustomDialog);
        }

        private void initView(final Context context) {
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            setContentView(R.layout.commit_load_dialog);
            final WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(attributes);
            deleteImage = (ImageView) findViewById(R.id.delete_img);
            loadingLayout = findViewById(R.id.layout);
        }

        @Override
        protected void onCreate(final Bundle bundle) {
            super.onCreate(bundle);
            // Runs after super.onCreate, so the custom layout and wrap-content window size set in
            // initView replace the default progress layout that ProgressDialog sets up.
            initView(getContext());
        }
    }
}
