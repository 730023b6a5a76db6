/*
 * Base for screens that get an image from the camera or gallery, crop it, and hand the cropped
 * file path to the subclass's onImageReady. takePhoto (request 1) has the camera write into a
 * cache file whose name is kept in imageName. pickFromGallery (request 2) asks for any image, and
 * onActivityResult sends either result to cropImage. The cropper's result arrives as request 69,
 * after which initToolbar passes outputUri's path on. imageName is saved with instance state so
 * the camera result can still find its file after the activity is recreated.
 */
package com.braretix.headline;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.braretix.headline.crop.ImageCropper;
import com.braretix.headline.utils.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 图片拍照&&相册
 */
public abstract class ImagePickBaseActivity extends BaseActivity {
    /**
     * Computed once when the class loads; getCacheDirPath also creates the folder so the camera
     * has somewhere to write.
     */
    private static final String cacheDir = getCacheDirPath();

    String imageName;
    protected Uri outputUri;
    /**
     * FileProvider.getUriForFile in takePhoto throws unless a provider with this authority is
     * configured for the app.
     */
    private static final String authority = HeadLineApp.getInstance().getPackageName() + ".fileprovider";

    private ImageCropper applyDefaultCrop(ImageCropper crop) {
        ImageCropper.CropOptions cropOptions = new ImageCropper.CropOptions();
        cropOptions.setQuality(99);
        cropOptions.setFormat(Bitmap.CompressFormat.JPEG);
        cropOptions.setGestures(1, 0, 0);
        cropOptions.setMaxScale(2f);
        return crop.setOptions(cropOptions);
    }

    /**
     * Only a 1:1 ratio caps the result at 300x300; any other pair, including equal values other
     * than 1, caps it at 800x600. For example, cropImage passes 800 and 800, so it gets a square
     * aspect ratio with the 800x600 cap.
     */
    private ImageCropper applyCropSize(ImageCropper crop, float ratioX, float ratioY) {
        crop.reset();
        crop.setAspectRatio(ratioX, ratioY);
        if(ratioX == ratioY && ratioX == 1) {
            crop.setMaxResultSize(300, 300);
        }else{
            crop.setMaxResultSize(800, 600);
        }
        return crop;
    }

    /**
     * Grants read and write access on the output URI to every package whose activity can handle
     * the capture intent, so whichever camera app runs can write the photo.
     */
    private static void grantUriPermissions(Intent captureIntent, Uri cameraOutputUri) {
        Context context = HeadLineApp.getInstance();
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(captureIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for(ResolveInfo resolveInfo : resInfoList) {
            context.grantUriPermission(resolveInfo.activityInfo.packageName, cameraOutputUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

    public static String getCacheDirPath() {
        File file = new File(HeadLineApp.getInstance().getCacheDir(), AppConfig.StoragePaths.photoDir);
        FileUtils.createDirIfMissing(file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    public void cropImage(Uri uri) {
        startCrop(uri, 800, 800);
    }

    protected void startCrop(Uri uri, float ratioX, float ratioY) {
        // Each crop writes to a new external-cache file named by the current time in milliseconds.
        // Sizing, which begins with reset(), is applied before the default options are set.
        outputUri = Uri.fromFile(new File(getExternalCacheDir(), "" + System.currentTimeMillis() + ".jpg"));
        applyDefaultCrop(applyCropSize(ImageCropper.create(uri, outputUri), ratioX, ratioY))
                .doCrop(this);
    }

    public abstract void onImageReady(String fileName);

    public void pickFromGallery() {
        Intent photo = new Intent(Intent.ACTION_PICK, null);
        photo.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");//"image/*"指定获取所有类型的图片
        startActivityForResult(photo, 2);
    }

    public void takePhoto() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_hhmmss", Locale.CHINA);
        long current = System.currentTimeMillis();
        Date date = new Date(current);
        // The name is kept in a field because onActivityResult rebuilds the same file for the crop
        // step. The camera gets the FileProvider URI, while the crop later reads the file through
        // a plain file URI.
        imageName = format.format(date) + ".jpg";
        File file = new File(cacheDir, imageName);
        Uri imageUri = FileProvider.getUriForFile(this, authority, file);
        // 创建用于保存照片的Intent
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 设置系统相机拍摄照片完成后图片文件的存放地址
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        takePictureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        grantUriPermissions(takePictureIntent, imageUri);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(takePictureIntent, 1);
    }

    public void initToolbar() {
        onImageReady(outputUri.getPath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Non-OK results do nothing: no crop and no onImageReady.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    cropImage(Uri.fromFile(new File(cacheDir, imageName)));
                    break;
                case 2:
                    // A null result intent throws here and is caught, so a gallery return without
                    // data produces no crop.
                    try {
                        cropImage(result.getData());
                    }catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;
                case 69:
                    // If the cropper returns no output URI extra, the one chosen in startCrop is
                    // kept.
                    Uri output = result.getParcelableExtra("android.support.v4.OutputUri");
                    if(output != null) {
                        outputUri = output;
                    }
                    initToolbar();
                    break;

            }
            super.onActivityResult(requestCode, resultCode, result);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imageName = savedInstanceState.getString("imageName");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imageName", imageName);
    }

}
