package com.braretix.headline.utils.share;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.braretix.headline.AppConfig;
import com.braretix.headline.BaseActivity;
import com.braretix.headline.cache.util.CacheUtils;
import com.braretix.headline.utils.AppEnums;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.utils.UiUtils;
import com.gardato.aqq.R;
import com.obdeno.common.util.JsonInterface;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Shares one ShareItem to a target, or first lets the user pick one (ALL, EXCEPTWX,
 * EXCEPTWXFRIEND). A target whose app is not installed shows its notInstalledMessage and gets
 * nothing. LoginType.MYSELF sends WeChat and Weibo shares through the app's own SDK registration;
 * LoginType.QQ (shares started by invite and web pages) hands them to the apps' own share screens,
 * which can carry the item's image.
 */
public class ShareUtil {
    /** WeChat refuses thumbnails over 32 KB, so they are scaled to this size first. */
    private static final int THUMB_SIZE = 150;

    private Context context;
    private ShareItem shareItem;
    /** The message of the last share answer that came back, null while none waits. */
    private String result;

    public ShareUtil(Context context) {
        this.context = context;
    }

    public ShareUtil(Context context, ShareItem shareItem) {
        this.context = context;
        this.shareItem = shareItem;
    }

    public void setShareItem(ShareItem shareItem) {
        this.shareItem = shareItem;
    }

    public void share(ShareTarget target) {
        share(target, AppEnums.LoginType.MYSELF);
    }

    public void share(ShareTarget target, AppEnums.LoginType loginType) {
        shareWithCallback(target, null, 0, loginType, null);
    }

    /**
     * bitmap, or else the drawable imageRes when it is not 0, becomes the item's image. callback
     * (may be null) hears the target once the item has been handed to it.
     */
    public void shareWithCallback(ShareTarget target, Bitmap bitmap, int imageRes,
                                  final AppEnums.LoginType loginType, final ShareCallback callback) {
        if (bitmap != null) {
            shareItem.setBitmap(bitmap);
        } else if (imageRes != 0) {
            shareItem.setBitmap(BitmapFactory.decodeResource(context.getResources(), imageRes));
        }
        if (target != ShareTarget.ALL && target != ShareTarget.EXCEPTWX && target != ShareTarget.EXCEPTWXFRIEND) {
            if (shareTo(target, loginType) && callback != null) {
                callback.onShared(target);
            }
            return;
        }
        final List<ShareTarget> targets = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (ShareTarget t : ShareTarget.values()) {
            // Markers and the filler cell are no destinations; the phone and the picture only
            // when the item has a number or an image; EXCEPTWX drops both WeChat targets.
            if (t.id <= 0 || t == ShareTarget.EMPTY
                    || (t == ShareTarget.PHONE && TextUtils.isEmpty(shareItem.getPhoneNum()))
                    || (t == ShareTarget.SAVE_PIC && shareItem.getBitmap() == null)
                    || (t == ShareTarget.WEIXIN_FRIEND && target != ShareTarget.ALL)
                    || (t == ShareTarget.WEIXIN && target == ShareTarget.EXCEPTWX)) {
                continue;
            }
            targets.add(t);
            titles.add(context.getString(t.titleRes));
        }
        new AlertDialog.Builder(context)
                .setTitle("分享到")
                .setItems(titles.toArray(new String[titles.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ShareTarget chosen = targets.get(which);
                        if (shareTo(chosen, loginType) && callback != null) {
                            callback.onShared(chosen);
                        }
                    }
                })
                .show();
    }

    /**
     * Hands the item to one target. Returns false when its app is missing or it cannot take the
     * item.
     */
    private boolean shareTo(ShareTarget target, AppEnums.LoginType loginType) {
        if (!TextUtils.isEmpty(target.packageName) && !UiUtils.isAppInstalled(context, target.packageName)) {
            ToastUtil.showToast(target.notInstalledMessage);
            return false;
        }
        ShareIntentHelper helper = new ShareIntentHelper(context, shareItem);
        Bitmap bitmap = shareItem.getBitmap();
        boolean viaShareScreen = loginType == AppEnums.LoginType.QQ;
        String text = shareItem.getTitle() + " " + shareItem.getDescription() + "  " + shareItem.getShareUrl();
        switch (target) {
            case SINA_WEIBO:
                if (viaShareScreen && bitmap != null) {
                    helper.shareToWeibo(bitmap);
                } else {
                    // The Weibo app answers through SinaWeiboCallbackActivity's ShareEvent.
                    if (!EventBus.getDefault().isRegistered(this)) {
                        EventBus.getDefault().register(this);
                    }
                    WeiboShare weiboShare = new WeiboShare(context, shareItem);
                    weiboShare.setImage(bitmap != null ? bitmap : cachedImage(context, shareItem.getImageUrl()));
                    weiboShare.share();
                }
                return true;
            case WEIXIN:
                if (viaShareScreen && bitmap != null) {
                    helper.shareToWeChatTimeline(bitmap);
                } else {
                    shareToWeChat(context, shareItem, false);
                }
                return true;
            case WEIXIN_FRIEND:
                if (!viaShareScreen) {
                    shareToWeChat(context, shareItem, true);
                } else if (bitmap != null) {
                    helper.shareImageToWeChat(bitmap);
                } else {
                    helper.shareTextToWeChat();
                }
                return true;
            case QQ_FRIEND:
                helper.shareToQq(bitmap);
                return true;
            case EMAIL: {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_SUBJECT, shareItem.getTitle());
                intent.putExtra(Intent.EXTRA_TEXT, text);
                if (intent.resolveActivity(context.getPackageManager()) == null) {
                    ToastUtil.showToast(target.notInstalledMessage);
                    return false;
                }
                context.startActivity(intent);
                return true;
            }
            case SMS: {
                String phoneNum = shareItem.getPhoneNum() == null ? "" : shareItem.getPhoneNum();
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNum));
                intent.putExtra("sms_body", text);
                return startIfHandled(intent);
            }
            case PHONE:
                return startIfHandled(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + shareItem.getPhoneNum())));
            case COPY:
                UiUtils.copyToClipboard(context, text);
                return true;
            case SYSTEM_SHARE:
                if (bitmap != null) {
                    helper.shareImage();
                } else {
                    helper.shareText();
                }
                return true;
            case SHARE_IMG:
                helper.shareImage();
                return true;
            case SAVE_PIC:
                savePicture(bitmap);
                return true;
            default:
                return false;
        }
    }

    /**
     * Starts the intent. A device with no app for it, such as a tablet with no SMS or phone app,
     * gives false instead of a crash.
     */
    private boolean startIfHandled(Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Puts the image into the gallery once storage may be written.
     */
    private void savePicture(final Bitmap bitmap) {
        UiUtils.checkStoragePermission(context, new BaseActivity.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                        shareItem.getTitle(), shareItem.getDescription());
                ToastUtil.showToast(uri != null ? "图片已保存到相册" : "图片保存失败");
            }

            @Override
            public void onPermissionDenied() {
                ToastUtil.showToast(AppEnums.PermissionType.EXTRA_STORAGE.tip);
            }
        });
    }

    /**
     * Sends the item to a WeChat chat (toFriend) or to Moments through the WeChat SDK: its image
     * when it has one, else a link card with the cached cover as thumbnail.
     */
    public static void shareToWeChat(Context context, ShareItem item, boolean toFriend) {
        IWXAPI api = getWXApi(context);
        if (!api.isWXAppInstalled()) {
            ToastUtil.showToast(ShareTarget.WEIXIN.notInstalledMessage);
            return;
        }
        WXMediaMessage message;
        Bitmap thumb = item.getBitmap();
        if (thumb != null) {
            message = new WXMediaMessage(new WXImageObject(thumb));
        } else {
            message = new WXMediaMessage(new WXWebpageObject(item.getShareUrl()));
            message.title = item.getTitle();
            message.description = item.getDescription();
            thumb = cachedImage(context, item.getImageUrl());
        }
        if (thumb != null) {
            message.setThumbImage(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = toFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    /**
     * The WeChat API registered under the app's id; WeChat's answers reach WXEntryActivity.
     */
    public static IWXAPI getWXApi(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, AppConfig.ThirdPartyKeys.wxAppId);
        api.registerApp(AppConfig.ThirdPartyKeys.wxAppId);
        return api;
    }

    /**
     * The image at url if the image cache holds it, else null.
     */
    private static Bitmap cachedImage(Context context, String url) {
        String path = CacheUtils.getCachedFilePath(url, context);
        return TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
    }

    /**
     * Hands the activity result to the QQ SDK, which reads QQ's answer to a share from it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
            @Override
            public void onComplete(Object response) {
                result = context.getString(R.string.send_success);
            }

            @Override
            public void onError(UiError error) {
                result = context.getString(R.string.send_failed);
            }

            @Override
            public void onCancel() {
                result = context.getString(R.string.send_canceled);
            }
        });
    }

    /**
     * The Weibo app's answer: 0 sent, 1 cancelled, 2 failed.
     */
    public void onEventMainThread(ShareEvent event) {
        EventBus.getDefault().unregister(this);
        switch (event.getResultCode()) {
            case 0:
                result = context.getString(R.string.send_success);
                break;
            case 1:
                result = context.getString(R.string.send_canceled);
                break;
            case 2:
                result = context.getString(R.string.send_failed);
                break;
        }
    }

    public String getResult() {
        return result;
    }

    public void clearResult() {
        result = null;
    }

    /**
     * Stops waiting for a share answer; called when the screen goes away.
     */
    public void release() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Told which target an item was handed to.
     */
    public interface ShareCallback {
        void onShared(ShareTarget target);
    }

    /**
     * What to share, filled from the server's "Share" objects or by the caller. Only the four
     * capitalised fields come from JSON.
     */
    public static class ShareItem implements JsonInterface, Serializable {
        private String Title;
        private String Desc;
        private String Url;
        /** The cover shown in link cards. */
        private String ImgUrl;
        /** The contact to reach by SMS or phone. */
        private String phoneNum;
        /** When true, image shares to WeChat Moments and Weibo go without the text. */
        private boolean shareTextTogether;
        /** An image to share in place of the link; neither serialised nor read from JSON. */
        private transient Bitmap bitmap;

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getDescription() {
            return Desc;
        }

        public void setDescription(String description) {
            Desc = description;
        }

        public String getShareUrl() {
            return Url;
        }

        public void setShareUrl(String shareUrl) {
            Url = shareUrl;
        }

        public String getImageUrl() {
            return ImgUrl;
        }

        public void setImageUrl(String imageUrl) {
            ImgUrl = imageUrl;
        }

        public String getPhoneNum() {
            return phoneNum;
        }

        public void setPhoneNum(String phoneNum) {
            this.phoneNum = phoneNum;
        }

        public boolean isShareTextTogether() {
            return shareTextTogether;
        }

        public void setShareTextTogether(boolean shareTextTogether) {
            this.shareTextTogether = shareTextTogether;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }
}
