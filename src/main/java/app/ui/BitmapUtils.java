/*
 * Picks a BitmapFactory sample size so that large images decode at roughly a requested size, and
 * resizes decoded bitmaps with a Matrix. computeInitialSampleSize derives a raw factor from the
 * image bounds in the options. computeSampleSize rounds that factor to a power of two up to 8, or
 * to a multiple of 8 beyond it. decodeSampledFile runs a bounds-only decode before the full one,
 * so the bounds exist when the factor is computed.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public final class BitmapUtils {

    /**
     * lowerBound is the smallest factor that keeps the area under maxNumOfPixels, and upperBound
     * is the largest that keeps both sides at least minSideLength; -1 turns either limit off, and
     * a missing side limit makes upperBound 128. Example: a 4000x3000 image with limits 500 and
     * 250000 gives lowerBound ceil(sqrt(48)) = 7 and upperBound min(8, 6) = 6, so the conflict
     * returns 7.
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options,
                                                int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // 根据设定的最大像素和最小像素限定，算出取样后的图片大小
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
                .sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
                .floor(w / minSideLength), Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            return lowerBound;
        }
        // When both limits are set and agree, the side limit wins and upperBound is returned.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else
        {
            return upperBound;
        }

    }

    public static int computeSampleSize(BitmapFactory.Options options,
                                        int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength,
                maxNumOfPixels);
        int roundedSize;
        // Small factors round up to a power of two, so 3 becomes 4 and 7 becomes 8; larger ones
        // round up to a multiple of 8, so 11 becomes 16.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            // 向上取整为8的倍数
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    public static BitmapFactory.Options createDecodeOptions(int width,
                                                            int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (width > 0 && height > 0) {
            options.inJustDecodeBounds = true;

            options.inSampleSize = computeSampleSize(options,
                    Math.min(width, height), width * height);

            options.inJustDecodeBounds = false;
            options.inInputShareable = true;
            options.inPurgeable = true;
            options.inScaled = false;
        }
        return options;
    }

    /**
     * Returns null when decoding runs out of memory. A width or height of zero or less skips
     * sampling, and the file decodes at full size.
     */
    public static Bitmap decodeSampledFile(String path, int width, int height) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = createDecodeOptions(width, height);
            if (width > 0 && height > 0) {
                // The bounds-only pass fills outWidth and outHeight without allocating pixels, so
                // the sample size below is based on the real image size; a 500x500 target passes
                // 500 as the side limit and 250000 as the pixel limit.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                options.inSampleSize = computeSampleSize(options,
                        Math.min(width, height), width * height);
                options.inJustDecodeBounds = false;
            }
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * wScale and hScale act as target sizes in pixels, not factors, because each is divided by the
     * current side. A 200x100 bitmap with 400 and 50 gets factors 2 and 0.5 and comes back 400x50;
     * the final true turns on filtering.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, double wScale, double hScale) {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) wScale / width, (float) hScale / height);
        return Bitmap
                .createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix,
                        true);
    }

}
