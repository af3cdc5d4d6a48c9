package app.kit.player.ui.element.contract.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;

import com.quavivik.ocs.playv5.ui.ele.camera.AutoFitTextureView;

import java.io.IOException;

/**
 * Shows the front camera's preview (the back one when there is no front camera) on a texture
 * view for the camera element. Nothing is recorded.
 */
@SuppressWarnings("deprecation")
public class CameraManager {

    private Context context;
    private Camera camera;
    private AutoFitTextureView textureView;

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Opens the camera once the view's surface exists; width and height set the view's aspect ratio.
     */
    public void open(AutoFitTextureView view, int width, int height) {
        close();
        textureView = view;
        if (width > 0 && height > 0) {
            view.setAspectRatio(width, height);
        }
        if (view.isAvailable()) {
            startPreview(view.getSurfaceTexture());
        }
        view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int w, int h) {
                startPreview(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int w, int h) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                close();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    private void startPreview(SurfaceTexture surface) {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open(findCamera());
            if (camera == null) {
                return;
            }
            camera.setPreviewTexture(surface);
            camera.startPreview();
        } catch (RuntimeException | IOException e) {
            close();
        }
    }

    private int findCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return 0;
    }

    public void close() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (textureView != null) {
            textureView.setSurfaceTextureListener(null);
            textureView = null;
        }
    }
}
