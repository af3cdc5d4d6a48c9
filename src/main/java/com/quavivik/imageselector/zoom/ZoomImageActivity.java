/*
 * Shows a list of images full screen in a swipeable pager, with a page counter and a button that
 * saves the current image. Callers pass the list, and optionally a start index, through launch or
 * launchAtPosition. onCreate reads those extras, binds views, wires listeners and then builds the
 * pager, in that order because setupViewPager needs both the list and the views. currentPosition
 * is kept in step by onPageSelected and is the state the save button reads. Each page and the save
 * path turn an ImageItem into a loadable URI through resolveUrl.
 */
package com.quavivik.imageselector.zoom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quavivik.acionbar.ActionBarActivity;
import com.quavivik.imageselector.R;

import app.util.FileUtils;

import app.util.FileNameUtils;
import app.lib.common.util.ToastUtils2;
import app.util.Logger;
import i.l.image.ImageLoaderHelper;
import lib.common.picker.ThemeManager;
import app.storage.StorageUtils;
import app.image.model.ImageItem;

import java.io.File;
import java.util.ArrayList;

/**
 * ZoomImageActivity
 * preview and zoom a list of images
 */
public class ZoomImageActivity extends ActionBarActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private static final String TAG = "ZoomImageActivity";

    /**
     * Extra keys shared by the launch methods and readIntent; the first-number extra holds the
     * zero-based start page.
     */
    private static final String EXTRA_IMAGE_LIST = "bundle_zoom_image_list";
    private static final String EXTRA_FIRST_NUMBER = "bundle_zoom_image_first_number";

    private ViewPagerFixed viewPager;
    private TextView pageNumberView;
    private ImagePagerAdapter pagerAdapter;

    private ArrayList<ImageItem> imageList;
    /**
     * Start page taken from the intent, 0 when the extra is absent.
     */
    private int startIndex;

    private Button saveButton;
    /**
     * Zero-based index of the page on screen; only onPageSelected writes it and onClick reads it.
     */
    private int currentPosition;

    /**
     * No start extra is written here, so readIntent falls back to 0 and the viewer opens at the
     * first image.
     */
    public static void launch(Context context, ArrayList<ImageItem> imageList) {
        Intent intent = new Intent(context, ZoomImageActivity.class);
        intent.putExtra(EXTRA_IMAGE_LIST, imageList);
        context.startActivity(intent);
    }

    public static void launchAtPosition(Context context, ArrayList<ImageItem> imageList, int position) {
        Intent intent = new Intent(context, ZoomImageActivity.class);
        intent.putExtra(EXTRA_IMAGE_LIST, imageList);
        intent.putExtra(EXTRA_FIRST_NUMBER, position);
        // With SINGLE_TOP, an instance already at the top of the task is reused instead of a
        // second one being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save_image_button) {

            // Bounds check before indexing: with 3 images, only positions 0 to 2 reach saveImage.
            if (currentPosition < imageList.size()) {
                ImageItem imageItem = imageList.get(currentPosition);
                saveImage(imageItem);
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_selector_activity_zoom_image);

        getHJActionBar().getBackIcon().setColorFilter(ThemeManager.getInstance().getIconColor());
        getHJActionBar().getRootView().setBackgroundColor(ThemeManager.getInstance().getBackgroundColor());
        getHJActionBar().getTitleText().setTextColor(ThemeManager.getInstance().getTitleColor());

        // Must run before setupViewPager, which reads imageList for the page count and the start
        // clamp.
        readIntent();

        bindViews();
        setListeners();
        setupViewPager();
    }

    private void bindViews() {
        viewPager = findViewById(R.id.view_pager_fixed);
        pageNumberView = findViewById(R.id.number);
        saveButton = findViewById(R.id.save_image_button);
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            imageList = (ArrayList<ImageItem>) intent.getSerializableExtra(EXTRA_IMAGE_LIST);
            startIndex = intent.getIntExtra(EXTRA_FIRST_NUMBER, 0);
        }
    }

    /**
     * 设置图片适配器
     */
    private void setupViewPager() {
        pagerAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // An out-of-range start falls back to the first page: with 3 images, a startIndex of 3 or
        // 7 opens page 0.
        viewPager.setCurrentItem(startIndex < imageList.size() ? startIndex : 0);
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        // Called directly so currentPosition and the label are set even when the pager reports no
        // selection for the initial item, for example when it stays at 0.
        onPageSelected(viewPager.getCurrentItem());

        // The label is the one-based position over the count: currentPosition 2 with 5 images
        // shows "3/5".
        pageNumberView.setText((currentPosition + 1) + "/" + imageList.size());
    }

    private void saveImage(ImageItem imageItem) {
        String path = StorageUtils.getStorageDirectory(this);
        path += File.separator + "images";
        // The copy goes into an images folder under the storage directory with a generated name
        // and a .jpg suffix, whatever the source format.
        String newPath = path + File.separator + FileNameUtils.generateFileName() + ".jpg";

        // copy the image loader's cached file of this image into the images directory
        File targetFile = ImageLoaderHelper.getDiskCacheFile(resolveUrl(imageItem));
        File dstFile = new File(newPath);
        // resolveUrl runs before this try, so its IllegalStateException for an item with neither
        // URL nor path is not caught here; any exception from the copy shows the failure toast.
        try {
            FileUtils.copyFile(targetFile, dstFile);
            // The toast names the folder, not the generated file name.
            ToastUtils2.show(this, getString(R.string.image_selector_save_image_success, path));
        } catch (Exception e) {
            ToastUtils2.show(ZoomImageActivity.this, getString(R.string.image_selector_save_image_fail));
            e.printStackTrace();
        }
    }

    private void setListeners() {
        viewPager.setOnPageChangeListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // position is zero-based, so it is shifted by one for display.
        currentPosition = position;
        // 显示页码
        pageNumberView.setText((position + 1) + "/" + imageList.size());
    }

    public class ImagePagerAdapter extends PagerAdapter {

        /**
         * Private constructor, so only the activity creates the adapter.
         */
        private ImagePagerAdapter() {
        }

        /**
         * 类说明：图片的实例化
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A new view is built on every call, and tapping it closes the whole viewer.
            PhotoView view = new PhotoView(ZoomImageActivity.this);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ZoomImageActivity.this.finish();
                }
            });
            view.setBackgroundColor(Color.BLACK);
            String uri = resolveUrl(imageList.get(position));
            try {
                // If displayImage throws OutOfMemoryError, the page keeps its black background
                // instead of the error propagating.
                ImageLoaderHelper.displayImage(uri, view);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(layoutParams);
            // The view itself is returned as the page key, which is why isViewFromObject compares
            // by identity and destroyItem casts it back to a View.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Logger.print(TAG, " destroyItem position = " + position);
            container.removeView((View) object);
        }

        /**
         * 得到图片的数量
         */
        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as removed on notifyDataSetChanged,
            // so all pages are rebuilt.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private String resolveUrl(ImageItem imageItem) {
        String url = null;
        if (!TextUtils.isEmpty(imageItem.getUrl())) {
            url = imageItem.getUrl();
        } else {
            if (!TextUtils.isEmpty(imageItem.getLocalPath())) {
                url = "file://" + imageItem.getLocalPath();
            } else {
                throw new IllegalStateException("url or path could not be both null");
            }
        }
        return url;
    }
}
