/*
 * Serves a WebView page: each @JavascriptInterface method takes a JSON parameter string and a page
 * callback name. It parses the JSON with Gson into a parameter object and, through runJSEvent,
 * posts a handler for it to the main thread. Handlers reply through the callJS* methods, which
 * hand a script built by JsInvoker to the registered JsCallback. Several methods first request a
 * runtime permission, and on denial they answer with a status -1 response from callJSFail.
 * registerContext and setJSCallback must run before the page calls in: a null context makes queued
 * work skip, and a null JsCallback makes every reply only log an error.
 */
package app.bridge;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quavivik.js.R;
import com.quavivik.restvolley.GsonUtils;

import app.util.Logger;
import app.lib.common.util.ToastUtils2;
import app.jsbridge.params.ActionParams;
import app.jsbridge.params.AlertParam;
import app.jsbridge.params.CallbackParam;
import app.jsbridge.params.CallbackParams;
import app.jsbridge.params.ChooseImageParam;
import app.jsbridge.params.ConfirmParam;
import app.jsbridge.params.DebugMessage;
import app.jsbridge.params.DownloadParam;
import app.jsbridge.params.EmptyData;
import app.jsbridge.params.EmptyParam;
import app.jsbridge.params.BlankParam;
import app.jsbridge.params.NoArgsParam;
import app.jsbridge.params.NoParam;
import app.jsbridge.params.PlainParam;
import app.jsbridge.params.VoidParam;
import app.jsbridge.params.EventData;
import app.jsbridge.params.EventParam;
import app.jsbridge.params.FileUploadParams;
import app.jsbridge.params.GetStorageParam;
import app.jsbridge.params.LogLevel;
import app.jsbridge.params.NavigationInfo;
import app.jsbridge.params.NavigatorSetTitleAction;
import app.jsbridge.params.NullData;
import app.jsbridge.params.PageCallbackParams;
import app.jsbridge.params.PreviewImageParam;
import app.jsbridge.params.RemoveStorageParam;
import app.jsbridge.params.RequestParams;
import app.jsbridge.params.SensorParams;
import app.jsbridge.params.SessionInfo;
import app.jsbridge.params.SetStorageParam;
import app.jsbridge.params.ToastParam;
import app.jsbridge.params.ToggleBarParam;
import app.jsbridge.params.UploadParam;
import app.jsbridge.params.UrlParam;
import app.jsbridge.params.VoidData;
import app.jsbridge.params.WatchParams;
import app.jsbridge.handlers.AnalyticsEventHandler;
import app.jsbridge.handlers.AudioCacheClearHandler;
import app.jsbridge.handlers.AudioReleaseHandler;
import app.jsbridge.handlers.AudioVolumeHandler;
import app.jsbridge.handlers.CloseActivityHandler;
import app.jsbridge.handlers.DeviceInfoHandler;
import app.jsbridge.handlers.FileDownloadHandler;
import app.jsbridge.handlers.FileUploadHandler;
import app.jsbridge.handlers.FinishRecordAction;
import app.jsbridge.handlers.ForwardingHandler;
import app.jsbridge.handlers.IgnoredHandler;
import app.jsbridge.handlers.ImagePickerHandler;
import app.jsbridge.handlers.JsHandler;
import app.jsbridge.handlers.LogVisibilityHandler;
import app.jsbridge.handlers.NavigatorAction;
import app.jsbridge.handlers.NetworkRequestHandler;
import app.jsbridge.handlers.NetworkStatusHandler;
import app.jsbridge.handlers.OpenUrlHandler;
import app.jsbridge.handlers.PlayMediaAction;
import app.jsbridge.handlers.PreferenceReadHandler;
import app.jsbridge.handlers.PreferenceRemoveHandler;
import app.jsbridge.handlers.PreferenceWriteHandler;
import app.jsbridge.handlers.RecordAudioAction;
import app.jsbridge.handlers.SensorStartHandler;
import app.jsbridge.handlers.SensorStopHandler;
import app.jsbridge.handlers.SessionStartHandler;
import app.jsbridge.handlers.SilentHandler;
import app.jsbridge.handlers.StopMediaAction;
import app.jsbridge.handlers.SuccessOnlyHandler;
import app.jsbridge.handlers.TitleBarHandler;
import app.jsbridge.handlers.ToastHandler;
import app.jsbridge.handlers.UploadAudioAction;
import app.jsbridge.handlers.UploadImageAction;
import app.jsbridge.handlers.VoidHandler;
import app.jsbridge.handlers.ZoomImageAction;
import lib.common.permission.PermissionCallback;
import lib.common.permission.PermissionManager;
import lib.common.permission.PermissionRequest;

public class JsBridge {

	public static final String SUCCESS = "success";
	public static final String FAIL = "fail";
	/**
	 * Values for the status field of ResponseBuilder responses; callJSFail always sends
	 * STATUS_FAIL.
	 */
	public static final int STATUS_SUCCESS = 0;
	public static final int STATUS_FAIL = -1;
	public static final int STATUS_CANCEL = -2;
	public Context mContext;
	public JsCallback mJSCallback;
	public Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Both flags are handed by value to NavigatorAction and TitleBarHandler when the page call
	 * arrives, so changing them later does not affect requests already queued.
	 */
	private  boolean mIsChangeCurrentBarAction;
	private  boolean mIsChangeCurrentTitle;
	private Gson mGson = GsonUtils.getGson();

	/**
	 * Sends a named event to the page rather than a callback reply; an empty name stops after a
	 * debug notice, and a null jsCallback only logs an error.
	 */
	public static void callJSFireEvent(JsCallback jsCallback, String eventName, String data) {
		if (jsCallback != null) {

			if (isCallbackEmpty(eventName)) return;
			jsCallback.onCallJS(new JsInvoker(eventName, data).getEventScript());
			Logger.info(new JsInvoker(eventName, data).getCallbackScript());
		} else {
			Logger.error("jsCallback can not be null.");
		}
	}

	/**
	 * Instance shortcut that uses the JsCallback set with setJSCallback, read at call time.
	 */
	public void callJSFireEvent(String eventName, String data) {
		callJSFireEvent(mJSCallback, eventName, data);
	}

	/**
	 * Replies to the page callback named callbackName with data; the static form lets code without
	 * a JsBridge instance reply through any JsCallback.
	 */
	public static void callJSMethod(JsCallback jsCallback, String callbackName, String data) {
		if (jsCallback != null) {

			if (isCallbackEmpty(callbackName)) return;
			jsCallback.onCallJS(new JsInvoker(callbackName, data).getCallbackScript());
			Logger.info(new JsInvoker(callbackName, data).getCallbackScript());
		} else {
			Logger.error("jsCallback can not be null.");
		}
	}

	/**
	 * Same as the three-argument form, except withFlag is passed on to JsInvoker to pick the
	 * script form.
	 */
	public static void callJSMethod(JsCallback jsCallback, String callbackName, String data, boolean withFlag) {
		if (jsCallback != null) {

			if (isCallbackEmpty(callbackName)) return;
			jsCallback.onCallJS(new JsInvoker(callbackName, data).getCallbackScriptWithFlag(withFlag));
			Logger.info(new JsInvoker(callbackName, data).getCallbackScript());
		} else {
			Logger.error("jsCallback can not be null.");
		}
	}

	/**
	 * Uses JsInvoker's raw call script in place of the callback script; the null and empty checks
	 * match callJSMethod.
	 */
	public static void callOriginalJSMethod(JsCallback jsCallback, String callbackName, String data) {
		if (jsCallback != null) {

			if (isCallbackEmpty(callbackName)) return;
			jsCallback.onCallJS(new JsInvoker(callbackName, data).getRawCallScript());
			Logger.info(new JsInvoker(callbackName, data).getCallbackScript());
		} else {
			Logger.error("jsCallback can not be null.");
		}
	}

	@Deprecated
	public static void callOriginalJSMethodByNoQuotationOutsideOfArgument(JsCallback jsCallback, String callbackName, String data) {

		if (jsCallback != null) {

			if (isCallbackEmpty(callbackName)) return;
			jsCallback.onCallJS(new JsInvoker(callbackName, data).getStringCallScript());
			Logger.info(new JsInvoker(callbackName, data).getCallbackScript());
		} else {
			Logger.error("jsCallback can not be null.");
		}
	}

	/**
	 * Instance shortcuts that reply through mJSCallback as it is when the call is made.
	 */
	public void callJSMethod(String callbackName, String data) {
		callJSMethod(mJSCallback, callbackName, data);
	}

	public void callOriginalJSMethod(String callbackName, String data) {
		callOriginalJSMethod(mJSCallback, callbackName, data);
	}

	public void callOriginalJSMethodByNoQuotationOutsideOfArgument(String callbackName, String data) {
		callOriginalJSMethodByNoQuotationOutsideOfArgument(mJSCallback, callbackName, data);
	}

	/**
	 * Null counts as empty as well as "", so callers need no separate null check; the debug
	 * listener, when one is set, also gets the notice.
	 */
	private static boolean isCallbackEmpty(String callbackName) {
		if (TextUtils.isEmpty(callbackName)) {
			Logger.info("callback is empty.");
			JsManager.DebugListener listener = JsManager.getInstance().getDebugListener();
			if (listener != null) {
				listener.sendDebugInfo(new DebugMessage("callback is empty.", LogLevel.DEBUG, DebugMessage.MODE_SHOWN));
			}
			return true;
		}

		return false;
	}

	/**
	 * Builds the failure body and replies. For hint "x", ResponseBuilder gives
	 * {"status":-1,"message":"x","data":{}}, with key order left to the map. An empty callback
	 * name means no reply is sent.
	 */
	private void callJSFail(String callback, String hint) {
		Logger.info(hint);
		String result = ResponseBuilder.create().setStatus(STATUS_FAIL).setMessage(hint).toJsonString();
		callJSMethod(mJSCallback, callback, result);
	}

	/**
	 * Does nothing if registerContext has not supplied a context yet; the page gets no callback in
	 * either case.
	 */
	private void showUnImplementToast() {
		if (null != mContext) {
			ToastUtils2.show(mContext,mContext.getString(R.string.not_implement_current_method));
		}
	}

	@JavascriptInterface
	public void bi_onEvent(final String params, final String callback) {
		Logger.info(params + callback);
		runJSEvent(params, callback, new EventData(), new AnalyticsEventHandler());
	}

	@JavascriptInterface
	public void bi_onSession(final String params, final String callback) {
		Logger.info(params + callback);
		runJSEvent(params, callback, new SessionInfo(), new SessionStartHandler());
	}


	@JavascriptInterface
	public void bussiness_emit(final String params, final String callback) {
		runJSEvent(params, callback, new ActionParams(), new IgnoredHandler());
	}


	/**
	 * Lets native code close the window the same way the page does, with no params and no
	 * callback.
	 */
	public void closeWindow() {
		navigator_closeWindow();
	}


	@JavascriptInterface
	public void device_captureVideo(String params, String callback) {
		showUnImplementToast();
	}


	@JavascriptInterface
	public void device_info(final String params, final String callback) {
		runJSEvent(params, callback, new NullData(), new DeviceInfoHandler());
	}

	/**
	 * BODY_SENSORS is requested only from API 20 (KITKAT_WATCH) on; older versions start the
	 * handler directly. The permission answer arrives asynchronously, and the granted path still
	 * goes through runJSEvent, so parsing happens only after the grant.
	 */
	@JavascriptInterface
	public void device_startShake(final String params, final String callback) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			PermissionManager proxy = PermissionManager.with(mContext);
			proxy.request(new PermissionRequest(Manifest.permission.BODY_SENSORS), new PermissionCallback() {
				@Override
				public void permissionGranted() {
					runJSEvent(params, callback, new SensorParams(), new SensorStartHandler());
				}

				@Override
				public void permissionDenied() {
					callJSFail(callback, mContext.getString(R.string.no_permission));
				}
			});
		} else {
			runJSEvent(params, callback, new SensorParams(), new SensorStartHandler());
		}

	}

	/**
	 * RECORD_AUDIO is requested on every API level here, unlike in the shake methods; a denial
	 * replies with the no_permission string as the message.
	 */
	@JavascriptInterface
	public void device_startWatchMicVolume(final String params, final String callback) {
		PermissionManager proxy = PermissionManager.with(mContext);
		proxy.request(new PermissionRequest(Manifest.permission.RECORD_AUDIO), new PermissionCallback() {
			@Override
			public void permissionGranted() {
				runJSEvent(params, callback, new WatchParams(), new AudioVolumeHandler());
			}

			@Override
			public void permissionDenied() {
				callJSFail(callback, mContext.getString(R.string.no_permission));
			}
		});
	}

	@JavascriptInterface
	public void device_stopShake(final String params, final String callback) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			PermissionManager proxy = PermissionManager.with(mContext);
			proxy.request(new PermissionRequest(Manifest.permission.BODY_SENSORS), new PermissionCallback() {
				@Override
				public void permissionGranted() {
					runJSEvent(params, callback, new EmptyParam(), new SensorStopHandler());
				}

				@Override
				public void permissionDenied() {
					callJSFail(callback, mContext.getString(R.string.no_permission));
				}
			});
		} else {
			runJSEvent(params, callback, new EmptyParam(), new SensorStopHandler());
		}

	}

	@JavascriptInterface
	public void device_stopWatchMicVolume(final String params, final String callback) {
		PermissionManager proxy = PermissionManager.with(mContext);
		proxy.request(new PermissionRequest(Manifest.permission.RECORD_AUDIO), new PermissionCallback() {
			@Override
			public void permissionGranted() {
				runJSEvent(params, callback, new BlankParam(), new AudioCacheClearHandler());
			}

			@Override
			public void permissionDenied() {
				callJSFail(callback, mContext.getString(R.string.no_permission));
			}
		});
	}


	@JavascriptInterface
	public void device_volume(final String params, final String callback) {
		runJSEvent(params, callback, new NoArgsParam(), new SilentHandler());
	}

	@JavascriptInterface
	public void event_emit(final String params, final String callback) {
		runJSEvent(params, callback, new EventParam(), new ForwardingHandler());
	}

	@JavascriptInterface
	public void fileTransfer_abort(String params, String callback) {
		showUnImplementToast();
	}

	@JavascriptInterface
	public void fileTransfer_download(String params, String callback) {
		showUnImplementToast();
	}

	@JavascriptInterface
	public void fileTransfer_upload(String params, String callback) {
		showUnImplementToast();
	}

	/**
	 * Returns with no reply when no context is registered. Otherwise storage and camera
	 * permissions are requested in one request, and the denied path sends the failure reply.
	 */
	@JavascriptInterface
	public void file_chooseImage(final String params, final String callback) {
		if (mContext == null) {
			return;
		}

		PermissionManager proxy = PermissionManager.with(mContext);
		proxy.request(new PermissionRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), new PermissionCallback() {
			@Override
			public void permissionGranted() {
				runJSEvent(params, callback, new ChooseImageParam(), new ImagePickerHandler());
			}

			@Override
			public void permissionDenied() {
				callJSFail(callback, mContext.getString(R.string.no_permission));
			}
		});
	}


	@JavascriptInterface
	public void file_download(final String jsData, final String callback) {
		runJSEvent(jsData, callback, new DownloadParam(), new FileDownloadHandler());
	}

	/**
	 * Storage permission also guards pausing playback; the play, record and upload methods below
	 * follow the same sequence of request, then runJSEvent on grant or callJSFail on denial.
	 */
	@JavascriptInterface
	public void file_pausePlay(final String params, final String callback) {
		PermissionManager proxy = PermissionManager.with(mContext);
		proxy.request(new PermissionRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE), new PermissionCallback() {
			@Override
			public void permissionGranted() {
				runJSEvent(params, callback, new NoParam(), new AudioReleaseHandler());
			}

			@Override
			public void permissionDenied() {
				callJSFail(callback, mContext.getString(R.string.no_permission));
			}
		});

	}

	@JavascriptInterface
	public void file_previewImage(final String params, final String callback) {
		runJSEvent(params, callback, new PreviewImageParam(), new ZoomImageAction());
	}

	@JavascriptInterface
	public void file_startPlay(final String params, final String callback) {
		PermissionManager proxy = PermissionManager.with(mContext);
		proxy.request(new PermissionRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE), new PermissionCallback() {
			@Override
			public void permissionGranted() {
				runJSEvent(params, callback, new UploadParam(), new PlayMediaAction());
			}

			@Override
			public void permissionDenied() {
				callJSFail(callback, mContext.getString(R.string.no_permission));
			}
		});

	}

	@JavascriptInterface
	public void file_startRecord(final String jsData, final String callback) {
		PermissionManager proxy = PermissionManager.with(mContext);
		proxy.request(new PermissionRequest(Manifest.permission.RECORD_AUDIO), new PermissionCallback() {
			@Override
			public void permissionGranted() {
				runJSEvent(jsData, callback, new PlainParam(), new RecordAudioAction());
			}

			@Override
			public void permissionDenied() {
				callJSFail(callback, mContext.getString(R.string.no_permission));
			}
		});

	}

	@JavascriptInterface
	public void file_stopPlay(final String params, final String callback) {
		PermissionManager proxy = PermissionManager.with(mContext);
		proxy.request(new PermissionRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE), new PermissionCallback() {
			@Override
			public void permissionGranted() {
				runJSEvent(params, callback, new VoidParam(), new StopMediaAction());
			}

			@Override
			public void permissionDenied() {
				callJSFail(callback, mContext.getString(R.string.no_permission));
			}
		});

	}


	@JavascriptInterface
	public void file_stopRecord(final String params, final String callback) {
		PermissionManager proxy = PermissionManager.with(mContext);
		proxy.request(new PermissionRequest(Manifest.permission.RECORD_AUDIO), new PermissionCallback() {
			@Override
			public void permissionGranted() {
				runJSEvent(params, callback, new CallbackParam(), new FinishRecordAction());
			}

			@Override
			public void permissionDenied() {
				callJSFail(callback, mContext.getString(R.string.no_permission));
			}
		});
	}


	@JavascriptInterface
	public void file_uploadAudio(final String params, final String callback) {
		PermissionManager proxy = PermissionManager.with(mContext);
		proxy.request(new PermissionRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE), new PermissionCallback() {
			@Override
			public void permissionGranted() {
				runJSEvent(params, callback, new PageCallbackParams(), new UploadAudioAction());
			}

			@Override
			public void permissionDenied() {
				callJSFail(callback, mContext.getString(R.string.no_permission));
			}
		});
	}


	@JavascriptInterface
	public void file_uploadImage(final String params, final String callback) {
		PermissionManager proxy = PermissionManager.with(mContext);
		proxy.request(new PermissionRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE), new PermissionCallback() {
			@Override
			public void permissionGranted() {
				runJSEvent(params, callback, new CallbackParams(), new UploadImageAction());
			}

			@Override
			public void permissionDenied() {
				callJSFail(callback, mContext.getString(R.string.no_permission));
			}
		});
	}


	/**
	 * Variant for parameter objects that act on themselves. A non-empty message is parsed into a
	 * new instance of data's runtime class, so data serves only as the type and as the defaults
	 * for an empty message. A parse that yields null, for example from "{bad", replies fail and
	 * nothing is posted. On the main thread, execute runs only if a context is registered at that
	 * moment, and the debug notice follows it.
	 */
	public <D extends ActionHandler> void runJSEvent(final String message, final String callback, final D data) {
		final String simpleMessage = "method:" + data.getClass().getSimpleName() + ",param：" + message + ",callback:" + callback;
		final D params;
		if (!TextUtils.isEmpty(message)) {
			params = fromJson(message, (Class<D>) data.getClass());
			if (params == null) {
				callJSFail(callback, "js invoke native arg of json was null.");
				return;
			}
		} else {
			params = data;
		}

		if (mHandler != null) {
			// Posting makes execution asynchronous: the JS method returns before the action runs.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mContext != null) {
						params.execute(mContext, params, callback);
						JsManager.DebugListener listener = JsManager.getInstance().getDebugListener();
						if (listener != null) {
							listener.sendDebugInfo(new DebugMessage(simpleMessage, LogLevel.DEBUG, DebugMessage.MODE_SHOWN));
						}
					}
				}
			});

		}
	}

	/**
	 * Main variant used by the bridge methods. Parsing and failure handling match the
	 * ActionHandler variant, but a separate JsHandler processes the parameters. The handler also
	 * gets mJSCallback as read when the posted task runs, so it can reply itself.
	 */
	public <D extends BridgeData, T extends JsHandler> void runJSEvent(final String message, final String callback, final D bridgeData, final T jsHandler) {
		final String simpleMessage = "method:" + bridgeData.getClass().getSimpleName() + ",param：" + message + ",callback:" + callback;
		final D params;
		if (!TextUtils.isEmpty(message)) {
			params = fromJson(message, (Class<D>) bridgeData.getClass());
			if (params == null) {
				callJSFail(callback, "js invoke native arg of json was null.");
				return;
			}
		} else {
			params = bridgeData;
		}

		if (mHandler != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mContext != null) {
						jsHandler.process(mContext, params, callback, mJSCallback);
						JsManager.DebugListener listener = JsManager.getInstance().getDebugListener();
						if (listener != null) {
							listener.sendDebugInfo(new DebugMessage(simpleMessage, LogLevel.DEBUG, DebugMessage.MODE_SHOWN));
						}
					} else {
						Logger.error("context is null");
					}
				}
			});

		}
	}

	/**
	 * Class-based variant: message is always passed to fromJson, and a null result counts as a
	 * failure only when message is non-empty. For a null or "" message, the parameter object is
	 * instead created on the main thread with newInstance, which needs an accessible no-argument
	 * constructor.
	 */
	public <D extends BridgeData, T extends JsHandler> void runJSEvent(final String message, final String callback, final Class<D> bridgeData, final T jsHandler) {
		final String simpleMessage = "method:" + bridgeData.getSimpleName() + ",param：" + message + ",callback:" + callback;

		final D params = fromJson(message, bridgeData);
		if (!TextUtils.isEmpty(message) && params == null) {
			callJSFail(callback, "js invoke native arg of json was null.");
			return;
		}

		// One-element array, so the anonymous Runnable can replace the parsed value while the
		// captured reference stays final.
		final D[] dataHolder = (D[]) new BridgeData[] {params};
		if (mHandler != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mContext != null) {
						if (dataHolder[0] == null) {
							try {
								// Instantiation errors are only printed; dataHolder[0] then stays
								// null when it is passed to process.
								dataHolder[0] = bridgeData.newInstance();
							} catch (InstantiationException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}
						}
						jsHandler.process(mContext, dataHolder[0], callback, mJSCallback);
						JsManager.DebugListener listener = JsManager.getInstance().getDebugListener();
						if (listener != null) {
							listener.sendDebugInfo(new DebugMessage(simpleMessage, LogLevel.DEBUG, DebugMessage.MODE_SHOWN));
						}
					} else {
						Logger.error("context is null");
					}
				}
			});

		}
	}

	@JavascriptInterface
	public void storage_get(final String params, final String callback) {
		runJSEvent(params, callback, new GetStorageParam(), new PreferenceReadHandler());
	}

	@JavascriptInterface
	public void storage_remove(final String params, final String callback) {
		runJSEvent(params, callback, new RemoveStorageParam(), new PreferenceRemoveHandler());
	}

	@JavascriptInterface
	public void storage_set(final String params, final String callback) {
		runJSEvent(params, callback, new SetStorageParam(), new PreferenceWriteHandler());
	}

	@JavascriptInterface
	public void ui_alert(final String params, final String callback) {
		runJSEvent(params, callback, new AlertParam(), new SuccessOnlyHandler());
	}

	@JavascriptInterface
	public void ui_confirm(final String params, final String callback) {
		runJSEvent(params, callback, new ConfirmParam(), new VoidHandler());
	}

	/**
	 * The single-argument form passes an empty callback name, which makes callJSMethod and
	 * callJSFail send nothing back.
	 */
	@JavascriptInterface
	public void ui_loading(String jsData) {
		ui_loading(jsData, "");
	}

	@JavascriptInterface
	public void ui_toast(final String params, final String callback) {
		runJSEvent(params, callback, new ToastParam(), new ToastHandler());
	}

	/**
	 * Empty params make runJSEvent use the fresh EmptyData as it is, without parsing.
	 */
	@JavascriptInterface
	public void navigator_closeWindow() {
		navigator_closeWindow("", "");
	}

	@JavascriptInterface
	public void navigator_closeWindow(final String params, final String callback) {

		runJSEvent(params, callback, new EmptyData(), new CloseActivityHandler());
	}

	@JavascriptInterface
	public void navigator_openURL(final String params, final String callback) {
		runJSEvent(params, callback, new UrlParam(), new OpenUrlHandler());
	}

	/**
	 * The flag is read now and fixed inside the handler, as described at
	 * mIsChangeCurrentBarAction.
	 */
	@JavascriptInterface
	public void navigator_setAction(final String params, final String callback) {
		runJSEvent(params, callback, new NavigationInfo(), new NavigatorAction(mIsChangeCurrentBarAction));
	}

	@JavascriptInterface
	public void navigator_setTitle(final String params, final String callback) {
		runJSEvent(params, callback, new NavigatorSetTitleAction(), new TitleBarHandler(mIsChangeCurrentTitle));
	}

	@JavascriptInterface
	public void network_reachability(final String params, final String callback) {
		runJSEvent(params, callback, new VoidData(), new NetworkStatusHandler());
	}

	@JavascriptInterface
	public void network_request(final String params, final String callback) {
		runJSEvent(params, callback, new RequestParams(), new NetworkRequestHandler());
	}

	@JavascriptInterface
	public void network_upload(final String params, final String callback) {
		PermissionManager proxy = PermissionManager.with(mContext);
		proxy.request(new PermissionRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE), new PermissionCallback() {
			@Override
			public void permissionGranted() {
				runJSEvent(params, callback, new FileUploadParams(), new FileUploadHandler());
			}

			@Override
			public void permissionDenied() {
			}
		});
	}


	@JavascriptInterface
	public void ui_loading(String value, String callback) {

		runJSEvent(value, callback, new ToggleBarParam(), new LogVisibilityHandler());
	}

	/**
	 * Only syntax errors are caught; they are printed and turned into null, which runJSEvent
	 * reports to the page as a failed call.
	 */
	public <D> D fromJson(String value, Class<D> target) {
		D params = null;
		try {
			params = mGson.fromJson(value, target);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * Each posted runJSEvent task checks this when it runs, not when the page call arrives, so a
	 * context set to null in between makes the work skip.
	 */
	public void registerContext(Context context) {
		mContext = context;
	}


	public boolean isChangeCurrentBarAction() {
		return mIsChangeCurrentBarAction;
	}

	public void setChangeCurrentBarAction(boolean changeCurrentBarAction) {
		mIsChangeCurrentBarAction = changeCurrentBarAction;
	}

	public void setJSCallback(JsCallback JSCallback) {
		mJSCallback = JSCallback;
	}

	public void setChangeCurrentTitle(boolean isChangeCurrentTitle) {
		this.mIsChangeCurrentTitle = isChangeCurrentTitle;
	}

	public boolean isChangeCurrentTitle() {
		return mIsChangeCurrentTitle;
	}
}
