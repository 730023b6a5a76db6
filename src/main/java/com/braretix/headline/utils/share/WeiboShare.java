/*
 * Shares a ShareItem to Weibo through the Weibo SDK as one multi-message holding text and an
 * image. The constructor creates and registers the API, so share can be called straight away.
 * setImage has to be called first for the image to carry a bitmap, since image starts out null.
 * The stored context is cast to Activity when the request is sent.
 */
package com.braretix.headline.utils.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.gardato.aqq.R;
import com.braretix.headline.AppConfig;
import com.braretix.headline.utils.ToastUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WeiboShare {
    private IWeiboShareAPI weiboApi;
    private ShareUtil.ShareItem shareItem;
    private Context context;
    private Bitmap image;

    public WeiboShare(Context context, ShareUtil.ShareItem shareItem) {
        this.context = context;
        this.shareItem = shareItem;
        getApi();
    }

    /**
     * The request is sent only when hasWebpage is true; the current time in milliseconds serves as
     * the transaction id.
     */
    private void sendMessage(boolean hasText, boolean hasImage, boolean hasWebpage) {
        WeiboMultiMessage message = new WeiboMultiMessage();
        if (hasText)
            message.textObject = createTextObject();
        if (hasImage)
            message.imageObject = createImageObject();
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = message;
        if (hasWebpage)
            weiboApi.sendRequest((Activity) context, request);
    }

    private IWeiboShareAPI getApi() {
        if (weiboApi == null) {
            weiboApi = WeiboShareSDK.createWeiboAPI(context, AppConfig.ThirdPartyKeys.weiboAppId);
            weiboApi.registerApp();
        }
        return weiboApi;
    }

    private TextObject createTextObject() {
        TextObject textObject = new TextObject();
        // The text is the description plus the link; the title is left out.
        textObject.text = shareItem.getDescription() + " " + shareItem.getShareUrl();
        return textObject;
    }

    private ImageObject createImageObject() {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(image);
        return imageObject;
    }

    public void share() {
        if (weiboApi.isWeiboAppInstalled()) {
            // When the app reports an API level below 10351, or is missing, the same hint toast is
            // shown and nothing is sent.
            if (weiboApi.getWeiboAppSupportAPI() >= 10351) {
                sendMessage(true, true, true);
            } else {
                ToastUtil.showToast(R.string.weibosdk_not_support_api_hint);
            }
        } else {
            ToastUtil.showToast(R.string.weibosdk_not_support_api_hint);
        }
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setShareItem(ShareUtil.ShareItem shareItem) {
        this.shareItem = shareItem;
    }
}
