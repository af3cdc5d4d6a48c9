/*
 * Carries one validation token, which Gson writes as "valid_token". The builder constructor takes
 * the token, and build() passes the builder to the private constructor, which copies the token
 * into a final field.
 */
package account.request;

import com.google.gson.annotations.SerializedName;

import account.response.base.BaseRequest;
import account.response.base.RequestBuilder;

public class SendResetPwdValidCodeRequest implements BaseRequest {

  @SerializedName("valid_token")
  private final String validToken;

  private SendResetPwdValidCodeRequest(
      SendResetPwdValidCodeRequestBuilder sendResetPwdValidCodeRequestBuilder) {
    validToken = sendResetPwdValidCodeRequestBuilder.validToken;
  }

  public String getValidToken() {
    return validToken;
  }

  @Override
  public String toString() {
    return "SendResetPwdValidCodeRequest{" + "validToken='" + validToken + '\'' + '}';
  }

  public static class SendResetPwdValidCodeRequestBuilder
      implements RequestBuilder<SendResetPwdValidCodeRequest> {

    private String validToken;

    /**
     * The builder has no setter, so the token given here is the one every build() from this
     * builder uses.
     */
    public SendResetPwdValidCodeRequestBuilder(String validToken) {
      this.validToken = validToken;
    }

    @Override
    public SendResetPwdValidCodeRequest build() {
      return new SendResetPwdValidCodeRequest(this);
    }
  }
}
