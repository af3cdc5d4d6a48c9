/*
 * Wraps one validation token, which Gson writes as "valid_token". The builder takes the token in
 * its constructor, and build() copies it into the private constructor's final field. There are no
 * optional settings.
 */
package account.request;

import com.google.gson.annotations.SerializedName;

import account.response.base.BaseRequest;
import account.response.base.RequestBuilder;

public class ResetPasswordByEmailRequest implements BaseRequest {

    @SerializedName("valid_token")
    private final String validToken;

    private ResetPasswordByEmailRequest(ResetPasswordByEmailRequestBuilder resetPasswordByEmailRequestBuilder) {
        validToken = resetPasswordByEmailRequestBuilder.validToken;
    }

    public String getValidToken() {
        return validToken;
    }

    @Override
    public String toString() {
        return "ResetPasswordByEmailRequest{" +
                "validToken='" + validToken + '\'' +
                '}';
    }


    public static class ResetPasswordByEmailRequestBuilder implements RequestBuilder<ResetPasswordByEmailRequest> {

        private String validToken;

        /**
         * No check is made on the token, so a null value passes through to the request.
         */
        public ResetPasswordByEmailRequestBuilder(String validToken) {
            this.validToken = validToken;
        }

        @Override
        public ResetPasswordByEmailRequest build() {
            return new ResetPasswordByEmailRequest(this);
        }
    }
}
