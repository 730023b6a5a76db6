/*
 * Shows a swipeable full-screen gallery of article images and lets the user save the image on
 * screen to external storage. Callers pass the image list and a start index through start();
 * initToolbar reads them back in onCreate, which then builds one page per image and a page
 * counter. The page listener keeps position and imageUrl in step with the visible page. The save
 * button asks for the storage permission, and when it is granted the cached file for imageUrl is
 * copied into a folder named after the app and registered with the media store.
 */
package com.braretix.headline;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gardato.aqq.R;
import com.obdeno.common.util.ActivityUtil;
import com.obdeno.common.util.FileNameUtil;
import com.braretix.headline.adapter.BannerPagerAdapter;
import com.braretix.headline.cache.util.CacheUtils;
import com.braretix.headline.callback.TapListener;
import com.braretix.headline.data.ArticleDetailData;
import com.braretix.headline.event.IntHolder;
import com.braretix.headline.utils.AppEnums;
import com.braretix.headline.utils.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class ImagesShowActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private ArrayList<ArticleDetailData.ArticleImageData> imageList;
    private TextView pageText;
    /**
     * Pages built in onCreate, one per entry of imageList and in the same order, so a page index
     * is also a list index.
     */
    private ArrayList<View> viewList;
    /**
     * Index of the visible page; it starts from the "position" extra and is overwritten by
     * onPageSelected.
     */
    private int position;
    private TextView saveButton;
    /**
     * URL of the image the save action uses; it is empty until initToolbar runs and is replaced on
     * every page change.
     */
    private String imageUrl = "";

    /**
     * Packs the list and start index under the keys "list" and "position" that initToolbar reads;
     * the list goes through putSerializable, so its elements must be serializable too.
     */
    public static void start(Context context, ArrayList<ArticleDetailData.ArticleImageData> list, int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", list);
        bundle.putInt("position", position);
        ActivityUtil.startActivity(context, ImagesShowActivity.class, false, bundle);
    }

    /**
     * Copies oldPath to newPath in 1444-byte chunks and prints the running byte count after each
     * chunk; if oldPath does not exist nothing is written, and any exception is printed and
     * swallowed, so nothing reports success or failure to the caller.
     */
    private void copyFile(String oldPath, String newPath) {
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                // read returns -1 at end of file; only the count it returns is written, so a short
                // final chunk is not padded.
                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread; //字节数 文件大小
                    System.out.println(bytesum);
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        }
    }

    /**
     * Restores the list and start index passed by start(); with no extras the list stays null and
     * the index stays 0. imageUrl is seeded from the first image, and onPageSelected replaces it
     * once another page is selected.
     */
    private void initToolbar() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            imageList = (ArrayList<ArticleDetailData.ArticleImageData>) extras.getSerializable("list");
            position = extras.getInt("position");
            if (imageList != null && imageList.size() > 0) {
                imageUrl = imageList.get(0).getImgUrl();
            }
        }
    }

    /**
     * Runs the save flow each time the save button is pressed: it requests the storage permission
     * with request code 100 and does the work only in the granted callback.
     */
    private void initViews() {
        BaseActivity.PermissionCallback permissionCallback = new BaseActivity.PermissionCallback() {

            @Override
            public void onPermissionGranted() {
                // The target folder is the external storage root plus the app name; mkdir creates
                // only this last level.
                File saveFile = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
                if (!saveFile.exists() && !saveFile.isDirectory()) {
                    saveFile.mkdir();
                }
                // The save copies the file already cached for the visible image, so an image with
                // no cached path only produces the toast.
                String imgPath = CacheUtils.getCachedFilePath(imageUrl, ImagesShowActivity.this);
                if (TextUtils.isEmpty(imgPath)) {
                    ToastUtil.showToast("图片地址为空,保存失败");
                    return;
                }
                // inJustDecodeBounds reads only the header and fills outMimeType without
                // allocating pixels; an unreadable file leaves the MIME type empty, and the
                // extension falls back to jpg.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imgPath, options);
                String mimeType = options.outMimeType;
                String type;
                if (TextUtils.isEmpty(mimeType)) {
                    type = "jpg";
                } else {
                    // Drops the leading "image/" (6 characters), so "image/png" becomes the
                    // extension "png".
                    type = mimeType.substring(6, mimeType.length());
                }
                String saveName = FileNameUtil.fromPath(imgPath) + "." + type;
                File file = new File(saveFile.getAbsolutePath(), saveName);
                // An older file with the same name is removed first, so the copy replaces it.
                if (file.exists()) {
                    file.delete();
                }
                copyFile(imgPath, file.getAbsolutePath());
                ToastUtil.showToast("已保存到" + saveFile.getAbsolutePath());
                try {
                    // Also inserts the image into the MediaStore images table with the app name as
                    // description; a FileNotFoundException here is only printed.
                    MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), file.getName(), getString(R.string.app_name));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.parse("file://" + file.getAbsolutePath());
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);
            }

            @Override
            public void onPermissionDenied() {
                showToast(AppEnums.PermissionType.EXTRA_STORAGE.tip);
            }
        };
        requestPermission(this, AppEnums.PermissionType.EXTRA_STORAGE.permission, "", 100, permissionCallback);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.activity_stay, R.anim.scale_alpha_anim_gone);
    }

    @Override
    public void onClick(View view) {
        // Only the save button is registered with this listener.
        switch (view.getId()) {
            case R.id.tv_save:
                initViews();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_show);
        hideActionBar();
        // Must run before the pages are built, because it fills imageList and position.
        initToolbar();
        saveButton = (TextView) findViewById(R.id.tv_save);
        saveButton.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.vp);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the field, the counter and imageUrl in step with the page now shown; for
                // example, selecting index 2 of 5 shows "3/5" and makes the save act on the third
                // image.
                ImagesShowActivity.this.position = position;
                pageText.setText((ImagesShowActivity.this.position + 1) + "/" + imageList.size());
                imageUrl = imageList.get(position).getImgUrl();

                IntHolder holder = new IntHolder();
                holder.setValue(ImagesShowActivity.this.position);
                // Posted sticky through EventBus, so a subscriber that registers after the swipe
                // still receives the latest index.
                de.greenrobot.event.EventBus.getDefault().postSticky(holder);
            }
        });
        // Looked up before setCurrentItem below, because the page listener writes to pageText.
        pageText = (TextView) findViewById(R.id.text);
        // With no images nothing is inflated and no adapter is set, so the pager stays empty.
        if (imageList != null && imageList.size() > 0) {
            viewList = new ArrayList<>();
            for (int i = 0; i < imageList.size(); i++) {
                ArticleDetailData.ArticleImageData imageData = imageList.get(i);
                View view = getLayoutInflater().inflate(R.layout.image_show_item, null);
                SimpleDraweeView img = (SimpleDraweeView) view.findViewById(R.id.imageView);
                String imgUrl = imageData.getImgUrl();
                String imgPath = CacheUtils.getCachedFilePath(imgUrl, this);
                if (!TextUtils.isEmpty(imgPath)) {
                    imgUrl = "file://" + imgPath;
                }
                // Autoplay lets animated images start as soon as they are loaded.
                DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(imgUrl).setAutoPlayAnimations(true).build();
                img.setController(controller);
                viewList.add(view);
            }

            // Tapping a page closes the screen with the same exit animation as the back key.
            BannerPagerAdapter pagerAdapter = new BannerPagerAdapter(viewList, new TapListener() {
                @Override
                public void onTap() {
                    ImagesShowActivity.this.finish();
                    overridePendingTransition(R.anim.activity_stay, R.anim.scale_alpha_anim_gone);
                }
            });
            viewPager.setAdapter(pagerAdapter);
            // The counter is one-based: start index 0 with 5 images shows "1/5".
            pageText.setText((position + 1) + "/" + imageList.size());
            viewPager.setCurrentItem(position);
        }
    }
}
