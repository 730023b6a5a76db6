package com.braretix.headline.utils.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.gardato.aqq.R;
import com.braretix.headline.AppConfig;
import com.braretix.headline.utils.ToastUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.a.e;
import com.sina.weibo.sdk.api.a.g;
import com.sina.weibo.sdk.api.a.j;
import com.sina.weibo.sdk.api.a_2;

/**
 * Shares one item through the Weibo API. The API is fetched in the constructor, so share() can use
 * it without a null check.
 */
public class WeiboShare {
    private e weiboApi;
    private ShareUtil.ShareItem shareItem;
    private Context context;
    private Bitmap image;

    public WeiboShare(Context context, ShareUtil.ShareItem shareItem) {
        this.context = context;
        this.shareItem = shareItem;
        getApi();
    }

    private void sendMessage(boolean hasText, boolean hasImage, boolean hasWebpage) {
        a_2 message = new a_2();
        if (hasText)
            message.a = createTextObject();
        if (hasImage)
            message.b = createImageObject();
        g request = new g();
        // The current time in milliseconds gives each request its own id string.
        request.a = String.valueOf(System.currentTimeMillis());
        request.b = message;
        // The request goes to the API only when hasWebpage is true. The context must then be an
        // Activity for the cast.
        if (hasWebpage)
            weiboApi.a((Activity) context, request);
    }

    private e getApi() {
        if (weiboApi == null) {
            weiboApi = j.a(context, AppConfig.ThirdPartyKeys.weiboAppId);
            weiboApi.c();
        }
        return weiboApi;
    }

    private TextObject createTextObject() {
        TextObject textObject = new TextObject();
        // Description, one space, then the URL, e.g. "Nice read" + " " + url.
        textObject.g = shareItem.getDescription() + " " + shareItem.getShareUrl();
        return textObject;
    }

    private ImageObject createImageObject() {
        ImageObject imageObject = new ImageObject();
        // The image is null unless setImage was called first.
        imageObject.a(image);
        return imageObject;
    }

    public void share() {
        // Sends only when the first check passes and the version value is at least 10351. Every
        // other case shows the same hint toast.
        if (weiboApi.a()) {
            if (weiboApi.b() >= 10351) {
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
