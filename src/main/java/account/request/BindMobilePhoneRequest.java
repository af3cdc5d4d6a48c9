/*
 * Carries an access token, a mobile number and an SMS code, which Gson writes as "access_token",
 * "mobile" and "sms_code". The builder constructor requires all three and the builder has no
 * setters, so the request is built in one step. build() passes the builder to the private
 * constructor, which copies the values into final fields. The class has no toMapping(), so only
 * the Gson names shape its output.
 */
package account.request;

import com.google.gson.annotations.SerializedName;

import account.response.base.BaseRequest;
import account.response.base.RequestBuilder;

public class BindMobilePhoneRequest implements BaseRequest {

    @SerializedName("access_token")
    private final String accessToken;

    @SerializedName("mobile")
    private final String mobile;

    @SerializedName("sms_code")
    private final String smsCode;

    private BindMobilePhoneRequest(BindMobilePhoneRequestBuilder mobilePhoneRequestBuilder) {
        accessToken = mobilePhoneRequestBuilder.accessToken;
        mobile = mobilePhoneRequestBuilder.mobile;
        smsCode = mobilePhoneRequestBuilder.smsCode;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSmsCode() {
        return smsCode;
    }

    @Override
    public String toString() {
        return "BindMobilePhoneRequest{" +
                "accessToken='" + accessToken + '\'' +
                ", mobile='" + mobile + '\'' +
                ", smsCode='" + smsCode + '\'' +
                '}';
    }

    public static class BindMobilePhoneRequestBuilder implements RequestBuilder<BindMobilePhoneRequest>{

        private String accessToken;

        private String mobile;

        private String smsCode;

        /**
         * Neither this constructor nor build() checks for null or empty values, so they reach the
         * request unchanged.
         */
        public BindMobilePhoneRequestBuilder(String accessToken, String mobile, String smsCode) {
            this.accessToken = accessToken;
            this.mobile = mobile;
            this.smsCode = smsCode;
        }

        @Override
        public BindMobilePhoneRequest build() {
            return new BindMobilePhoneRequest(this);
        }
    }
}
