/*
 * Keeps the account screens' look in public static fields that start with built-in defaults and
 * that applyTheme overwrites for the whole process. applyTheme builds a new Theme from the context
 * of the AccountConfig singleton and applies the given style to it. It then reads only the
 * AccountModuleTheme attributes that style gives a value. An attribute the style leaves out keeps
 * whatever value the default or an earlier call left, so successive calls build on each other.
 */
package app.account;

import android.content.res.Resources;
import android.content.res.TypedArray;

import com.quavivik.account.R;

public class AccountTheme
{
    /**
     * Drawable fields hold resource ids, and color fields hold packed ARGB ints. For example,
     * 0xff222222 has full alpha and red, green and blue all 0x22, a dark grey.
     */
    public static int actionBarBackIcon = R.drawable.hj_account_icon_back;
    public static int dropdownHandleIcon = R.drawable.hj_account_icon_down;
    public static int actionBarTitleColor = 0xff222222;
    public static int actionBarActionColor = 0xFF4FB64C;
    public static int mainNormalColor = 0xff222222;
    public static int mainHighlightColor = 0xFF4FB64C;
    public static int mainThinColor = 0xff999999;
    public static int mainWarningColor = 0xFFFA5252;
    public static int buttonBackground = R.drawable.round_corner_green_bg_state;
    public static int buttonWarningBackground = R.drawable.round_corner_fuchsin_bg_state;
    public static int rightArrowIcon = R.drawable.icon_right_big;
    public static String userProtocolUrl = "http://pass.account.example/Protocol4app.aspx";
    public static int showPasswordIcon = R.drawable.icon_show_password;
    public static int hidePasswordIcon = R.drawable.icon_hide_password;
    public static int mailIcon = R.drawable.pic_mail_green;
    /**
     * applyTheme reads these three visibility flags with a fixed fallback of true, while the flags
     * below fall back to their current value.
     */
    public static boolean qqVisible = true;
    public static boolean weiboVisible = true;
    public static boolean weixinVisible = true;
	public static boolean trialContinuable = true;
    public static boolean socialLoginOnRegisterPage = false;
    public static boolean avatarEnabled = false;

    /**
     * If the style sets none of the AccountModuleTheme attributes, the loop runs zero times and
     * every field keeps its value.
     */
    public static void applyTheme(int resId)
    {
        Resources.Theme theme;
        // A theme from newTheme() starts with no style applied, so only attributes from resId and
        // the styles it inherits are resolved, not the application's own theme.
        theme = AccountConfig.getInstance().getContext().getResources().newTheme();
        theme.applyStyle(resId, true);
        TypedArray typedArray = theme.obtainStyledAttributes(R.styleable.AccountModuleTheme);
        if (null != typedArray)
        {
            // getIndexCount counts only attributes that have a value, and getIndex maps each
            // position to its styleable index. The loop therefore visits just what the style
            // defines.
            int count = typedArray.getIndexCount();
            for (int i = 0; i < count; i++)
            {
                int index = typedArray.getIndex(i);
                if (R.styleable.AccountModuleTheme_drawable_action_bar_back == index)
                {
                    // The current field value is passed as the fallback, so a value that cannot be
                    // resolved leaves the previous setting in place; the color and drawable
                    // branches below work the same way.
                    actionBarBackIcon = typedArray.getResourceId(index, actionBarBackIcon);
                }
                else if (R.styleable.AccountModuleTheme_drawable_dropdown_handle == index)
                {
                    dropdownHandleIcon = typedArray.getResourceId(index, dropdownHandleIcon);
                }
                else if (R.styleable.AccountModuleTheme_color_action_bar_title == index)
                {
                    actionBarTitleColor = typedArray.getColor(index, actionBarTitleColor);
                }
                else if (R.styleable.AccountModuleTheme_color_action_bar_action == index)
                {
                    actionBarActionColor = typedArray.getColor(index, actionBarActionColor);
                }
                else if (R.styleable.AccountModuleTheme_color_main_normal == index)
                {
                    mainNormalColor = typedArray.getColor(index, mainNormalColor);
                }
                else if (R.styleable.AccountModuleTheme_color_main_highlight == index)
                {
                    mainHighlightColor = typedArray.getColor(index, mainHighlightColor);
                }
                else if (R.styleable.AccountModuleTheme_color_main_thin == index)
                {
                    mainThinColor = typedArray.getColor(index, mainThinColor);
                }
                else if (R.styleable.AccountModuleTheme_color_main_warning == index)
                {
                    mainWarningColor = typedArray.getColor(index, mainWarningColor);
                }
                else if (R.styleable.AccountModuleTheme_bg_button == index)
                {
                    buttonBackground = typedArray.getResourceId(index, buttonBackground);
                }
                else if (R.styleable.AccountModuleTheme_bg_button_warning == index)
                {
                    buttonWarningBackground = typedArray.getResourceId(index, buttonWarningBackground);
                }
                else if (R.styleable.AccountModuleTheme_drawable_right_arrow == index)
                {
                    rightArrowIcon = typedArray.getResourceId(index, rightArrowIcon);
                }
                else if (R.styleable.AccountModuleTheme_user_protocol_url == index)
                {
                    // This branch has no fallback: whatever getString returns replaces the URL
                    // outright.
                    userProtocolUrl = typedArray.getString(index);
                }
                else if (R.styleable.AccountModuleTheme_icon_password_hide == index)
                {
                    hidePasswordIcon = typedArray.getResourceId(index, hidePasswordIcon);
                }
                else if (R.styleable.AccountModuleTheme_icon_password_show == index)
                {
                    showPasswordIcon = typedArray.getResourceId(index, showPasswordIcon);
                }
                else if (R.styleable.AccountModuleTheme_icon_mail == index)
                {
                    mailIcon = typedArray.getResourceId(index, mailIcon);
                }
                else if (R.styleable.AccountModuleTheme_qq_visible == index)
                {
                    qqVisible = typedArray.getBoolean(index, true);
                }
                else if (R.styleable.AccountModuleTheme_weixin_visible == index)
                {
                    weixinVisible = typedArray.getBoolean(index, true);
                }
                else if (R.styleable.AccountModuleTheme_weibo_visible == index)
                {
                    weiboVisible = typedArray.getBoolean(index, true);
                }
                else if (R.styleable.AccountModuleTheme_trial_continuable == index)
                {
                    trialContinuable = typedArray.getBoolean(index, trialContinuable);
                }
                else if (R.styleable.AccountModuleTheme_social_login_on_register_page == index)
                {
                    socialLoginOnRegisterPage = typedArray.getBoolean(index, socialLoginOnRegisterPage);
                }
                else if (R.styleable.AccountModuleTheme_avatar_enable == index)
                {
                    avatarEnabled = typedArray.getBoolean(index, avatarEnabled);
                }
            }
            // Returns the array to the framework for reuse. It must not be read after this call,
            // which is why the call comes after the loop.
            typedArray.recycle();
        }
    }
}
