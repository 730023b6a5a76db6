/*
 * Shares a ShareItem through plain Android send intents rather than vendor SDKs. Text shares join
 * the title, description and link into one string. Image shares first write the bitmap into the
 * public image store through MediaStore and attach the content URI that comes back. In every image
 * method except shareToQq, the intent is built and launched inside the storage-permission
 * callback, and a null URI ends with an error toast. Targets are either the system chooser or a
 * fixed QQ, WeChat or Weibo activity, named by component or package.
 */
package com.braretix.headline.utils.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.braretix.headline.BaseActivity;
import com.braretix.headline.utils.AppEnums;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.utils.UiUtils;

import java.util.List;

/**
 * 分享内容和图片
 */

public class ShareIntentHelper {
    private Context context;
    private ShareUtil.ShareItem shareItem;

    public ShareIntentHelper(Context context, ShareUtil.ShareItem shareItem) {
        this.context = context;
        this.shareItem = shareItem;
    }

    /**
     * Each call adds a new image to the device gallery; it returns null when MediaStore gives back
     * no URL string.
     */
    private Uri insertImageUri(Bitmap bitmap) {
        String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, null, null);
        return url == null ? null : Uri.parse(url);
    }

    /**
     * Title and description are joined by one space and the link by two; the chooser lets the user
     * pick any app that handles plain text.
     */
    public void shareText() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, shareItem.getTitle() + " " + shareItem.getDescription() + "  " + shareItem.getShareUrl());
        intent.setType("text/plain");
        context.startActivity(Intent.createChooser(intent, "分享到"));
    }

    public void shareToQq(final Bitmap bitmap) {
        // Stops with the target's not-installed message before any intent is built.
        if (!UiUtils.isAppInstalled(context, ShareTarget.QQ_FRIEND.packageName)) {
            ToastUtil.showToast(ShareTarget.QQ_FRIEND.notInstalledMessage);
            return;
        }
        final Intent intent = new Intent(Intent.ACTION_SEND);
        // With a bitmap, the image type and stream are added only in the granted callback; without
        // one, the title goes in the subject and the text carries title, description and link.
        if (bitmap != null) {
            if (UiUtils.checkStoragePermission(context, new BaseActivity.PermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    intent.setType("image/*");
                    Uri imageUri = insertImageUri(bitmap);
                    intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                }

                @Override
                public void onPermissionDenied() {
                    ToastUtil.showToast(AppEnums.PermissionType.EXTRA_STORAGE.tip);
                }
            })) {
                ToastUtil.showToast("未知错误");
            }
        } else {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, shareItem.getTitle());
            intent.putExtra(Intent.EXTRA_TEXT, shareItem.getTitle() + " " + shareItem.getDescription() + shareItem.getShareUrl());
        }
        // NEW_TASK lets the launch work from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Launches QQ's share entry activity directly instead of going through a chooser.
        ComponentName componentName = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        intent.setComponent(componentName);
        context.startActivity(intent);
    }

    /**
     * Uses the item's own bitmap, while the other image methods take the bitmap as an argument.
     */
    public void shareImage() {
        UiUtils.checkStoragePermission(context, new BaseActivity.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                Uri imageUri = insertImageUri(shareItem.getBitmap());
                if (imageUri == null) {
                    ToastUtil.showToast("未知错误");
                    return;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                intent.setType("image/*");
                context.startActivity(Intent.createChooser(intent, "分享到"));
            }

            @Override
            public void onPermissionDenied() {
                ToastUtil.showToast(AppEnums.PermissionType.EXTRA_STORAGE.tip);
            }
        });
    }

    /**
     * Sends to WeChat's timeline activity; when text is not shared together with the image, the
     * combined text goes into the "Kdescription" extra.
     */
    public void shareToWeChatTimeline(final Bitmap bitmap) {
        UiUtils.checkStoragePermission(context, new BaseActivity.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                Uri imageUri = insertImageUri(bitmap);
                if (imageUri == null) {
                    ToastUtil.showToast("未知错误");
                    return;
                }
                Intent intent = new Intent();
                ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                intent.setComponent(componentName);
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                if (!shareItem.isShareTextTogether())
                    intent.putExtra("Kdescription", shareItem.getTitle() + " " + shareItem.getDescription() + "  " + shareItem.getShareUrl());//分享朋友圈的描述
                context.startActivity(intent);
            }

            @Override
            public void onPermissionDenied() {
                ToastUtil.showToast(AppEnums.PermissionType.EXTRA_STORAGE.tip);
            }
        });
    }

    /**
     * Goes straight to WeChat's share activity with no permission check, because nothing is
     * written to storage.
     */
    public void shareTextToWeChat() {
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("ext/plain");//纯文本
        intent.putExtra(Intent.EXTRA_TEXT, shareItem.getTitle() + " " + shareItem.getDescription() + "  " + shareItem.getShareUrl());
        context.startActivity(intent);
    }

    /**
     * Same flow as the timeline share, but it targets WeChat's chat share activity and attaches no
     * text.
     */
    public void shareImageToWeChat(final Bitmap bitmap) {
        UiUtils.checkStoragePermission(context, new BaseActivity.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                Uri imageUri = insertImageUri(bitmap);
                if (imageUri == null) {
                    ToastUtil.showToast("未知错误");
                    return;
                }
                Intent intent = new Intent();
                ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                intent.setComponent(comp);
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                context.startActivity(intent);
            }

            @Override
            public void onPermissionDenied() {
                ToastUtil.showToast(AppEnums.PermissionType.EXTRA_STORAGE.tip);
            }
        });
    }

    /**
     * Looks for a Weibo activity among those that accept image sends. The first one whose package
     * or class name contains the Weibo package runs the permission flow and returns. The toast
     * appears only when none matches, and an empty query result returns silently.
     */
    public void shareToWeibo(final Bitmap bitmap) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, 0);
        if (!resInfo.isEmpty()) {
            boolean isInstalled = false;
            for (ResolveInfo info : resInfo) {
                String pkgName = info.activityInfo.packageName.toLowerCase();
                String name = info.activityInfo.name.toLowerCase();
                if (pkgName.contains("com.sina.weibo") || name.contains("com.sina.weibo")) {
                    isInstalled = true;
                    // Final reference so the anonymous callback can capture the intent.
                    final Intent intent_ = intent;
                    UiUtils.checkStoragePermission(context, new BaseActivity.PermissionCallback() {
                        @Override
                        public void onPermissionGranted() {
                            // When text is not shared together, subject and text extras go out
                            // alongside the image.
                            if (!shareItem.isShareTextTogether()) {
                                intent_.putExtra(Intent.EXTRA_SUBJECT, shareItem.getTitle());
                                intent_.putExtra(Intent.EXTRA_TEXT, shareItem.getTitle() + "  " + shareItem.getDescription() + " " + shareItem.getShareUrl());
                            }
                            Uri imageUri = insertImageUri(bitmap);
                            if (imageUri == null) {
                                ToastUtil.showToast("未知错误");
                                return;
                            }
                            intent_.putExtra(Intent.EXTRA_STREAM, imageUri);
                            // setPackage lets Android pick the Weibo activity that accepts the
                            // send.
                            intent_.setPackage("com.sina.weibo");
                            context.startActivity(intent_);
                        }

                        @Override
                        public void onPermissionDenied() {
                            ToastUtil.showToast(AppEnums.PermissionType.EXTRA_STORAGE.tip);
                        }
                    });

                    return;
                }
            }
            if (!isInstalled) {
                ToastUtil.showToast("未安装新浪微博客户端或新浪微博客户端版本过低！");
            }
        }
    }
}
