/*
 * Builds an immutable record of registration-source details, serialized under the JSON keys in its
 * annotations. A new builder fills every field at once: the device ID and saved session come from
 * the SDK context, and the app key and tag come from the account config. SdkConfig and
 * AccountConfig must therefore be ready before a builder is created. Setters override single
 * fields and return the builder for chaining. build copies the current values into a new instance
 * through the builder's static accessors.
 */
package account.bi;

import com.google.gson.annotations.SerializedName;
import com.quavivik.common.util.DeviceUtils;

import app.account.AccountConfig;
import app.core.SdkConfig;
import bi.api.BiManager;

public class BiRegisterSource {
    /**
     * The serialized key comes from the annotation, not the field name, so renaming these fields
     * does not change the JSON output.
     */
    @SerializedName("DeviceID")
    private final String deveiceID;

    @SerializedName("SiteSessionID")
    private final String sessionID;

    @SerializedName("PageUrl")
    private final String pageUrl;

    @SerializedName("AppCode")
    private final String appCode;

    @SerializedName("BiLogType")
    private final String biLogType;

    @SerializedName("RegSource")
    private final String regSource;

    @SerializedName("ExtJson")
    private final String extJson;

    /**
     * Values are copied when build runs, so setter calls made on the builder afterwards do not
     * reach an instance already built.
     */
    private BiRegisterSource(BiRegisterSourceBuilder builder) {
        deveiceID = BiRegisterSourceBuilder.getDeviceID(builder);
        sessionID = BiRegisterSourceBuilder.getSessionID(builder);
        pageUrl = BiRegisterSourceBuilder.getPageUrl(builder);
        appCode = BiRegisterSourceBuilder.getAppCode(builder);
        biLogType = BiRegisterSourceBuilder.getBiLogType(builder);
        regSource = BiRegisterSourceBuilder.getRegSource(builder);
        extJson = BiRegisterSourceBuilder.getExtJson(builder);
    }

    public String getAppCode() {
        return appCode;
    }

    public String getBiLogType() {
        return biLogType;
    }

    public String getDeviceID() {
        return deveiceID;
    }

    public String getExtJson() {
        return extJson;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getRegSource() {
        return regSource;
    }

    public String getSessionID() {
        return sessionID;
    }

    /**
     * The builder is mutable and not synchronized, so one instance should be filled and built on a
     * single thread.
     */
    public static class BiRegisterSourceBuilder {
        private String deviceID;
        private String sessionID;
        private String pageUrl;
        private String appCode;
        private String biLogType;
        private String regSource;
        private String extJson;

        /**
         * pageUrl and extJson default to empty strings and biLogType to app_sdk. The other four
         * values are read from SDK state when the builder is constructed, not when build runs. A
         * session saved after construction is therefore missed unless setSessionID is called.
         */
        public BiRegisterSourceBuilder() {
            deviceID = DeviceUtils.getDeviceID(SdkConfig.getInstance().getContext());
            sessionID = BiManager.getSavedSession(SdkConfig.getInstance().getContext());
            pageUrl = "";
            appCode = AccountConfig.getInstance().getAppKey();
            biLogType = "app_sdk";
            regSource = AccountConfig.getInstance().getTag();
            extJson = "";
        }

        public BiRegisterSource build() {
            return new BiRegisterSource(this);
        }

        /**
         * The static accessors take the builder as an argument and return the stored value
         * unchanged, null included. They are how the outer constructor reads each field.
         */
        public static String getAppCode(BiRegisterSourceBuilder builder) {
            return builder.appCode;
        }

        public static String getBiLogType(BiRegisterSourceBuilder builder) {
            return builder.biLogType;
        }

        public static String getDeviceID(BiRegisterSourceBuilder builder) {
            return builder.deviceID;
        }

        public static String getExtJson(BiRegisterSourceBuilder builder) {
            return builder.extJson;
        }

        public static String getPageUrl(BiRegisterSourceBuilder builder) {
            return builder.pageUrl;
        }

        public static String getRegSource(BiRegisterSourceBuilder builder) {
            return builder.regSource;
        }

        public static String getSessionID(BiRegisterSourceBuilder builder) {
            return builder.sessionID;
        }

        /**
         * Each setter stores its argument as is, null included, replacing the default, and returns
         * this so calls can be chained before build.
         */
        public BiRegisterSourceBuilder setAppCode(String appCode) {
            this.appCode = appCode;
            return this;
        }

        public BiRegisterSourceBuilder setBiLogType(String biLogType) {
            this.biLogType = biLogType;
            return this;
        }

        public BiRegisterSourceBuilder setDeviceID(String deviceID) {
            this.deviceID = deviceID;
            return this;
        }

        public BiRegisterSourceBuilder setExtJson(String extJson) {
            this.extJson = extJson;
            return this;
        }

        public BiRegisterSourceBuilder setPageUrl(String pageUrl) {
            this.pageUrl = pageUrl;
            return this;
        }

        public BiRegisterSourceBuilder setRegSource(String regSource) {
            this.regSource = regSource;
            return this;
        }

        public BiRegisterSourceBuilder setSessionID(String sessionID) {
            this.sessionID = sessionID;
            return this;
        }
    }
}
