package com.quavivik.imageselector.zoom;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Fade Page Transformer
 * 页面过渡动画
 */
public class FadePageTransformer implements ViewPager.PageTransformer {
    /**
     * minScale is also the floor of the alpha formula's scale term, so every page within one width
     * of the centre keeps at least minAlpha.
     */
    private static float minScale = 0.95f;
    /**
     * Alpha runs from minAlpha at scaleFactor minScale up to 1 at scaleFactor 1. Since scaleFactor
     * reaches minScale once |position| is 0.05, most of a swipe shows 0.8.
     */
    private static float minAlpha = 0.8f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left. 完全隐藏的页面
            view.setAlpha(0);

        } else if (position <= 1) { // [-1,1]
            // Shift the page slightly towards the center while it slides
            float scaleFactor = Math.max(minScale, 1 - Math.abs(position));
            // For a 1080-pixel-wide page at scaleFactor 0.95, horzMargin is 1080 * 0.05 / 6 = 9
            // pixels.
            float vertMargin = pageHeight * (1 - scaleFactor) / 6;
            float horzMargin = pageWidth * (1 - scaleFactor) / 6;
            if (position < 0) {
                view.setTranslationX(horzMargin - vertMargin / 6);
            } else {
                view.setTranslationX(-horzMargin + vertMargin / 6);
            }

            // Fade the page relative to its scale factor.
            view.setAlpha(minAlpha +
                    (scaleFactor - minScale) /
                            (1 - minScale) * (1 - minAlpha));
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0);
        }
    }
}
