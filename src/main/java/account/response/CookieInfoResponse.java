/*
 * Parses a deprecated reply whose data object describes one cookie: the domains it applies to, its
 * name, its value and an expiry number. The outer class only wraps a CookieInfo. That CookieInfo
 * starts as an empty instance, so the getter is not null when data is absent, and setCookieInfo
 * can replace it.
 */
package account.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import account.api.LegacyResponse;

@Deprecated
public class CookieInfoResponse extends LegacyResponse {
    @SerializedName("data")
    private CookieInfo mCookieInfo = new CookieInfo();

    public CookieInfo getCookieInfo() {
        return mCookieInfo;
    }

    public void setCookieInfo(CookieInfo cookieInfo) {
        mCookieInfo = cookieInfo;
    }

    /**
     * An inner, non-static class, so building one directly with new needs an enclosing
     * CookieInfoResponse instance.
     */
    public class CookieInfo implements Serializable {
        @SerializedName("cookie_domains")
        private List<String> mCookieDomains;

        @SerializedName("cookie_name")
        private String mCookieName;

        @SerializedName("cookie_value")
        private String mCookieValue;

        /**
         * Stored as a long exactly as received, with no conversion applied here.
         */
        @SerializedName("expire_at")
        private long mExpireAt;

        public List<String> getCookieDomains() {
            return mCookieDomains;
        }

        public String getCookieName() {
            return mCookieName;
        }

        public String getCookieValue() {
            return mCookieValue;
        }

        public long getExpireAt() {
            return mExpireAt;
        }

        public void setCookieDomains(List<String> cookieDomains) {
            mCookieDomains = cookieDomains;
        }

        public void setCookieName(String cookieName) {
            mCookieName = cookieName;
        }

        public void setCookieValue(String cookieValue) {
            mCookieValue = cookieValue;
        }

        public void setExpireAt(long expireAt) {
            mExpireAt = expireAt;
        }

        /**
         * Labels the output AccessTokenTransferResponseData rather than CookieInfo, so log
         * searches must use that label.
         */
        @Override
        public String toString() {
            return "AccessTokenTransferResponseData{" +
                    "cookieDomains=" + mCookieDomains +
                    ", cookieName='" + mCookieName + '\'' +
                    ", cookieValue='" + mCookieValue + '\'' +
                    ", expireAt=" + mExpireAt +
                    '}';
        }
    }
}
