package app.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyBitmap;

/**
 * Robolectric's legacy bitmap shadow hands back the source itself from a whole-bitmap
 * createBitmap, also for a mutable source, where Android copies it (and returns the source only
 * when it is immutable). A view capture copies the view's drawing cache that way before the cache
 * is recycled; this shadow copies as Android does. The native graphics mode, which needs no such
 * shadow, has no Linux Arm build.
 */
@Implements(Bitmap.class)
public class ShadowCopyingBitmap extends ShadowLegacyBitmap {
    @Implementation
    protected static Bitmap createBitmap(Bitmap src, int x, int y, int width, int height, Matrix m, boolean filter) {
        if (src.isMutable() && x == 0 && y == 0 && width == src.getWidth() && height == src.getHeight()
                && (m == null || m.isIdentity())) {
            return src.copy(src.getConfig(), true);
        }
        return ShadowLegacyBitmap.createBitmap(src, x, y, width, height, m, filter);
    }
}
