/*
 * Runs one share to WeChat, QQ or Weibo from a window with no title bar that ignores touches, and
 * then waits for that share's result. Callers launch it with channel and model extras through
 * start or startForResult. onCreate sets up the Weibo SSO handler and passes the launch intent to
 * onNewIntent. If both extras are present, onNewIntent starts the share; if not, it treats the
 * intent as a Weibo result. Results come back through the WeChat handler, which is registered
 * statically on BaseWXEntryActivity, through the QQ IUiListener, or through the Weibo
 * ResultCallback. Each one reports through the ShareManager dispatch methods and then finishes.
 * onResume also reports success when the activity resumes after a pause.
 */
package com.quavivik.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.quavivik.social.sdk.wx.BaseWXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import app.util.Logger;
import app.lib.common.util.ToastUtils2;
import app.share.ShareChannel;
import app.share.ShareManager;
import app.share.ShareReporter;
import app.share.model.ShareModel;
import app.share.qq.QqShare;
import app.share.weibo.WeiboShare;
import app.share.wechat.WeChatShare;
import share.platform.ShareConfig;
import com.sina.weibo.sdk.share.ResultCallback;
import com.sina.weibo.sdk.openapi.WeiboApi;
import com.sina.weibo.sdk.share.ResultData;

public class DummyActivity extends FragmentActivity {

    /**
     * Set together with shareChannel in onNewIntent, and only when both extras are present. Every
     * listener reads these fields. They stay null in an instance whose only intent was a Weibo
     * result without extras.
     */
    private ShareModel shareModel;
    private ShareChannel shareChannel;

    // 微博分享回调事件，用于处理回调消息
    private WeiboApi intentHandler;

    /**
     * Intent extra keys. start and startForResult write the channel and model extras, and
     * onNewIntent reads them back with getSerializableExtra.
     */
    public static final String EXTRA_SHARE_CHANNEL = "bundle_key_share_channel";
    public static final String EXTRA_SHARE_MODEL = "bundle_key_share_model";
    public static final String EXTRA_MINI_PROGRAM = "bundle_key_mini_program";

    /**
     * Wall-clock milliseconds. pauseTime stays 0 until the first onPause, so the success check in
     * onResume cannot fire on the first resume after launch.
     */
    private long resumeTime = 0;
    private long pauseTime = 0;


    /**
     * Static accessors for the current share fields. Both return null until onNewIntent has
     * accepted an intent with extras.
     */
    public static ShareModel getShareModel(DummyActivity activity){
        return activity.shareModel;
    }

    public static ShareChannel getShareChannel(DummyActivity activity){
        return activity.shareChannel;
    }


    /**
     * Shows the prepare toast and calls dispatchStart before handing off to the channel's SDK
     * wrapper. A channel with no case here finishes the activity without any further dispatch.
     */
    private void startShare(final ShareChannel channel, final ShareModel model) {
        if (channel == null || model == null) {
            finish();
        }

        ToastUtils2.show(DummyActivity.this, ShareManager.getInstance(this).getPrepareToast(DummyActivity.this));
        ShareManager.getInstance(DummyActivity.this).dispatchStart(shareModel, channel);
        switch (channel) {
            case CHANNEL_WX_CIRCLE:
                // The handler is registered before the send so that the WeChat response, which is
                // delivered through BaseWXEntryActivity, reaches this instance's wxListener.
                BaseWXEntryActivity.setSendMessageHandler(wxListener);
                WeChatShare.shareToWeChatCircle(DummyActivity.this, model);
                break;
            case CHANNEL_WX_FRIEND:
                BaseWXEntryActivity.setSendMessageHandler(wxListener);
                WeChatShare.shareToWeChatFriend(DummyActivity.this, model);
                break;
            case CHANNEL_SINA_WEIBO:
                // The Weibo result returns as a new intent without share extras. onNewIntent then
                // passes it to intentHandler.
                WeiboShare.shareToWeibo(DummyActivity.this, intentHandler, model);
                break;
            case CHANNEL_QQ_FRIEND:
                QqShare.shareToQq(DummyActivity.this, model, qqListener);
                break;
            case CHANNEL_QQ_ZONE:
                QqShare.shareToQzone(DummyActivity.this, model, qqListener);
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows a non-Activity context, such as an application context, to
     * launch this activity. The caller receives no result.
     */
    public static void start(Context context, ShareModel model, ShareChannel channel) {
        Intent intent = new Intent(context, DummyActivity.class);
        intent.putExtra(DummyActivity.EXTRA_SHARE_CHANNEL, channel);
        intent.putExtra(DummyActivity.EXTRA_SHARE_MODEL, model);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Sets no NEW_TASK flag, so the result is delivered to the caller's onActivityResult under
     * requestCode.
     */
    public static void startForResult(Activity activity, ShareModel model, ShareChannel channel, int requestCode) {
        Intent intent = new Intent(activity, DummyActivity.class);
        intent.putExtra(DummyActivity.EXTRA_SHARE_CHANNEL, channel);
        intent.putExtra(DummyActivity.EXTRA_SHARE_MODEL, model);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void finish() {
        // Every exit path calls finish, so this (0, 0) transition turns off the closing animation
        // for all of them.
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_NOT_TOUCHABLE sends touches through to the window behind, so this activity does not
        // block the screen while the share runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // SSO has to be initialised before its handler is fetched. intentHandler must also be set
        // before onNewIntent, because the branch without extras calls it.
        ShareConfig.initWeiboSso(this);
        intentHandler = ShareConfig.getWeiboSsoHandler();
        // Sends the launch intent through the same path as later intents, so a first launch and a
        // re-delivery are handled in the same way.
        onNewIntent(getIntent());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the WeChat channels register the static handler. Clearing it here stops a later
        // response from reaching the listener of a destroyed instance.
        if (shareChannel == ShareChannel.CHANNEL_WX_CIRCLE || shareChannel == ShareChannel.CHANNEL_WX_FRIEND) {
            BaseWXEntryActivity.setSendMessageHandler(null);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ShareChannel channel = null;
        ShareModel model = null;
        if (intent != null) {
            channel = (ShareChannel) intent.getSerializableExtra(EXTRA_SHARE_CHANNEL);
            model = (ShareModel) intent.getSerializableExtra(EXTRA_SHARE_MODEL);
        }

        // 没有分享参数时，按微博分享结果处理
        if (model == null || channel == null) {
            intentHandler.handleResultIntent(intent, weiboListener);
        } else {

            shareModel = model;
            shareChannel = channel;
            startShare(channel, model);
        }
    }

    /**
     * QQ result listener. Completion dispatches success, and shows the success toast only when
     * ShareManager is enabled. An error dispatches a failure, shows the fail toast and reports
     * code "10003". A cancel dispatches a cancel. Every path ends with finish.
     */
    private IUiListener qqListener = new IUiListener() {
        public void onComplete(Object response) {
            Logger.i("zhangsan", "qq onComplete");
            ShareManager.getInstance(DummyActivity.this).dispatchSuccess(shareModel, shareChannel);
            if (ShareManager.getInstance(DummyActivity.this).isEnabled()) {
                ToastUtils2.show(DummyActivity.this, ShareManager.getInstance(DummyActivity.this).getSuccessToast(DummyActivity.this));
            }
            finish();
        }

        public void onError(UiError e) {
            Logger.i("zhangsan", "qq onError");
            // 表示分享失败
            ShareManager.getInstance(DummyActivity.this).dispatchFail(shareModel, shareChannel);
            ToastUtils2.show(DummyActivity.this, ShareManager.getInstance(DummyActivity.this).getFailToast(DummyActivity.this));
            ShareReporter.reportShare("10003", shareModel, shareChannel);
            finish();
        }

        public void onCancel() {
            Logger.i("zhangsan", "qq onCancel");
            // 表示取消分享
            ShareManager.getInstance(DummyActivity.this).dispatchCancel(shareModel, shareChannel);
            ToastUtils2.show(DummyActivity.this, ShareManager.getInstance(DummyActivity.this).getCancelToast(DummyActivity.this));
            finish();
        }

        @Override
        public void onWarning(int i) {

        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Records when the activity went to the background, for example when the share SDK opened
        // another app.
        pauseTime = System.currentTimeMillis();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
        Logger.i("zhangsan", "pauseTime: " + pauseTime + ", resumeTime : " + resumeTime);
        // 从第三方应用返回后视为分享成功
        if (pauseTime > 0 && (pauseTime - resumeTime) < 0) {
            Logger.i("zhangsan", "shareSuccess-->onResume");
            ShareManager.getInstance(DummyActivity.this).dispatchSuccess(shareModel, shareChannel);
            finish();
        }
    }

    /**
     * WeChat response handler. It maps resp.errCode to a toast text and to a dispatch and report
     * call, then clears the static registration and finishes.
     */
    private BaseWXEntryActivity.SendMessageHandler wxListener = new BaseWXEntryActivity.SendMessageHandler() {

        @Override
        public void onResp(Context context, SendMessageToWX.Resp resp) {
            CharSequence toast = null;
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    toast = ShareManager.getInstance(context).getRefusedToast(context);
                    // 表示分享失败
                    ShareManager.getInstance(DummyActivity.this).dispatchFail(shareModel, shareChannel);
                    ShareReporter.reportShare("10002", shareModel, shareChannel);
                    break;
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                    toast = ShareManager.getInstance(context).getFailToast(context);
                    // 表示分享失败
                    ShareManager.getInstance(DummyActivity.this).dispatchFail(shareModel, shareChannel);
                    ShareReporter.reportShare("10003", shareModel, shareChannel);
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    // 发送成功
                    toast = ShareManager.getInstance(context).getSuccessToast(context);
                    // 表示分享成功
                    ShareManager.getInstance(DummyActivity.this).dispatchSuccess(shareModel, shareChannel);
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    toast = ShareManager.getInstance(context).getNotSupportToast(context);
                    // 表示分享失败
                    ShareManager.getInstance(DummyActivity.this).dispatchFail(shareModel, shareChannel);
                    ShareReporter.reportShare("10001", shareModel, shareChannel);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    toast = ShareManager.getInstance(context).getCancelToast(context);
                    // 表示取消分享
                    ShareManager.getInstance(DummyActivity.this).dispatchCancel(shareModel, shareChannel);
                    break;
                // Any other errCode chooses the fail text and reports "10003", but calls no
                // dispatch method.
                default:
                    toast = ShareManager.getInstance(context).getFailToast(context);
                    ShareReporter.reportShare("10003", shareModel, shareChannel);
                    break;
            }
            // Clears the static registration before finishing, so no later WeChat response is
            // routed to this instance.
            BaseWXEntryActivity.setSendMessageHandler(null);
            // Only an ERR_OK result shows its toast, and only while ShareManager is enabled. The
            // texts chosen in the other branches are not displayed here.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK && ShareManager.getInstance(DummyActivity.this).isEnabled()) {
                ToastUtils2.show(context, toast);
            }
            finish();
        }

        @Override
        public void onReq(Context context, SendMessageToWX.Req req) {
            finish();
        }
    };

    // 微博分享回调
    private ResultCallback weiboListener = new ResultCallback() {
        // All three callbacks pass CHANNEL_SINA_WEIBO directly rather than shareChannel, so the
        // dispatch names the Weibo channel even when shareChannel is null. onResult is dispatched
        // as a failure and reported with "10003".
        @Override
        public void onResult(ResultData resultData) {
            ShareManager.getInstance(DummyActivity.this).dispatchFail(shareModel, ShareChannel.CHANNEL_SINA_WEIBO);
            ToastUtils2.show(DummyActivity.this, ShareManager.getInstance(DummyActivity.this).getFailToast(DummyActivity.this));
            ShareReporter.reportShare("10003", shareModel, shareChannel);
            finish();
        }

        @Override
        public void onCancel() {
            ShareManager.getInstance(DummyActivity.this).dispatchCancel(shareModel, ShareChannel.CHANNEL_SINA_WEIBO);
            ToastUtils2.show(DummyActivity.this, ShareManager.getInstance(DummyActivity.this).getCancelToast(DummyActivity.this));
            finish();
        }

        @Override
        public void onComplete() {
            // Success toast is shown only when ShareManager is enabled, which matches the QQ
            // completion path.
            ShareManager.getInstance(DummyActivity.this).dispatchSuccess(shareModel, ShareChannel.CHANNEL_SINA_WEIBO);
            if (ShareManager.getInstance(DummyActivity.this).isEnabled()) {
                ToastUtils2.show(DummyActivity.this, ShareManager.getInstance(DummyActivity.this).getSuccessToast(DummyActivity.this));
            }

            finish();
        }
    };
}
