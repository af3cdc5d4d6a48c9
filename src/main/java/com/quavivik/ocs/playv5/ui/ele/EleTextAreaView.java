/*
 * Turns a text element into a scrollable text box. It builds the base EleTextView without XML
 * attributes, then turns on a vertical scroll bar and ScrollingMovementMethod so overflowing text
 * scrolls inside the fixed frame.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;

import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.TxtElementInfo;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;

import app.player.listener.ResultCallback;
import app.player.trigger.ScreenAdapter;

import java.util.List;

@SuppressLint("AppCompatCustomView")
public class EleTextAreaView extends EleTextView {

    public EleTextAreaView(Context context,
                           TxtElementInfo elementInfo,
                           LayoutAttributes layoutAttributes,
                           List<OCSEffectInfo> effects,
                           ResultCallback callback,
                           int gravity) {
        super(context, null, elementInfo, layoutAttributes, effects, callback, gravity);

        this.setVerticalScrollBarEnabled(true);
        setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    public void onReady() {
        super.onReady();

        // setScrollBarSize needs API 16, so older devices keep the default bar width; the 6-unit
        // size is scaled to pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setScrollBarSize(ScreenAdapter.getInstance().scaleFloatToPx(6.0F));
        }

    }
    @Override
    public void endAnimation() {
        // Passes to the inherited effectPlayer only when one exists.
        if (effectPlayer != null) {
            effectPlayer.end();
        }
    }


    @Override
    public void setAlpha(float alpha) {
        // Whatever the parent does with alpha, visibility ends up GONE for exactly 0 and VISIBLE
        // otherwise.
        super.setAlpha(alpha);

        if (alpha == 0f) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

}
