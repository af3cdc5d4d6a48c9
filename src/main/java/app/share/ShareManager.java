/*
 * Acts as the process-wide entry point for sharing: a lazily created singleton that keeps the app
 * label, the path of a cached icon image, overridable toast texts and the result listeners. Share
 * methods hand a ShareModel to DummyActivity with a fixed channel, to FullScreenShareActivity, or
 * to a ShareDialog. The dispatch methods pass each outcome to the deprecated ShareResultListener
 * first and then to ShareListener. Listeners and toast texts live on the singleton, so they
 * persist across shares until reset or overwritten.
 */
package app.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.quavivik.share.DummyActivity;
import com.quavivik.share.FullScreenShareActivity;
import com.quavivik.share.R;
import app.storage.StorageUtils;
import app.task.TaskScheduler2;
import app.common.util.ToastUtils;
import app.share.model.ShareModel;
import app.share.wechat.MiniProgramMedia;

import java.io.File;

public class ShareManager {

    private static final String APP_ID_KEY = "APP_ID";

    private static final int APP_ID_VALUE = 553779201;

    /**
     * Filled by the constructor from the application label, so it stays empty until getInstance
     * has run once.
     */
    public static String appName = "";
    /**
     * Set inside the runnable started by initShareImage, so it stays null until that runnable has
     * run.
     */
    public static String shareImagePath;
    private static final int THUMB_SIZE = 150;
    /**
     * Static and public, so a change made through setShareUrl is seen everywhere in the process.
     */
    public static String SHARE_URL = "http://m.share-host.example";
    /**
     * volatile so that the double-checked lookup in getInstance sees a fully built instance from
     * any thread.
     */
    private static volatile ShareManager instance;

    /**
     * Runs once, from the first getInstance call, with whichever context that call passed.
     */
    private ShareManager(Context context) {
        appName = context.getPackageManager().getApplicationLabel(
                context.getApplicationInfo()).toString();
        initShareImage(context);
    }

    /**
     * Custom toast texts, null until their setters receive non-empty text.
     */
    private CharSequence noShareFunctionToast;
    private CharSequence notSupportToast;

    private CharSequence noQqToast;
    private CharSequence noQzoneToast;
    private CharSequence noWxToast;
    private CharSequence noWeiboToast;
    private CharSequence prepareToast;
    private CharSequence requestImgErrorToast;
    private CharSequence cancelToast;
    private CharSequence failToast;
    private CharSequence refusedToast;
    private CharSequence successToast;

    private boolean enabled = true;

    //只用于无任何安装客户端的提示
    private static void showNoClientToast(Context context, ShareChannel channel) {
        switch (channel) {
            case CHANNEL_QQ_FRIEND:
            case CHANNEL_QQ_ZONE:
                ToastUtils.showToast(context, ShareManager.getInstance(context).getNoQqToast(context));
                break;
            case CHANNEL_TENCENT_WEIBO:
                break;
            case CHANNEL_SINA_WEIBO:
                ToastUtils.showToast(context, ShareManager.getInstance(context).getNoWeiboToast(context));
                break;
            case CHANNEL_WX_FRIEND:
            case CHANNEL_WX_CIRCLE:
                ToastUtils.showToast(context, ShareManager.getInstance(context).getNoWxToast(context));
                break;
        }
    }

    /**
     * Public wrapper so that ShareListener.noClientInstalled and outside callers can raise the
     * same toast.
     */
    public static void showNoClient(Context context, ShareChannel channel) {
        showNoClientToast(context, channel);
    }

    /**
     * The unsynchronized check skips the lock once the instance exists; the second check inside
     * the lock stops two threads that both saw null from each building an instance.
     */
    public static ShareManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Builds the cache path from the storage cache directory and the package name. Only when no
     * file exists there does it render the application icon to a bitmap and save it, so the icon
     * is written once and reused afterwards. The bitmap is recycled after saving to free its
     * pixels, and a NameNotFoundException from the icon lookup is printed and leaves the file
     * absent.
     */
    private void initShareImage(final Context context) {
        TaskScheduler2.executeRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    shareImagePath = StorageUtils.getCachePath(context) + File.separator + context.getPackageName() + "_share.png";
                    File file = new File(shareImagePath);
                    if (!file.exists()) {
                        Drawable drawable = context.getPackageManager().getApplicationIcon(context.getPackageName());
                        Bitmap bitmap = ShareUtils.drawableToBitmap(drawable);
                        ShareUtils.saveBitmapToFile(bitmap, shareImagePath);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Like the other toast setters, this ignores null or empty text, so an earlier custom value
     * can't be cleared this way: setFailToast("") after setFailToast("Oops") keeps "Oops".
     */
    public void setNoShareFunctionToast(CharSequence content) {
        if (!TextUtils.isEmpty(content)) {
            noShareFunctionToast = content;
        }
    }

    public void setNotSupportToast(CharSequence content) {
        if (!TextUtils.isEmpty(content)) {
            notSupportToast = content;
        }
    }

    public void setNoQqToast(CharSequence content) {
        if (!TextUtils.isEmpty(content)) {
            noQqToast = content;
        }
    }

    public void setNoQzoneToast(CharSequence content) {
        if (!TextUtils.isEmpty(content)) {
            noQzoneToast = content;
        }
    }

    public void setNoWxToast(CharSequence content) {
        if (!TextUtils.isEmpty(content)) {
            noWxToast = content;
        }
    }

    public void setNoWeiboToast(CharSequence content) {
        if (!TextUtils.isEmpty(content)) {
            noWeiboToast = content;
        }
    }

    public void setPrepareToast(CharSequence content) {
        if (!TextUtils.isEmpty(content)) {
            prepareToast = content;
        }
    }

    public void setRequestImgErrorToast(CharSequence content) {
        if (!TextUtils.isEmpty(content)) {
            requestImgErrorToast = content;
        }
    }

    public void setCancelToast(CharSequence content) {
        if (!TextUtils.isEmpty(content)) {
            cancelToast = content;
        }
    }

    public void setFailToast(CharSequence content) {
        if (!TextUtils.isEmpty(content)) {
            failToast = content;
        }
    }

    public void setRefusedToast(CharSequence content) {
        if (!TextUtils.isEmpty(content)) {
            refusedToast = content;
        }
    }

    public void setSuccessToast(CharSequence content) {
        if (!TextUtils.isEmpty(content)) {
            successToast = content;
        }
    }

    //分享到小程序接口，需要传入带有MiniProgramMedia对象的ShareModel
    public void shareMiniProgram(Activity activity, ShareModel model) {
        if (model == null) {
            throw new IllegalArgumentException("shareModel should not be null");
        }
        // Rejects any media other than MiniProgramMedia before starting; the mini program then
        // goes out through the WeChat friend channel.
        if (!(model.shareMedia instanceof MiniProgramMedia)) {
            throw new IllegalArgumentException("shareModel.shareMedia should be an instance of MiniProgramData");
        }
        DummyActivity.start(activity, model, ShareChannel.CHANNEL_WX_FRIEND);
    }

    /**
     * Each shareTo method only starts DummyActivity with the model and its fixed channel; no
     * client check or result dispatch happens in these methods.
     */
    public void shareToQq(Activity activity, ShareModel model) {
        DummyActivity.start(activity, model, ShareChannel.CHANNEL_QQ_FRIEND);
    }

    public void shareToQzone(Activity activity, ShareModel model) {
        DummyActivity.start(activity, model, ShareChannel.CHANNEL_QQ_ZONE);
    }

    public void shareToWeibo(Activity activity, ShareModel model) {
        DummyActivity.start(activity, model, ShareChannel.CHANNEL_SINA_WEIBO);
    }

    public void shareToWeixinCircle(Activity activity, ShareModel model) {
        DummyActivity.start(activity, model, ShareChannel.CHANNEL_WX_CIRCLE);
    }

    public void shareToWeixinFriend(Activity activity, ShareModel model) {
        DummyActivity.start(activity, model, ShareChannel.CHANNEL_WX_FRIEND);
    }

    /**
     * Takes a plain Context; the full-screen activity gets the model, and the WithListener variant
     * also passes a ShareConfig.
     */
    public void shareFullScreen(Context activity, ShareModel model) {
        FullScreenShareActivity.start(activity, model);
    }

    public void shareFullScreenWithListener(Context activity, ShareModel model, ShareConfig config) {
        FullScreenShareActivity.startWithConfig(activity, model, config);
    }

    /**
     * Creates a new dialog on each call; if another ShareDialog is already showing, its static
     * flag makes show return, and this one is never displayed.
     */
    public void showSharePanelWithTitle(Activity activity, ShareModel model, ShareConfig config, CharSequence title) {
        ShareDialog shareDialog = new ShareDialog(activity, model, config);
        shareDialog.setTitle(title);
        shareDialog.show();
    }

    public void showSharePanel(Activity activity, ShareModel model, CharSequence title) {
        showSharePanelWithTitle(activity, model, null, title);
    }


    @Deprecated
    public void setResultListener(ShareResultListener listener) {
        resultListener = listener;
    }

    /**
     * Kept on the singleton until reset or replaced, so a listener set by one screen also receives
     * the results of later shares.
     */
    public void setShareListener(ShareListener listener) {
        this.shareListener = listener;
    }


    @Deprecated
    public ShareResultListener resultListener;

    public ShareListener shareListener;

    /**
     * reset all the listeners
     */
    public void reset() {
        resultListener = null;
        shareListener = null;
    }

    @Deprecated
    public interface ShareResultListener {

        void onShareStart(ShareModel model, ShareChannel channel);

        //取消、失败或未安装客户端时回调
        void onShareEnd(ShareModel model, ShareChannel channel);

        void onShareSuccess(ShareModel model, ShareChannel channel);
    }

    /**
     * Only noClientInstalled has a body, so a subclass that doesn't override it gets the no-client
     * toast.
     */
    public static abstract class ShareListener {

        /**
         * 用户取消分享后会被回调
         */
        public abstract void onShareCancel(ShareModel model, ShareChannel channel);

        /**
         * 分享失败后会被回调
         */
        public abstract void onShareFail(ShareModel model, ShareChannel channel);

        /**
         * 分享被调起后会被回调
         */
        public abstract void onShareStart(ShareModel model, ShareChannel channel);

        /**
         * 分享成功后会被回调
         */
        public abstract void onShareSuccess(ShareModel model, ShareChannel channel);

        /**
         * 未安装对应客户端时被回调，默认弹出提示
         */
        public void noClientInstalled(Context context, ShareModel model, ShareChannel channel) {
            showNoClient(context, channel);
        }
    }

    /**
     * Like every toast getter, returns the stored text when it is non-empty, otherwise the string
     * resource loaded through the given context; with noWxToast never set, getNoWxToast yields
     * R.string.share_toast_no_wx.
     */
    public CharSequence getNoShareFunctionToast(Context context) {
        return TextUtils.isEmpty(noShareFunctionToast) ? context.getString(R.string.share_result_toast_no_share_function) : noShareFunctionToast;
    }

    public CharSequence getNotSupportToast(Context context) {
        return TextUtils.isEmpty(notSupportToast) ? context.getString(R.string.share_result_toast_not_support) : notSupportToast;
    }

    public CharSequence getNoQqToast(Context context) {
        return TextUtils.isEmpty(noQqToast) ? context.getString(R.string.share_toast_no_qq) : noQqToast;
    }

    public CharSequence getNoQzoneToast(Context context) {
        return TextUtils.isEmpty(noQzoneToast) ? context.getString(R.string.share_toast_no_qzone) : noQzoneToast;
    }

    public CharSequence getNoWxToast(Context context) {
        return TextUtils.isEmpty(noWxToast) ? context.getString(R.string.share_toast_no_wx) : noWxToast;
    }

    public CharSequence getNoWeiboToast(Context context) {
        return TextUtils.isEmpty(noWeiboToast) ? context.getString(R.string.share_toast_no_weibo) : noWeiboToast;
    }

    public CharSequence getPrepareToast(Context context) {
        return TextUtils.isEmpty(prepareToast) ? context.getString(R.string.share_toast_prepare) : prepareToast;
    }

    public CharSequence getRequestImgErrorToast(Context context) {
        return TextUtils.isEmpty(requestImgErrorToast) ? context.getString(R.string.share_toast_request_img_error) : requestImgErrorToast;
    }

    public CharSequence getCancelToast(Context context) {
        return TextUtils.isEmpty(cancelToast) ? context.getString(R.string.share_result_toast_cancel) : cancelToast;
    }

    public CharSequence getFailToast(Context context) {
        return TextUtils.isEmpty(failToast) ? context.getString(R.string.share_result_toast_fail) : failToast;
    }

    public CharSequence getRefusedToast(Context context) {
        return TextUtils.isEmpty(refusedToast) ? context.getString(R.string.share_result_toast_refused) : refusedToast;
    }

    public CharSequence getSuccessToast(Context context) {
        return TextUtils.isEmpty(successToast) ? context.getString(R.string.share_result_toast_success) : successToast;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Toast choice: with only the deprecated listener set, the toast is shown here; with
     * shareListener set, its noClientInstalled decides, showing the same toast by default; with
     * neither set, no toast appears. The no-client event is reported to ShareReporter in every
     * case.
     */
    public void dispatchNoClient(Context context, ShareModel model, ShareChannel channel) {
        if (resultListener != null) {
            if (this.shareListener == null) {
                //show toast only both two listeners are null
                showNoClientToast(context, channel);
            }
            resultListener.onShareEnd(model, channel);
        }
        if (shareListener != null) {
            shareListener.noClientInstalled(context, model, channel);
        }
        ShareReporter.reportShare(ShareReporter.CODE_NO_CLIENT, model, channel);
    }

    /**
     * Cancel and fail both reach the deprecated listener as onShareEnd, so it can't tell them
     * apart; only ShareListener gets separate callbacks.
     */
    public void dispatchCancel(ShareModel model, ShareChannel channel) {
        if (resultListener != null) {
            resultListener.onShareEnd(model, channel);
        }
        if (shareListener != null) {
            shareListener.onShareCancel(model, channel);
        }
    }

    public void dispatchFail(ShareModel model, ShareChannel channel) {
        if (resultListener != null) {
            resultListener.onShareEnd(model, channel);
        }
        if (shareListener != null) {
            shareListener.onShareFail(model, channel);
        }
    }

    /**
     * Each dispatch method calls the deprecated listener before ShareListener.
     */
    public void dispatchStart(ShareModel model, ShareChannel channel) {
        if (resultListener != null) {
            resultListener.onShareStart(model, channel);
        }
        if (shareListener != null) {
            shareListener.onShareStart(model, channel);
        }
    }

    public void dispatchSuccess(ShareModel model, ShareChannel channel) {
        if (resultListener != null) {
            resultListener.onShareSuccess(model, channel);
        }
        if (shareListener != null) {
            shareListener.onShareSuccess(model, channel);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Replaces SHARE_URL only with non-empty text that ShareUtils.isHttpUrl accepts; any other
     * input leaves the current value in place.
     */
    public void setShareUrl(String url) {
        if (!TextUtils.isEmpty(url) && ShareUtils.isHttpUrl(url)) {
            SHARE_URL = url;
        }
    }

}
