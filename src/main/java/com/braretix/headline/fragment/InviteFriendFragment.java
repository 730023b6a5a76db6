/*
 * Shows the invite screen. It fetches invite data from the Center/Invite/getInvite endpoint, then
 * fills in a cover image, the invite code and the rule text, and lets the user copy the code or
 * share the invite. initListeners looks up the views, initViews shows the loading state and starts
 * the request, and bindListeners wires the clicks. The parsed inviteData is the shared state: each
 * share action does nothing until a successful load has set it. A failed load shows the error
 * view, and clicking that view runs the request again.
 */
package com.braretix.headline.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obdeno.common.util.JsonUtil;
import com.obdeno.common.widget.LoadingLayout;
import com.gardato.aqq.R;
import com.braretix.headline.BaseActivity;
import com.braretix.headline.BaseFragment;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.data.InviteFriendData;
import com.braretix.headline.utils.AppEnums;
import com.braretix.headline.utils.Logger;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.utils.share.ShareTarget;
import com.braretix.headline.utils.share.ShareUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 邀请好友
 */
public class InviteFriendFragment extends BaseFragment {

    private LoadingLayout loadingLayout;
    private SimpleDraweeView coverImage;
    private TextView inviteCodeView, rulesView;
    private TextView wxFriendButton, wxCircleButton, sinaButton, moreButton;

    /**
     * Set only by showInvite. It stays null until a load succeeds, so the copy click does nothing
     * before then.
     */
    private String inviteCode;
    /**
     * Null until the first response with errorCode 200 is parsed. Each share path checks it
     * because getShareItem dereferences it.
     */
    private InviteFriendData inviteData;
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_invite_friend,container,false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // loadingLayout is assigned in initListeners, so that hook must have run before this one
        // or this call has no view to use.
        loadingLayout.showLoading();
        loadInvite();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        loadingLayout = (LoadingLayout) rootView.findViewById(R.id.loading_frame);
        coverImage = (SimpleDraweeView) rootView.findViewById(R.id.iv_invite);
        inviteCodeView = (TextView) rootView.findViewById(R.id.tv_invite_code);
        rulesView = (TextView) rootView.findViewById(R.id.tv_rules);
        wxFriendButton = (TextView) rootView.findViewById(R.id.share_wx_friend);
        wxCircleButton = (TextView) rootView.findViewById(R.id.share_wx_circle);
        sinaButton = (TextView) rootView.findViewById(R.id.share_sina);
        moreButton = (TextView) rootView.findViewById(R.id.share_more);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        loadingLayout.getFailedView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadInvite();
            }
        });
        // Both WeChat buttons use the same system share target; the Sina and more buttons each
        // pick a different target.
        wxFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareSystem();
            }
        });
        wxCircleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareSystem();
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareExceptWx();
            }
        });
        sinaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inviteData == null) {
                    return;
                }
                // Unlike shareSystem and shareExceptWx, this path passes the item to the ShareUtil
                // constructor instead of calling setShareItem.
                ShareUtil.ShareItem shareItem=getShareItem();
                ShareUtil shareUtil=new ShareUtil(getContext(),shareItem);
                shareUtil.share(ShareTarget.SINA_WEIBO, AppEnums.LoginType.QQ);
            }
        });

        inviteCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty covers both a null and an empty code, so nothing is copied
                // before the invite data has loaded.
                if(!TextUtils.isEmpty(inviteCode)) {
                    ((ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE))
                            .setPrimaryClip(ClipData.newPlainText("Label", inviteCode));
                    ToastUtil.showToast("已复制到剪切板");
                }
            }
        });
    }


    private void shareExceptWx() {
        if (inviteData!=null){
            ShareUtil util=new ShareUtil(getContext());
            util.setShareItem(getShareItem());
            util.share(ShareTarget.EXCEPTWX, AppEnums.LoginType.QQ);
        }
    }

    private void shareSystem(){
        if (inviteData!=null){
            ShareUtil shareUtil=new ShareUtil(getContext());
            shareUtil.setShareItem(getShareItem());
            shareUtil.share(ShareTarget.SYSTEM_SHARE, AppEnums.LoginType.QQ);
        }
    }

    /**
     * Callers must check inviteData for null first, since this reads it directly.
     */
    private ShareUtil.ShareItem getShareItem() {
        return inviteData.getShare();
    }


    /**
     * 加载邀请数据
     */
    private void loadInvite() {
        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("get", "Center/Invite/getInvite");
        // The request address is taken from the url key of the map getBaseParams built. The
        // request itself goes through the host activity, which must therefore be a BaseActivity.
        String url = params.get("url");
        ((BaseActivity)getActivity()).buildRequestTask(url,params,new BaseActivity.ResultCallback() {
            @Override
            public void onSuccess(JSONObject data, int errorCode) {
                // Only code 200 counts as success. Any other code that reaches onSuccess is shown
                // as an error, using the Result field of the body.
                if (errorCode==200) {
                    loadingLayout.showContent();
                    Logger.info("hhh---,json = " + data.toString());
                    // inviteData is replaced on each successful load, so later shares use the
                    // newest data.
                    inviteData = JsonUtil.fromJson(data.toString(), InviteFriendData.class);
                    showInvite(inviteData);
                }else {
                    Logger.info("hhh---,onError");
                    loadingLayout.showError(data.optString("Result"),errorCode);
                }
            }

            @Override
            public void onFailure(JSONObject errorObj, int errorCode) {
                Logger.info("hhh---,onCancelled");
                // A null error object falls back to an empty message, so showError still receives
                // the code.
                loadingLayout.showError(errorObj == null ? "" : errorObj.optString("Result"), errorCode);
            }
        });
    }

    private void showInvite(InviteFriendData item){
        coverImage.setImageURI(item.getCoverUrl());
        inviteCode = item.getInviteCode();
        // The code is substituted into the inviteCode string resource and rendered with
        // Html.fromHtml, so any markup in that resource is styled rather than shown as text.
        inviteCodeView.setText(Html.fromHtml(getString(R.string.inviteCode,inviteCode)));
        rulesView.setText(item.getRulesText());
    }
}
