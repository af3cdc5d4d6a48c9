/*
 * Wraps one account string, which Gson writes as "account". The builder takes it in its
 * constructor, and build() copies it into a final field of the request.
 */
package account.request;

import com.google.gson.annotations.SerializedName;

import account.response.base.BaseRequest;
import account.response.base.RequestBuilder;

public class ResetPasswordRequest implements BaseRequest {

    @SerializedName("account")
    private final String account;

    private ResetPasswordRequest(ResetPasswordRequestBuilder resetPasswordRequestBuilder) {
        account = resetPasswordRequestBuilder.account;
    }

    public String getAccount() {
        return account;
    }

    @Override
    public String toString() {
        return "ResetPasswordRequest{" +
                "account='" + account + '\'' +
                '}';
    }

    public static class ResetPasswordRequestBuilder implements RequestBuilder<ResetPasswordRequest> {

        private String account;

        /**
         * The account value is not validated, so any string, including null, is accepted.
         */
        public ResetPasswordRequestBuilder(String account) {
            this.account = account;
        }

        @Override
        public ResetPasswordRequest build() {
            return new ResetPasswordRequest(this);
        }
    }
}
