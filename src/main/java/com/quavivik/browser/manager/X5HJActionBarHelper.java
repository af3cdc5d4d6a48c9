package com.quavivik.browser.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.quavivik.browser.ShareInstance;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.util.BaseWebBrowserShareUtils;

import app.share.ShareManager;
import app.share.model.ShareModel;

/**
 * The browser's own action-bar actions beside the JS-defined ones of BaseHJActionBarHelper.
 */
public class X5HJActionBarHelper extends BaseHJActionBarHelper {

    public static final String SHARE_SOURCE = "web_browser_share_button";

    /**
     * Opens the share panel for the page: what the page set through service_setShareInfo, else
     * the page's own address.
     */
    public static void setShareAction(Activity activity, String url, View anchor) {
        if (activity == null) {
            return;
        }
        ShareModel model = new ShareModel();
        ShareInfo shareInfo = ShareInstance.getInstance().getShareInfo(activity);
        if (shareInfo != null) {
            model.shareTitle = shareInfo.getTitle();
            model.description = shareInfo.getDescription();
            model.imageUrl = shareInfo.getImageUrl();
            model.link = TextUtils.isEmpty(shareInfo.getLink()) ? url : shareInfo.getLink();
            model.mTag = shareInfo.getExtraData();
        } else {
            model.shareTitle = activity.getTitle() == null ? "" : activity.getTitle().toString();
            model.link = url;
        }
        ShareManager.getInstance(activity).showSharePanel(activity, model, model.shareTitle);
        BaseWebBrowserShareUtils.setBIEventForShare(activity, model, SHARE_SOURCE);
    }
}
