/*
 * Full-screen, title-less image viewer launched through start() with a string in the "imgUrl"
 * extra. After binding views, it checks the string with TimeStringUtils.containsUrl: strings that
 * pass go to the app's ImageLoader. All others are treated as local file paths and decoded
 * synchronously with Universal Image Loader. The back button returns result code 5 with the
 * launching intent and finishes.
 */
package com.quavivik.ocs.playv5;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.ui.ImageViewer;

import app.imageload.ImageLoader;
import app.ui.TimeStringUtils;

import java.io.File;

/**
 * 全屏查看图片的界面
 */

public class OCSPlayerImageActivity extends Activity {
    //图片链接地址
    public static final String EXTRA_IMG_URL = "imgUrl";
    //返回按钮
    private ImageButton backButton;
    //链接地址
    private String imageUrl;
    //图片容器
    private ImageViewer imageViewer;
    private ProgressDialog progressDialog;
    private RelativeLayout container;

    /**
     * Builds an indeterminate dialog with the given message but does not show it; the caller
     * decides when.
     */
    public static ProgressDialog createProgressDialog(Context context, CharSequence message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        return dialog;
    }

    private void bindViews() {
        progressDialog = createProgressDialog(this, "请稍候…");
        container = (RelativeLayout) findViewById(R.id.viwContainer);
        backButton = (ImageButton) findViewById(R.id.btnBack);
        imageViewer = (ImageViewer) findViewById(R.id.imgViewer);
        backButton.setOnClickListener(backClickListener);
    }

    private void loadImage(String imageUrl, ImageView imageViewer) {
        if (TimeStringUtils.containsUrl(imageUrl)) {
            ImageLoader.loadUrl(imageUrl, imageViewer);
        } else {
            // The decode runs on the calling thread between show and dismiss.
            progressDialog.show();
            // A missing file yields a null bitmap, which leaves the view with no image.
            imageViewer.setImageBitmap(decodeBitmap(imageUrl));
            progressDialog.dismiss();
        }
    }

    public static Bitmap decodeBitmap(String imageUrl){
        File file = new File(imageUrl);
        if (!file.exists()) {
            return null;
        }
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearDiskCache();
        return com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImageSync("file://" + imageUrl);
    }


    private void setupWindow() {
        // Android requires requestWindowFeature before setContentView, which is why onCreate calls
        // setupWindow first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void start(Context context, String imgUrl) {
        Intent intent = new Intent(context, OCSPlayerImageActivity.class);
        intent.putExtra(EXTRA_IMG_URL, imgUrl);
        context.startActivity(intent);
    }

    public void loadImageFromIntent() {
        // start() always puts this extra. An intent launched without any extras would make
        // getExtras() return null here.
        imageUrl = getIntent().getExtras().getString(EXTRA_IMG_URL);
        loadImage(imageUrl, imageViewer);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.ocs_player_image_viewer);
        bindViews();
        loadImageFromIntent();
    }

    public View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Returns result code 5 together with the original intent to the caller.
            setResult(5, getIntent());
            finish();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
