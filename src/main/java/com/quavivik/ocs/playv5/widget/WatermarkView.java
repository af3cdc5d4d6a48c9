package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import com.quavivik.ocs.player.R;

import app.player2.PlayerBusiness;
import app.config.LessonItem;
import app.ui.WatermarkLoader;
import app.imageload.ImageLoader;
import app.player.trigger.ScreenAdapter;

/**
 * 类WatermarkView.java的实现描述：页面水印
 */
public class WatermarkView extends LinearLayout {
    private ImageView watermarkImage;
    private ImageView pageIcon;
    private String copyrightText = null;
    private int pageWatermark;
    private Space segmentingLine;

    public WatermarkView(Context context) {
        super(context);
        applyLayout();
        loadWatermark(context);
    }

    /**
     * Height is always the scaled watermark height; the width is scaled only when it is a real
     * size, because WRAP_CONTENT is a negative flag value that scaling would alter.
     */
    private ImageView createImageView(int width) {
        ImageView imageView = new ImageView(getContext());

        int height = getMyHeight();
        if (width != LayoutParams.WRAP_CONTENT) {
            width = scaleDimension(width);
        }

        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(width, height);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(layoutParams);
        imageView.setAdjustViewBounds(true);

        return imageView;
    }

    private void applyLayout() {
        ViewGroup.MarginLayoutParams param = new ViewGroup.MarginLayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(param);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        this.setLayoutParams(lp);
        this.setOrientation(HORIZONTAL);

        int padding = getMargin();
        this.setPadding(0, padding, padding, 0);
    }

    private Space getSegmentingLine(){
        Space space=new Space(getContext());
        space.setMinimumWidth(getMargin());
        space.setMinimumHeight(10);
        return space;
    }
    private void loadWatermark(Context context) {
        LessonItem item = PlayerBusiness.getInstance().getCurrentLesson();

        if(item == null) {
            return;
        }

        if ( PlayerBusiness.getInstance().getCourseware() != null) {
            copyrightText = PlayerBusiness.getInstance().getCourseware().copyrightWatermark;
        }
        pageWatermark= item.mPageWatermark;
        if (TextUtils.isEmpty(copyrightText) && pageWatermark == 0) {
            return;
        }

        if (item.mVersion.equals("3")) {
            WatermarkLoader.loadWatermark(getContext(), "" + item.mLessonID, new WatermarkLoader.WatermarkCallback() {
                @Override
                public void onSuccess(String url) {
                    if (!TextUtils.isEmpty(url)) {
                        watermarkImage = createImageView(LayoutParams.WRAP_CONTENT);
                        ImageLoader.loadUrl(url, watermarkImage);
                        // Inserted at index 0 so that the image precedes the spacer and icon even
                        // when the callback arrives after they were added.
                        addView(watermarkImage, 0);
                    }
                }

                @Override
                public void onFail(int rc, String msg) {

                }
            });
        }

        else{
            if (!TextUtils.isEmpty(copyrightText)) {
                watermarkImage = createImageView(LayoutParams.WRAP_CONTENT);
                ImageLoader.loadUrl(copyrightText, watermarkImage);
                addView(watermarkImage,0);
            }
        }
        if(pageWatermark>0){

            addView(segmentingLine=getSegmentingLine());
            // The icon's width and height come from the same dimension scaled the same way, so it
            // is square; pageWatermark is used as a drawable resource id.
            pageIcon=createImageView(getResources().getDimensionPixelSize(R.dimen.ocs_watermark_width1));
            pageIcon.setImageResource(pageWatermark);
            addView(pageIcon);

        }
    }

    /**
     *对dimen里边的固定尺寸其他的会使用此方法进行scale操作
     *
     * @param unitSize 1280 x 720拿到的値
     */
    public int scaleDimension(int unitSize) {
        return scaleByScreen(unitSize);
    }

    /**
     * Lessons other than version 3 use ScreenAdapter's own scaling. Otherwise the size is scaled
     * against a 1280 by 720 reference by the smaller axis factor and rounded up, and a missing
     * axis is derived from the other at 16:9. Example: 1920 by 1200 gives factors of 1.5 and about
     * 1.67, so 20 becomes 30.
     */
    public int scaleByScreen(float size) {

        if (PlayerBusiness.getInstance().getCurrentLesson() != null
                && !"3".equals(PlayerBusiness.getInstance().getCurrentLesson().mVersion)) {
            return ScreenAdapter.getInstance().scaleFloatToPxCeil(
                    size);
        }

        int screenWidth = ScreenAdapter.getInstance().getScreenWidth(
                this.getContext());
        int screenHeight = ScreenAdapter.getInstance().getScreenHeight(
                this.getContext());

        if (screenWidth <= 0 && screenHeight > 0)
            screenWidth = (int) (1280 * (float) screenHeight / (float) 720);
        float scaleW = (float) screenWidth / (float) 1280;

        if (screenHeight <= 0 && screenWidth > 0) {
            screenHeight = (int) (720 * (float) screenWidth / (float) 1280);
        }
        float scaleH = (float) screenHeight / (float) 720;

        float scaleRadio = scaleW < scaleH ? scaleW : scaleH;
        return (int) Math.ceil(scaleRadio * size);
    }


    public int getMargin() {
        return scaleByScreen(getResources().getDimensionPixelSize(R.dimen.ocs_watermark_paddding));
    }

    public int getMyHeight() {
        return scaleByScreen(getResources().getDimensionPixelSize(R.dimen.ocs_watermark_width1));
    }

    /**
     * 按当前屏幕尺寸重新计算边距和图片大小。
     */
    public void refreshLayout() {
        int padding = getMargin();

        this.setPadding(0, padding, padding, 0);

        if(watermarkImage!=null) {
            ViewGroup.LayoutParams params = watermarkImage.getLayoutParams();
            int height = getMyHeight();

            params.height = height;
            watermarkImage.setLayoutParams(params);
        }

        if(pageIcon!=null){
            ViewGroup.LayoutParams params=pageIcon.getLayoutParams();
            int iconWidth =getResources().getDimensionPixelSize(R.dimen.ocs_watermark_width1);
            params.height = getMyHeight();
            params.width=getMyHeight();
            pageIcon.setLayoutParams(params);
        }

        if(segmentingLine!=null){
            segmentingLine.setMinimumWidth(padding);
        }
    }
}
