/*
 * Gson model of the remote policy config, shaped as
 * {"config":{"privacypolicy":{"url":...,"version":...}}}. ConfigCallback requires every level plus
 * a non-empty url and version. PolicyStore also writes PolicyInfo alone to preferences as JSON and
 * reads it back.
 */
package privacy.policy.cache;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PolicyResponse implements Serializable {
    @SerializedName("config")
    private PolicyConfig config;

    public PolicyConfig getConfig() {
        return config;
    }

    public void setConfig(PolicyConfig config) {
        this.config = config;
    }

    public static class PolicyConfig implements Serializable {
        @SerializedName("privacypolicy")
        private PolicyInfo privacyPolicy;

        public PolicyInfo getPrivacyPolicy() {
            return privacyPolicy;
        }

        public void setPrivacyPolicy(PolicyInfo accountPolicy) {
            this.privacyPolicy = accountPolicy;
        }
    }

    public static class PolicyInfo implements Serializable {
        @SerializedName("url")
        private String url;
        /**
         * Kept as a string; ConfigCallback parses it as an int, and it also names the saved
         * content file.
         */
        @SerializedName("version")
        private String version;


        public String getUrl() {
            return url;
        }

        public String getVersion() {
            return version;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
}
