/*
 * Shows a full-screen dialog with one image in a zoomable view and a close button in the top-right
 * corner. The views are rebuilt from scratch on each show and whenever the orientation has
 * changed. A tap, a close gesture from the zoom view, or the close button each dismiss the dialog.
 */
package ocs.player.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.widget.OCSZoomImageView;

import app.player.trigger.DeviceUtils2;
import app.imageload.ImageLoader;
import app.lib.image.util.ScreenSize;

/**
 * 图片放大弹窗
 */
public class ImageZoomDialog extends LoadingDialog implements OCSZoomImageView.OnGestureListener, View.OnClickListener {

    private FrameLayout container;
    private String imageUrl;
    /**
     * Orientation at the last check, true for landscape; refreshOnConfigChange compares against
     * it.
     */
    private boolean lastMode;

    public ImageZoomDialog(@NonNull Context context, String imageUrl) {
        // LoadingDialog's constructor applies the full-screen dialog style.
        super(context);
        this.imageUrl = imageUrl;
        setupDialog();
    }

    private void setupDialog() {
        container = new FrameLayout(getContext());
        setContentView(container);

        // add animation
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.windowAnimations = R.style.ocs_dialog_image_zoom_anim;

        lastMode = DeviceUtils2.isLandscape();
    }

    private void refreshViews() {
        if (container != null) {
            // The old zoom and close views are discarded, so repeated show or refresh calls never
            // stack copies.
            container.removeAllViews();
        }

        OCSZoomImageView ivZoom = createZoomView();
        container.addView(ivZoom);

        // Added after the zoom view, so the FrameLayout draws it on top and it receives touches
        // first.
        ImageView ivClose = createCloseButton();
        container.addView(ivClose);

        ivZoom.setOnInterceptView(ivClose);
    }

    private OCSZoomImageView createZoomView() {
        OCSZoomImageView ivZoom = new OCSZoomImageView(getContext().getApplicationContext());
        ivZoom.setBackgroundColor(Color.parseColor("#22222222"));

        // The image is requested again every time the views are rebuilt.
        ImageLoader.loadUrl(imageUrl, ivZoom);

        // The image fills the container.
        ivZoom.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        ivZoom.setOnGestureListener(this);

        return ivZoom;
    }

    private ImageView createCloseButton() {
        ImageView ivClose = new ImageView(getContext());
        int padding = ScreenSize.dp2px(getContext(), 15.0F);
        ivClose.setPadding(padding, padding, padding, padding);
        ivClose.setImageResource(R.drawable.ocs_image_zoom_closebutton);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 15dp padding on every side enlarges the touch area around the icon.
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        ivClose.setLayoutParams(layoutParams);

        ivClose.setOnClickListener(this);
        return ivClose;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void show() {
        // Rebuilding before super.show() means each show starts with a new zoom view.
        refreshViews();
        super.show();
    }

    @Override
    public void onClick() {
        dismiss();
    }

    @Override
    public void onLongPress() {

    }

    @Override
    public void onCloseGesture() {
        dismiss();
    }

    public void refreshOnConfigChange() {
        boolean isLand = DeviceUtils2.isLandscape();
        // Example: built in portrait (lastMode false) and rotated to landscape, isLand is true, so
        // the views are rebuilt and lastMode becomes true. A further call while still in landscape
        // rebuilds nothing.
        if (lastMode != isLand) {
            refreshViews();
        }
        lastMode = isLand;
    }

    /**
     * Rebuilds unconditionally, unlike refreshOnConfigChange.
     */
    public void refreshZoomView() {
        refreshViews();
    }
}
