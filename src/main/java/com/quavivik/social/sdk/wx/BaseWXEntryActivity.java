/*
 * Receives the requests and responses that the WeChat OpenSDK delivers to the app and passes each
 * to a handler the app registered beforehand. An intent arriving in onCreate or onNewIntent goes
 * to the SDK's handleIntent, which calls back onReq or onResp on this activity. Those methods pick
 * a handler by the runtime type of the message, call it with this activity as context, log the
 * class name and finish. Handlers live in static slots, so they must be set before the request
 * that leads here; onResp empties a slot after use.
 */
package com.quavivik.social.sdk.wx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.AddCardToWXCardPackage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.LaunchFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.util.Logger;
import share.platform.ShareConfig;

public abstract class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Generic pair of callbacks; each subinterface below binds it to one SDK request and response
     * type, so a handler receives messages already cast to that type.
     */
    public interface WXEntryCallback<REQ extends BaseReq, RESP extends BaseResp> {
        public void onReq(Context context, REQ req);

        public void onResp(Context context, RESP resp);
    }

    public interface GetMessageHandler extends WXEntryCallback<GetMessageFromWX.Req, GetMessageFromWX.Resp> {
    }

    public interface LaunchFromWXHandler extends WXEntryCallback<LaunchFromWX.Req, LaunchFromWX.Resp> {
    }

    public interface SendMessageHandler extends WXEntryCallback<SendMessageToWX.Req, SendMessageToWX.Resp> {
    }

    public interface ShowMessageHandler extends WXEntryCallback<ShowMessageFromWX.Req, ShowMessageFromWX.Resp> {
    }

    public interface AddCardHandler extends WXEntryCallback<AddCardToWXCardPackage.Req, AddCardToWXCardPackage.Resp> {
    }

    public interface WXLaunchMiniProgramHandler extends WXEntryCallback<WXLaunchMiniProgram.Req, WXLaunchMiniProgram.Resp> {

    }

    public interface PayHandler extends WXEntryCallback<PayReq, PayResp> {
    }

    public interface SendAuthHandler extends WXEntryCallback<SendAuth.Req, SendAuth.Resp> {
    }

    /**
     * Tag for the class-name log lines written after each dispatch.
     */
    private static final String TAG = "BaseWXEntryActivity";
    /**
     * Static so the app can register a handler before the SDK starts this activity; there is one
     * slot per message kind, so a later set call replaces the earlier handler for that kind.
     */
    private static GetMessageHandler getMessageHandler;
    private static LaunchFromWXHandler launchFromWXHandler;
    private static SendMessageHandler sendMessageHandler;
    private static ShowMessageHandler showMessageHandler;
    private static AddCardHandler addCardHandler;
    private static PayHandler payHandler;
    private static SendAuthHandler sendAuthHandler;
    private static WXLaunchMiniProgramHandler miniProgramHandler;

    /**
     * Setters only store into the static slot; passing null unregisters the handler.
     */
    public static void setGetMessageHandler(GetMessageHandler getMessageHandler) {
        BaseWXEntryActivity.getMessageHandler = getMessageHandler;
    }

    public static void setLaunchFromWXHandler(LaunchFromWXHandler launchFromWXHandler) {
        BaseWXEntryActivity.launchFromWXHandler = launchFromWXHandler;
    }

    public static void setSendMessageHandler(SendMessageHandler sendMessageHandler) {
        BaseWXEntryActivity.sendMessageHandler = sendMessageHandler;
    }

    public static void setShowMessageHandler(ShowMessageHandler showMessageHandler) {
        BaseWXEntryActivity.showMessageHandler = showMessageHandler;
    }

    public static void setAddCardHandler(AddCardHandler addCardHandler) {
        BaseWXEntryActivity.addCardHandler = addCardHandler;
    }

    public static void setWXLaunchMiniProgramHandler(WXLaunchMiniProgramHandler wxLaunchMiniProgramHandler) {
        BaseWXEntryActivity.miniProgramHandler = wxLaunchMiniProgramHandler;
    }

    public static void setPayHandler(PayHandler payHandler) {
        BaseWXEntryActivity.payHandler = payHandler;
    }

    public static void setSendAuthHandler(SendAuthHandler handler) {
        BaseWXEntryActivity.sendAuthHandler = handler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handles the launching intent the same way as later ones, so a freshly created instance
        // still dispatches the SDK message.
        onNewIntent(getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The slots are static and outlive this instance; resetting them here drops the handlers,
        // which then have to be set again before the next request.
        addCardHandler = null;
        payHandler = null;
        getMessageHandler = null;
        launchFromWXHandler = null;
        sendAuthHandler = null;
        showMessageHandler = null;
        sendMessageHandler = null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent first because the next lines read getIntent; without it a reused
        // instance would hand the SDK its previous intent.
        setIntent(intent);
        // The api from ShareConfig parses the intent and calls onReq or onResp on this activity,
        // which it receives as the event handler.
        IWXAPI api = ShareConfig.getWxApi(this);
        api.handleIntent(getIntent(), this);
    }

    /**
     * Selects the handler by the request's runtime type, tested in this order; a request with no
     * registered handler, or of a type not listed, is only logged. Unlike onResp, handlers stay
     * registered after a request.
     */
    public void onReq(BaseReq req) {
        if (req instanceof AddCardToWXCardPackage.Req) {
            if (addCardHandler != null) {
                addCardHandler.onReq(this, (AddCardToWXCardPackage.Req) req);
            }
        } else if (req instanceof PayReq) {
            if (payHandler != null) {
                payHandler.onReq(this, (PayReq) req);
            }
        } else if (req instanceof GetMessageFromWX.Req) {
            if (getMessageHandler != null) {
                getMessageHandler.onReq(this, (GetMessageFromWX.Req) req);
            }
        } else if (req instanceof LaunchFromWX.Req) {
            if (launchFromWXHandler != null) {
                launchFromWXHandler.onReq(this, (LaunchFromWX.Req) req);
            }
        } else if (req instanceof SendAuth.Req) {
            if (sendAuthHandler != null) {
                sendAuthHandler.onReq(this, (SendAuth.Req) req);
            }
        } else if (req instanceof SendMessageToWX.Req) {
            if (sendMessageHandler != null) {
                sendMessageHandler.onReq(this, (SendMessageToWX.Req) req);
            }
        } else if (req instanceof ShowMessageFromWX.Req) {
            if (showMessageHandler != null) {
                showMessageHandler.onReq(this, (ShowMessageFromWX.Req) req);
            }
        } else if (req instanceof WXLaunchMiniProgram.Req) {
            if (miniProgramHandler != null) {
                miniProgramHandler.onReq(this, (WXLaunchMiniProgram.Req) req);
            }
        }
        // Finishing after every request closes the entry activity whether or not a handler ran.
        Logger.i(TAG, "onReq" + req.getClass().getName());
        finish();
    }

    // each handler is used for a single response and cleared afterwards
    public void onResp(BaseResp resp) {
        // Example: a SendAuth.Resp fails the first four tests, goes to sendAuthHandler if one is
        // set, then clears that slot alone; the other slots keep their handlers.
        if (resp instanceof AddCardToWXCardPackage.Resp) {
            if (addCardHandler != null) {
                addCardHandler.onResp(this, (AddCardToWXCardPackage.Resp) resp);
            }
            // Cleared after the call, so a second response of the same kind finds no handler
            // unless one is set again.
            addCardHandler = null;
        } else if (resp instanceof PayResp) {
            if (payHandler != null) {
                payHandler.onResp(this, (PayResp) resp);
            }
            payHandler = null;
        } else if (resp instanceof GetMessageFromWX.Resp) {
            if (getMessageHandler != null) {
                getMessageHandler.onResp(this, (GetMessageFromWX.Resp) resp);
            }
            getMessageHandler = null;
        } else if (resp instanceof LaunchFromWX.Resp) {
            if (launchFromWXHandler != null) {
                launchFromWXHandler.onResp(this, (LaunchFromWX.Resp) resp);
            }
            launchFromWXHandler = null;
        } else if (resp instanceof SendAuth.Resp) {
            if (sendAuthHandler != null) {
                sendAuthHandler.onResp(this, (SendAuth.Resp) resp);
            }
            sendAuthHandler = null;
        } else if (resp instanceof SendMessageToWX.Resp) {
            if (sendMessageHandler != null) {
                sendMessageHandler.onResp(this, (SendMessageToWX.Resp) resp);
            }
            sendMessageHandler = null;
        } else if (resp instanceof ShowMessageFromWX.Resp) {
            if (showMessageHandler != null) {
                showMessageHandler.onResp(this, (ShowMessageFromWX.Resp) resp);
            }
            showMessageHandler = null;
        } else if (resp instanceof WXLaunchMiniProgram.Resp) {
            if (miniProgramHandler != null) {
                miniProgramHandler.onResp(this, (WXLaunchMiniProgram.Resp) resp);
            }
            miniProgramHandler = null;
        }
        // Logs and finishes for any response, including types that none of the branches match.
        Logger.i(TAG, "onResp" + resp.getClass().getName());
        finish();
    }
}
