// Stand-in for the JVerification SDK's cn.jiguang.verifysdk.api.JVerifyUIConfig (not served by any
// registry): the authorisation page's settings, kept by name, and its custom views.
package cn.jiguang.verifysdk.api;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JVerifyUIConfig {
    private final Map<String, Object> settings;
    private final List<View> customViews;

    private JVerifyUIConfig(Builder builder) {
        settings = Collections.unmodifiableMap(new LinkedHashMap<>(builder.settings));
        customViews = Collections.unmodifiableList(new ArrayList<>(builder.customViews));
    }

    /** A setting by its builder name without "set"/"enable" (e.g. "LogBtnText"), or null. */
    public Object get(String name) {
        return settings.get(name);
    }

    public List<View> getCustomViews() {
        return customViews;
    }

    public static class Builder {
        private final Map<String, Object> settings = new LinkedHashMap<>();
        private final List<View> customViews = new ArrayList<>();

        public Builder setAppPrivacyOne(String name, String url) {
            settings.put("AppPrivacyOne", new Object[]{name, url});
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            settings.put("AppPrivacyTwo", new Object[]{name, url});
            return this;
        }

        public Builder setNavHidden(boolean hidden) {
            settings.put("NavHidden", hidden);
            return this;
        }

        public Builder setLogoHeight(int v) {
            settings.put("LogoHeight", v);
            return this;
        }

        public Builder setLogoWidth(int v) {
            settings.put("LogoWidth", v);
            return this;
        }

        public Builder setLogoOffsetY(int v) {
            settings.put("LogoOffsetY", v);
            return this;
        }

        public Builder setNumberColor(int v) {
            settings.put("NumberColor", v);
            return this;
        }

        public Builder setNumberSize(int v) {
            settings.put("NumberSize", v);
            return this;
        }

        public Builder setNumFieldOffsetY(int v) {
            settings.put("NumFieldOffsetY", v);
            return this;
        }

        public Builder setNumberFieldHeight(int v) {
            settings.put("NumberFieldHeight", v);
            return this;
        }

        public Builder setSloganTextColor(int v) {
            settings.put("SloganTextColor", v);
            return this;
        }

        public Builder setSloganTextSize(int v) {
            settings.put("SloganTextSize", v);
            return this;
        }

        public Builder setSloganOffsetY(int v) {
            settings.put("SloganOffsetY", v);
            return this;
        }

        public Builder setLogBtnText(String v) {
            settings.put("LogBtnText", v);
            return this;
        }

        public Builder setLogBtnTextColor(int v) {
            settings.put("LogBtnTextColor", v);
            return this;
        }

        public Builder setLogBtnTextSize(int v) {
            settings.put("LogBtnTextSize", v);
            return this;
        }

        public Builder setLogBtnHeight(int v) {
            settings.put("LogBtnHeight", v);
            return this;
        }

        public Builder setLogBtnWidth(int v) {
            settings.put("LogBtnWidth", v);
            return this;
        }

        public Builder enableHintToast(boolean enable, android.widget.Toast toast) {
            settings.put("HintToast", new Object[]{enable, toast});
            return this;
        }

        public Builder setLogBtnImgPath(String v) {
            settings.put("LogBtnImgPath", v);
            return this;
        }

        public Builder setLogBtnOffsetY(int v) {
            settings.put("LogBtnOffsetY", v);
            return this;
        }

        public Builder setPrivacyState(boolean v) {
            settings.put("PrivacyState", v);
            return this;
        }

        public Builder setPrivacyCheckboxSize(int v) {
            settings.put("PrivacyCheckboxSize", v);
            return this;
        }

        public Builder setCheckedImgPath(String v) {
            settings.put("CheckedImgPath", v);
            return this;
        }

        public Builder setUncheckedImgPath(String v) {
            settings.put("UncheckedImgPath", v);
            return this;
        }

        public Builder setPrivacyTopOffsetY(int v) {
            settings.put("PrivacyTopOffsetY", v);
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            settings.put("AppPrivacyColor", new Object[]{baseColor, linkColor});
            return this;
        }

        public Builder setPrivacyTextCenterGravity(boolean v) {
            settings.put("PrivacyTextCenterGravity", v);
            return this;
        }

        public Builder setPrivacyTextSize(int v) {
            settings.put("PrivacyTextSize", v);
            return this;
        }

        public Builder setPrivacyNavColor(int v) {
            settings.put("PrivacyNavColor", v);
            return this;
        }

        public Builder setPrivacyNavTitleTextColor(int v) {
            settings.put("PrivacyNavTitleTextColor", v);
            return this;
        }

        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            if (callback != null) {
                view.setOnClickListener(v -> callback.onClicked(v.getContext(), v));
            }
            customViews.add(view);
            return this;
        }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig(this);
        }
    }
}
