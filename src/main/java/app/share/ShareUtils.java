/*
 * Static helpers that prepare images for sharing. They load local or remote images into Bitmaps
 * and copy content, asset and drawable sources to cache files named from an MD5 of the source
 * string. They also encode JPEG thumbnails that must fit a byte cap. buildThumbnailBytes calls
 * loadBitmap, which downloads an http image into the getSharePath file. It then reads that same
 * file by path through extractThumb or extractLargeThumb, so the cache path is the shared state
 * between the two steps. On failure a toast and a report are posted through runOnUiThread.
 * UriScheme classifies and strips URI prefixes for copyToLocalCache.
 */
package app.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.quavivik.restvolley.download.RestVolleyDownload;
import com.quavivik.restvolley.image.ImageLoadOption;
import com.quavivik.restvolley.image.RestVolleyImageLoader;

import app.share.model.ShareModel;
import app.share.wechat.MiniProgramMedia;
import app.storage.StorageUtils;
import app.util.FileUtils;
import app.sdk.common.util.HashUtils;
import app.util.Logger;
import app.lib.common.util.ToastUtils2;
import support.check.Conditions;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

public class ShareUtils {
    private static final String TAG = "ShareUtils";

    /**
     * Chunk size of the copy loop in copyToLocalCache, 10240 bytes per read.
     */
    public static final int BUFFER_SIZE = 10 * 1024;

    /**
     * default width
     */
    public static final int DEFAULT_WIDTH = 240;

    /**
     * default height
     */
    public static final int DEFAULT_HEIGHT = 240;

    /**
     * 1024
     */
    public static final int UNIT_SIZE = 1024;

    /**
     * 1024
     */
    public static final int BLOCK_SIZE = 1024;

    /**
     * Byte cap that ends the quality loop in extractLargeThumb.
     */
    public static final int MAX_THUMB_BYTES = 128 * 1024; // 默认128KB
    /**
     * Byte cap that ends the quality loop in extractThumb.
     */
    public static final int MAX_MINI_THUMB_BYTES = 32 * 1024; // 默认32KB
    /**
     * Quality falls by this much per encoding pass from MAX_QUALITY, so a thumbnail is tried at
     * most ten times, at 100, 90, and so on down to 10.
     */
    public static final int QUALITY_STEP = 10;
    public static final int MAX_QUALITY = 100;

    /**
     * Upper bound on outHeight*outWidth/inSampleSize in both thumbnail extractors; inSampleSize is
     * raised until the quotient fits.
     */
    private static final int MAX_PIXELS = 2764800;

    /**
     * The same URL always maps to the same file, so this path serves as the cache key for
     * loadScaledBitmap, buildThumbnailBytes and copyToLocalCache. The name ends in .png whatever
     * the content's format.
     */
    public static String getSharePath(Context context, String imageUrl) {
        return StorageUtils.getCacheDirPath(context) + File.separator + HashUtils.Md5Helper.md5(imageUrl) + "_share.png";
    }

    public static boolean isAtLeastNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * 工具类：drawable转bitmap
     *
     * @param drawable drawable
     * @return bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable hands back its own backing bitmap instead of drawing into a new one.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Other drawables are rendered at their intrinsic size; if the intrinsic width or height
        // is not positive, createBitmap throws IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable
                .getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Despite the names, targetW is compared with the image height and targetH with the width, and
     * createScaledBitmap receives (targetH, targetW) as (width, height). Example: a 4000-wide,
     * 3000-high image with both targets 240 gives scaleW 12.5 and scaleH 16.67, so scale is 16.
     * targetW becomes 240*3000/4000 = 180, and the result is 240 wide by 180 high.
     */
    public static byte[] extractLargeThumb(String imgPath, int targetW, int targetH) {
        // Precondition: a non-empty path and positive bounds.
        Conditions.assertTrue(imgPath != null && !imgPath.equals("") && targetW > 0 && targetH > 0);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        try {
            // The bounds-only pass fills outWidth and outHeight without allocating pixels; the
            // null check before recycle only guards that pass.
            opts.inJustDecodeBounds = true;
            Bitmap bmp;
            bmp = BitmapFactory.decodeFile(imgPath, opts);
            if (bmp != null)
                bmp.recycle();
            // 通过计算出合适的缩放比来既保证图片的大小适中又不失真
            double scaleW = opts.outHeight * 1.0 / targetW;
            double scaleH = opts.outWidth * 1.0 / targetH;
            // Taking the larger ratio makes the decoded image fit inside both bounds; the ratio is
            // truncated toward zero.
            int scale = (int) (scaleW < scaleH ? scaleH : scaleW);
            opts.inSampleSize = scale;
            if (opts.inSampleSize <= 1)
                opts.inSampleSize = 1;
            // Example: 12,000,000 pixels at inSampleSize 16 gives 750,000, which is under
            // MAX_PIXELS, so no increments happen.
            while (opts.outHeight * opts.outWidth / opts.inSampleSize > MAX_PIXELS)
                opts.inSampleSize++;
            // Only the shorter side is recomputed, so the aspect ratio of the source is kept.
            if (scaleW < scaleH) {
                targetW = (int) (targetH * 1.0 * opts.outHeight / opts.outWidth);
            } else {
                targetH = (int) (targetW * 1.0 * opts.outWidth / opts.outHeight);
            }
            opts.inJustDecodeBounds = false;
            // RGB_565 uses 2 bytes per pixel and has no alpha, which halves memory compared with
            // ARGB_8888.
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            bmp = BitmapFactory.decodeFile(imgPath, opts);
            // An unreadable or non-image file ends here with null.
            if (bmp == null)
                return null;
            Bitmap resizedBmp = Bitmap.createScaledBitmap(bmp, targetH, targetW, true);
            // createScaledBitmap can return the same instance when the size already matches, so
            // the source is recycled only when a new bitmap was made.
            if (resizedBmp != bmp)
                bmp.recycle();
            if (resizedBmp != null)
                bmp = resizedBmp;
            int compressedQuality = MAX_QUALITY;
            int bytesSize;
            byte[] bitmapBytes;
            ByteArrayOutputStream bao;
            // 逐步降低压缩质量，直到大小不超过上限
            do {
                bao = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, compressedQuality, bao);
                bitmapBytes = bao.toByteArray();
                bytesSize = bitmapBytes.length;
                try {
                    bao.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // After ten passes quality reaches 0 and the loop stops; the last bytes are
                // returned even if they still exceed MAX_THUMB_BYTES.
                compressedQuality -= QUALITY_STEP;
            } while (compressedQuality >= QUALITY_STEP && bytesSize > MAX_THUMB_BYTES);
            bmp.recycle();
            return bitmapBytes;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same two-pass decode, scaling and quality loop as extractLargeThumb, with the same
     * height-then-width use of targetW and targetH; only the byte cap differs,
     * MAX_MINI_THUMB_BYTES instead of MAX_THUMB_BYTES.
     */
    public static byte[] extractThumb(String imgPath, int targetW, int targetH) {
        Conditions.assertTrue(imgPath != null && !imgPath.equals("") && targetW > 0 && targetH > 0);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        try {
            opts.inJustDecodeBounds = true;
            Bitmap bmp;
            bmp = BitmapFactory.decodeFile(imgPath, opts);
            if (bmp != null)
                bmp.recycle();
            // 通过计算出合适的缩放比来既保证图片的大小适中又不失真
            double scaleW = opts.outHeight * 1.0 / targetW;
            double scaleH = opts.outWidth * 1.0 / targetH;
            int scale = (int) (scaleW < scaleH ? scaleH : scaleW);
            opts.inSampleSize = scale;
            if (opts.inSampleSize <= 1)
                opts.inSampleSize = 1;
            while (opts.outHeight * opts.outWidth / opts.inSampleSize > MAX_PIXELS)
                opts.inSampleSize++;
            if (scaleW < scaleH) {
                targetW = (int) (targetH * 1.0 * opts.outHeight / opts.outWidth);
            } else {
                targetH = (int) (targetW * 1.0 * opts.outWidth / opts.outHeight);
            }
            opts.inJustDecodeBounds = false;
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            bmp = BitmapFactory.decodeFile(imgPath, opts);
            if (bmp == null)
                return null;
            Bitmap resizedBmp = Bitmap.createScaledBitmap(bmp, targetH, targetW, true);
            if (resizedBmp != bmp)
                bmp.recycle();
            if (resizedBmp != null)
                bmp = resizedBmp;
            int compressedQuality = MAX_QUALITY;
            int bytesSize;
            byte[] bitmapBytes;
            ByteArrayOutputStream bao;
            // 逐步降低压缩质量，直到大小不超过上限
            do {
                bao = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, compressedQuality, bao);
                bitmapBytes = bao.toByteArray();
                bytesSize = bitmapBytes.length;
                try {
                    bao.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Encodings run at 100 down to 10; the bytes from the final pass are returned even
                // if still over 32 KB.
                compressedQuality -= QUALITY_STEP;
            } while (compressedQuality >= QUALITY_STEP
                    && bytesSize > MAX_MINI_THUMB_BYTES);
            bmp.recycle();
            return bitmapBytes;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取bitmap占用的内存大小
     */
    public static int getBitmapSize(Bitmap bitmap) {
        // Null counts as zero bytes.
        if (bitmap == null)
            return 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later, the allocation size can exceed the pixel byte count when a
            // bitmap reuses a larger buffer.
            return bitmap.getAllocationByteCount();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }
        // 低版本上bitmap占用的内存大小，可通过位图的每行字节数*高度计算。
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * 每个像素占用的字节数
     */
    public static int getBytesPerPixel(Bitmap bitmap) {
        if (bitmap == null)
            return 1; // to avoid / ZERO
        // Example: an ARGB_8888 bitmap 100 pixels wide has 400 row bytes, giving 4.
        return bitmap.getRowBytes() / bitmap.getWidth();
    }

    public static boolean isLocalPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return path.startsWith("/");
    }

    public static boolean isHttpUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        path = path.trim().toLowerCase();
        return path.startsWith("http://") || path.startsWith("https://") || path.startsWith("ftp://");
    }

    public static boolean isImageOnly(ShareModel data) {
        if (data == null)
            return false;
        // True only when there is no title, no description and no media, but an image URL is
        // present.
        if (TextUtils.isEmpty(data.shareTitle) && TextUtils.isEmpty(data.description)
                && data.shareMedia == null && !TextUtils.isEmpty(data.imageUrl)) {
            return true;
        }
        return false;
    }

    public static boolean isWeiboInstalled(Context context) {
        boolean bInstalled = false;
        try {
            // Every installed package is scanned for one exact package name; any exception leaves
            // the result false.
            List<PackageInfo> pmList = context.getPackageManager().getInstalledPackages(0);
            if (pmList != null) {
                for (int j = 0; j < pmList.size(); j++) {
                    if (pmList.get(j).packageName.equals("com.sina.weibo")) {
                        bInstalled = true;
                        break;
                    }
                }
            }
        } catch (Exception ace) {
            ace.printStackTrace();
        }
        return bInstalled;
    }

    public static Bitmap loadBitmap(final Context context, final String imagePath) {
        // Zero bounds make loadScaledBitmap use a default ImageLoadOption with no size limit.
        return loadScaledBitmap(context, imagePath, 0, 0);
    }

    public static Bitmap loadScaledBitmap(final Context context, final String imagePath,
                                          int targetW, int targetH) {
        // An empty path loads the default share image directly, without the size option.
        if (TextUtils.isEmpty(imagePath)) {
            return RestVolleyImageLoader.instance(context).syncLoadImage("file://"
                    + ShareManager.shareImagePath);
        }
        Bitmap bitmap = null;
        ImageLoadOption option;
        // Size limits apply only when both bounds are nonzero; one zero bound disables both.
        if (targetW != 0 && targetH != 0) {
            option = ImageLoadOption.create().maxHeight(targetH).maxWidth(targetW);
        } else {
            option = ImageLoadOption.create();
        }
        if (ShareUtils.isHttpUrl(imagePath)) {
            String imgCache = ShareUtils.getSharePath(context, imagePath);
            File cacheFile = new File(imgCache);
            // The download happens only when no cache file exists; an existing file is reused as
            // is.
            if (!cacheFile.exists()) {
                RestVolleyDownload.syncDownload(context, imagePath, imgCache);
            }
            bitmap = RestVolleyImageLoader.instance(context).syncLoadImage(
                    "file://" + imgCache, option);
        } else {
            bitmap = RestVolleyImageLoader.instance(context).syncLoadImage(
                    "file://" + imagePath, option);
        }
        // Any load failure, local or remote, falls back to the default share image at the same
        // size option.
        if (bitmap == null) {
            // 加载失败时使用默认分享图
            bitmap = RestVolleyImageLoader.instance(context).syncLoadImage(
                    "file://"
                            + ShareManager.shareImagePath, option);
        }
        // The toast and report need an Activity to reach the UI thread; with any other Context,
        // null is returned silently.
        if (bitmap == null && context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils2.show(
                            context,
                            ShareManager.getInstance(context)
                                    .getRequestImgErrorToast(context));
                    ShareReporter.reportEvent("10004", imagePath);
                }
            });
        }
        return bitmap;
    }

    public static byte[] getThumbnailBytes(
            final Activity activity, final ShareModel model, int targetWidth, int targetHeight) {
        return buildThumbnailBytes(activity, model, targetWidth, targetHeight, false);
    }

    public static byte[] buildThumbnailBytes(
            final Activity activity, final ShareModel model, int targetWidth, int targetHeight, boolean allowTypeGif) {
        // For an http URL this downloads the image into the getSharePath file, which the
        // extraction below reads by path.
        Bitmap bitmap = loadBitmap(activity, model.imageUrl);
        if (bitmap == null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils2.show(
                            activity,
                            ShareManager.getInstance(activity)
                                    .getRequestImgErrorToast(activity));
                    ShareReporter.reportShare("10004", model, null);
                }
            });
        }
        String imagePath;
        if (isHttpUrl(model.imageUrl)) {
            imagePath = getSharePath(activity, model.imageUrl);
        } else {
            imagePath = model.imageUrl;
        }
        // Non-positive sizes fall back to 240 by 240.
        if (targetWidth <= 0)
            targetWidth = ShareUtils.DEFAULT_WIDTH;
        if (targetHeight <= 0)
            targetHeight = ShareUtils.DEFAULT_HEIGHT;
        byte[] thumbData;
        // Only mini-program media with allowTypeGif set uses the 128 KB extractor and retries with
        // the default share image. Every other case uses the 32 KB extractor with no fallback.
        if (model.shareMedia instanceof MiniProgramMedia && allowTypeGif) {
            Logger.debug("kkkkkkkk", "share mini extractMiniThumbNail");
            // Height is passed first, matching how the extractors compare targetW with image
            // height.
            thumbData = extractLargeThumb(imagePath, targetHeight, targetWidth);
            if (thumbData == null) {
                imagePath = ShareManager.shareImagePath;
                thumbData = extractLargeThumb(imagePath, targetHeight, targetWidth);
            }
        } else {
            Logger.debug("kkkkkkkk", "share mini extractThumbNail");
            thumbData = extractThumb(imagePath, targetHeight, targetWidth);
        }
        // A null result here posts a second toast and report, independent of the one posted after
        // loadBitmap.
        if (thumbData == null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils2.show(
                            activity,
                            ShareManager.getInstance(activity)
                                    .getRequestImgErrorToast(activity));
                    ShareReporter.reportShare("10004", model, null);
                }
            });
        }
        return thumbData;
    }

    /**
     * Returns a local file path for the source, or the input unchanged for empty, http, https and
     * unknown schemes.
     */
    public static String copyToLocalCache(Context context, String sourceUri) {
        if (TextUtils.isEmpty(sourceUri)) {
            return sourceUri;
        }
        String cacheFilePath = getSharePath(context, sourceUri);
        File cacheFile = new File(cacheFilePath);
        // An existing cache file wins before the scheme is checked, so a second call skips all
        // copying.
        if (cacheFile.exists()) {
            return cacheFilePath;
        }
        InputStream inputStream = null;
        UriScheme scheme = UriScheme.ofUri(sourceUri);
        switch (scheme) {
            case FILE:
                return UriScheme.FILE.crop(sourceUri);
            // If opening fails the stream stays null, nothing is written, and the cache path is
            // still returned.
            case CONTENT:
                try {
                    inputStream = new BufferedInputStream(context.getContentResolver()
                            .openInputStream(Uri.parse(sourceUri)));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;

            case ASSETS:
                String filePath = UriScheme.ASSETS.crop(sourceUri);
                try {
                    inputStream = new BufferedInputStream(context.getAssets().open(filePath));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;

            case DRAWABLE:
                String drawableIdString = UriScheme.DRAWABLE.crop(sourceUri);
                int drawableId = Integer.parseInt(drawableIdString);
                inputStream = new BufferedInputStream(context.getResources().openRawResource(drawableId));
                break;

            // HTTP, HTTPS and UNKNOWN are not copied.
            default:
                return sourceUri;
        }
        if (inputStream != null) {
            FileUtils.createFile(cacheFilePath);
            FileOutputStream os = null;
            boolean copied = false;
            try {
                os = new FileOutputStream(cacheFile);
                byte[] buffer = new byte[ShareUtils.BUFFER_SIZE];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    os.write(buffer, 0, bytesRead);
                }
                os.flush();
                copied = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Deleting a partial file stops the exists() check above from treating it as a
                // valid cache on the next call.
                if (!copied) {
                    cacheFile.delete();
                }
            }
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return cacheFilePath;
    }

    /**
     * sizeLimit is in bytes, estimated at 4 bytes per pixel. Example: 4000 by 3000 gives
     * 48,000,000. With a 12,000,000 limit, sqrt(4) = 2, so inSampleSize is 2 and the image decodes
     * at about 2000 by 1500.
     */
    public static Bitmap decodeStreamScaled(InputStream is, long sizeLimit) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The stream is read twice, so it needs mark support; wrapping in a BufferedInputStream
        // provides it.
        if (!is.markSupported()) {
            is = new BufferedInputStream(is);
        }
        // Marking with the largest limit lets reset work however many header bytes the bounds pass
        // consumes.
        is.mark(Integer.MAX_VALUE);
        BitmapFactory.decodeStream(is, null, options);
        try {
            // If rewinding fails, the pixel decode cannot run, so null is returned.
            is.reset();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        final int width = options.outWidth;
        final int height = options.outHeight;
        // byte = 8 bits, RGBA = 4byte, 1KiB = 1024byte
        final long size = width * height * 4;
        Bitmap bitmap;
        if (size <= sizeLimit) {
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeStream(is, null, options);
        } else {
            options.inJustDecodeBounds = false;
            options.inSampleSize = (int) Math.ceil(Math.sqrt((double) size / (double) sizeLimit));
            // A computed size of 0 makes the ceiling 0, so the sample size is raised to 1.
            if (options.inSampleSize <= 0) {
                options.inSampleSize = 1;
            }
            bitmap = BitmapFactory.decodeStream(is, null, options);
        }
        return bitmap;
    }

    /**
     * Same sizing rule as decodeStreamScaled; no rewind is needed because decodeFile reopens the
     * file for each pass.
     */
    public static Bitmap decodeFileScaled(String file, long sizeLimit) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        final int width = options.outWidth;
        final int height = options.outHeight;
        // byte = 8 bits, RGBA = 4byte, 1KiB = 1024byte
        final long size = width * height * 4;
        Bitmap bitmap;
        if (size <= sizeLimit) {
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(file, options);
        } else {
            options.inJustDecodeBounds = false;
            options.inSampleSize = (int) Math.ceil(Math.sqrt((double) size / (double) sizeLimit));
            if (options.inSampleSize <= 0) {
                options.inSampleSize = 1;
            }
            bitmap = BitmapFactory.decodeFile(file, options);
        }
        return bitmap;
    }

    /**
     * Writes JPEG at quality 100 whatever the file extension. It does nothing for a null bitmap,
     * an empty path, or a file that createFile cannot make.
     */
    public static void saveBitmapToFile(Bitmap bmp, String pathName) {
        if (bmp == null || TextUtils.isEmpty(pathName)) {
            return;
        }
        BufferedOutputStream bos = null;
        try {
            File file = FileUtils.createFile(pathName);
            if (file == null) {
                return;
            }
            FileOutputStream fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the buffered stream flushes it and closes the FileOutputStream beneath it.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Uri schemes.
     **/
    public enum UriScheme {
        HTTP("http"),
        HTTPS("https"),
        FILE("file"),
        CONTENT("content"),
        ASSETS("assets"),
        DRAWABLE("drawable"),
        /**
         * Its prefix is just "://", so it matches almost nothing and mainly serves as the default
         * from ofUri.
         */
        UNKNOWN("");

        private String scheme;
        /**
         * Scheme plus "://", computed once in the constructor and used by belongsTo, crop and
         * wrap.
         */
        private String uriPrefix;

        UriScheme(String scheme) {
            this.scheme = scheme;
            uriPrefix = scheme + "://";
        }

/**
 * The comparison is case-insensitive, using US-locale lowercasing; a null uri throws, which ofUri
 * guards against.
 */
private boolean belongsTo(String uri) {
            return uri.toLowerCase(Locale.US).startsWith(uriPrefix);
        }

        public static UriScheme ofUri(String uri) {
            if (uri != null) {
                for (UriScheme s : values()) {
                    if (s.belongsTo(uri)) {
                        return s;
                    }
                }
            }
            return UNKNOWN;
        }

        public String crop(String uri) {
            if (!belongsTo(uri)) {
                throw new IllegalArgumentException(String.format("URI [%1$s] doesn't have expected scheme [%2$s]",
                        uri, scheme));
            }
            return uri.substring(uriPrefix.length());
        }

        public String wrap(String path) {
            // Inverse of crop: prepends the scheme prefix to a bare path.
            return uriPrefix + path;
        }
    }
}
