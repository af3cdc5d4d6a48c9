/*
 * Configures the web browser action bar's left, right-menu and right slots from navigation actions
 * that page scripts supply. clear resets the three icon views first; setNewAction then maps the
 * outer list's positions 0, 1 and 2 to those slots. Each slot is filled by setOneJSAction, or by
 * setMoreJSAction when the left slot has several actions. Every click handler ends in
 * JsBridge.callOriginalJSMethod with the action's name and an empty argument, so tapping an icon,
 * title or dropdown row runs the matching script method.
 */
package com.quavivik.browser.manager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.acionbar.ActionBarActivity;
import com.quavivik.browser.ActionBarOptions;
import com.quavivik.browser.util.HJImageUtil;
import com.quavivik.browser.view.ActionBarDropdownList;
import com.quavivik.browser.view.PopupList;
import com.quavivik.commbrowser.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import app.bridge.JsBridge;
import app.bridge.JsCallback;
import app.jsbridge.params.NavigationAction;
import app.jsbridge.params.NavigationInfo;
import sdk.player.common.util.DisplayUtil;

import java.util.List;

public class BaseHJActionBarHelper {

    /**
     * Hides the right-menu and right icons and removes all three click listeners so that no
     * handler from an earlier page survives.
     */
    public static void clear(NavigationInfo navigatorInfo, ImageView viewLeft, ImageView viewRightMenu, ImageView viewRight) {
        int size = 0;
        if (navigatorInfo != null) {
            if (navigatorInfo.getNewActionList() != null) {
                size += navigatorInfo.getNewActionList().size();
            }
            if (navigatorInfo.getNavigatorInfoList() != null) {
                size += navigatorInfo.getNavigatorInfoList().size();
            }
        }
        // With any new actions or navigator entries the left icon is GONE and frees its space;
        // with none it stays INVISIBLE and keeps the layout width.
        viewLeft.setVisibility(size > 0? View.GONE : View.INVISIBLE);

        viewRightMenu.setVisibility(View.GONE);
        viewRight.setVisibility(View.GONE);
        viewLeft.setOnClickListener(null);
        viewRightMenu.setOnClickListener(null);
        viewRight.setOnClickListener(null);
    }

    /**
     * newActionList must hold at least one element whose first entry is a non-null list, because
     * position 0 is read without a check; positions 1 and 2 are optional.
     */
    public static void setNewAction(final ActionBarActivity activity, final JsCallback jsCallback,
            ActionBarOptions options, final View parent, int iconColor, ImageView viewLeft, ImageView viewRightMenu,
            ImageView viewRight, List<List<NavigationAction>> newActionList) {
        // left
        List<NavigationAction> actionListLeft = newActionList.get(0);
        // A single left action can fall back to the action bar's text view for its title.
        if (actionListLeft.size() == 1) {
            setOneJSAction(activity, jsCallback, actionListLeft.get(0), options, iconColor, viewLeft, activity.getHJActionBar().getActionText());
        } else if (actionListLeft.size() > 1) {
            viewLeft.setVisibility(View.VISIBLE);
            activity.getHJActionBar().getActionText().setVisibility(View.GONE);
            setMoreJSAction(activity, jsCallback, actionListLeft, parent, iconColor, viewLeft);

        }

        // rightMenu
        if (newActionList.size() >= 2) {
            List<NavigationAction> actionListRightMenu = newActionList.get(1);
            if (actionListRightMenu != null && actionListRightMenu.size() > 0) {
                // Only the first action of the right-menu and right lists is shown, and without a
                // text view an icon is the only way to display it.
                setOneJSAction(activity, jsCallback, actionListRightMenu.get(0), options, iconColor, viewRightMenu, null);
            }
            // right
            if (newActionList.size() >= 3) {
                List<NavigationAction> actionListRight = newActionList.get(2);
                if (actionListRight != null && actionListRight.size() > 0) {
                    setOneJSAction(activity, jsCallback, actionListRight.get(0), options, iconColor, viewRight, null);
                }
            }
        }
    }

    /**
     * Sets the "more" icon tinted with iconColor; the dropdown itself is built anew on each click.
     */
    public static void setMoreJSAction(final Activity activity, final JsCallback jsCallback,
            final List<NavigationAction> actionItems, final View parent, int iconColor, ImageView ivMore) {
        ivMore.setImageResource(R.drawable.web_broswer_more_white);
        HJImageUtil.setImageColor(ivMore, iconColor);
        ivMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupList listView = new ActionBarDropdownList(activity);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The bounds check keeps a row position beyond the action list from
                        // reaching get().
                        if (actionItems.size() > position) {
                            JsBridge.callOriginalJSMethod(jsCallback, actionItems.get(position).getActionName(), "");
                        }
                    }
                });
                listView.setData(actionItems);
                // Anchored at the parent's top right, shifted 56 dp on the x axis.
                listView.showAtLocation(parent, Gravity.TOP | Gravity.RIGHT, DisplayUtil.dip2px(56f), 0);

            }
        });
    }

    /**
     * Prefix of local drawable names; a script may send the name with or without it.
     */
    public static final String PREFIX = "web_browser_";

    /**
     * Matched with contains, so "https" addresses take the remote branch too.
     */
    public static final String HTTP   = "http";

    /**
     * Chooses a remote image, a local drawable, or a text title. Nothing happens for a null
     * action, and with no icon the title is shown only when actionText is given, which
     * setNewAction does only for the left slot.
     */
    public static void setOneJSAction(final ActionBarActivity activity, final JsCallback jsCallback,
            final NavigationAction navigatorInfo, final ActionBarOptions options, int iconColor, final ImageView actionIcon,
            TextView actionText) {
        if (navigatorInfo != null) {
            String icon = navigatorInfo.getIcon();
            final OnClickListener onClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    JsBridge.callOriginalJSMethod(jsCallback, navigatorInfo.getActionName(), "");
                }
            };
            if (icon != null) {
                if (icon.contains(HTTP)) {
                    ImageLoader.getInstance().displayImage(icon, actionIcon);
                    actionIcon.setVisibility(View.VISIBLE);
                    actionIcon.setOnClickListener(onClickListener);
                    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.NONE).build();
                    // The listener decides the final state: a failed load hides the icon, and a
                    // completed load shows the bitmap and attaches the click handler.
                    ImageLoader.getInstance().displayImage(icon, actionIcon, displayOptions, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String s, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            actionIcon.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            actionIcon.setVisibility(View.VISIBLE);
                            actionIcon.setOnClickListener(onClickListener);
                            actionIcon.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                        }
                    });
                } else {
                    int drawable = 0;
                    // For example, "share" becomes "web_browser_share" and resolves to the share
                    // drawable, while an unknown name gives 0.
                    if (icon.startsWith(PREFIX)) {
                        drawable = getLocalDrawables(icon);
                    } else {
                        drawable = getLocalDrawables(PREFIX + icon);
                    }
                    // When no local drawable exists, the title goes to the action bar's own text
                    // view, coloured with options.getIconColor() rather than iconColor, and not to
                    // the passed actionText.
                    if (drawable == 0) {
                        String title = navigatorInfo.getTitle();
                        if (!TextUtils.isEmpty(title)) {
                            TextView tvRight = activity.getHJActionBar().getActionText();
                            tvRight.setVisibility(View.VISIBLE);
                            tvRight.setText(title);
                            tvRight.setTextColor(options.getIconColor());
                            tvRight.setOnClickListener(onClickListener);
                        }
                    } else {
                        actionIcon.setImageResource(drawable);
                        actionIcon.setVisibility(View.VISIBLE);
                        // Local drawables are tinted with iconColor, whereas remote bitmaps keep
                        // their own colours.
                        HJImageUtil.setImageColor(actionIcon, iconColor);
                        actionIcon.setOnClickListener(onClickListener);
                    }
                }
            } else if (!TextUtils.isEmpty(navigatorInfo.getTitle()) && actionText != null) {
                String title = navigatorInfo.getTitle();
                actionText.setVisibility(View.VISIBLE);
                actionIcon.setVisibility(View.GONE);
                actionText.setText(title);
                actionText.setTextColor(options.getIconColor());
                actionText.setOnClickListener(onClickListener);
            }
        }
    }

    /**
     * Only these two names map to bundled drawables, and 0 means no local icon.
     */
    public static int getLocalDrawables(String name) {
        if (name.equals("web_browser_share")) {
            return R.drawable.web_browser_share;
        } else if (name.equals("web_browser_menu")) {
            return R.drawable.web_browser_menu;
        } else {
            return 0;
        }
    }
}
