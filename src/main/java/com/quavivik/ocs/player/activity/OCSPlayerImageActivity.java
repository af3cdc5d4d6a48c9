/*
 * Shows one image full screen in landscape, with a back button that closes the screen. Callers
 * open it through start, which puts the image location into the intent under the imgUrl key.
 * onCreate then sets up the window, inflates the layout, binds the views, and finally reads that
 * extra and loads it. If UrlCheck accepts the location as a URL, the image loader displays it
 * asynchronously, with memory and disk caching and a placeholder for failed or empty URIs.
 * Anything else is treated as a local file path and decoded synchronously while a progress dialog
 * is up.
 */
package com.quavivik.ocs.player.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import app.player.trigger.UrlCheck;

import java.io.File;

public class OCSPlayerImageActivity extends Activity
{
    public static final String IMG_URL_EXTRA = "imgUrl";
    
    private RelativeLayout container;
    private ImageButton backButton;
    private ImageViewer imageViewer;
    private String imageUrl;
    
    private ProgressDialog progressDialog;
    
    /**
     * RGB_565 stores two bytes per pixel instead of four, which halves bitmap memory but drops the
     * alpha channel.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).showImageOnFail(R.drawable.ocs_note_blankpic_l)
            .showImageForEmptyUri(R.drawable.ocs_note_blankpic_l).bitmapConfig(Bitmap.Config.RGB_565).build();
    
    /**
     * Returns the dialog unshown and indeterminate, meaning a spinner with no percentage; the
     * caller decides when to show and dismiss it.
     */
    public static ProgressDialog createProgressDialog(Context ctx, CharSequence message)
    {
        ProgressDialog dialog = new ProgressDialog(ctx);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        return dialog;
    }
    
    private void initViews()
    {
        // Must run after setContentView, because the findViewById calls look in the inflated
        // layout; the dialog is built here so loadImage can show it later.
        progressDialog = createProgressDialog(this, "请稍候…");
        container = (RelativeLayout) findViewById(R.id.viwContainer);
        backButton = (ImageButton) findViewById(R.id.btnBack);
        imageViewer = (ImageViewer) findViewById(R.id.imgViewer);
        
        backButton.setOnClickListener(backClickListener);
    }
    
    private void loadImage(String imgUrl, ImageView imageContainer)
    {
        // Runs on every load, before either branch below, both of which go through the loader.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        if (UrlCheck.isUrl(imgUrl))
        {
            ImageLoader.getInstance().displayImage(imgUrl, imageContainer, displayOptions);
        }
        else
        {
            // This branch decodes on the calling thread before returning; if the file is missing,
            // the null bitmap goes straight to the view.
            progressDialog.show();
            Bitmap bmp = loadLocalBitmap(imgUrl);
            imageContainer.setImageBitmap(bmp);
            progressDialog.dismiss();
        }
    }
    
    public static Bitmap loadLocalBitmap(String filePath)
    {
        File file = new File(filePath);
        if (!file.exists())
        {
            return null;
        }
        
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        String imagePathStr = "file://" + filePath;
        return ImageLoader.getInstance().loadImageSync(imagePathStr);
    }
    
    private void setupWindow()
    {
        // requestWindowFeature must be called before content is set, or Android throws; that is
        // why onCreate runs this before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
    
    public static void start(Context from, String imgUrl)
    {
        Intent intent = new Intent(from, OCSPlayerImageActivity.class);
        intent.putExtra(IMG_URL_EXTRA, imgUrl);
        
        from.startActivity(intent);
    }
    
    public void loadImageFromIntent()
    {
        // getExtras() is null when the intent has no extras, so this relies on the screen having
        // been opened with the extra set, as start does.
        this.imageUrl = getIntent().getExtras().getString(IMG_URL_EXTRA);
        
        loadImage(imageUrl, imageViewer);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setupWindow();
        
        setContentView(R.layout.ocs_player_image_viewer);
        
        initViews();
        
        loadImageFromIntent();
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
    
    public View.OnClickListener backClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Returns result code 5 with the launching intent, which still holds the imgUrl extra.
            setResult(5, getIntent());
            finish();
        }
    };
    
}
