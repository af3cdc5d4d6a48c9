/*
 * Holds three values: a send type, chosen from the SMS_AUTHCODE_TYPE_* and
 * SMS_SUTHCODE_TYPE_FAST_LOGIN constants; a mobile number; and a message type, either MSG_TYPE_SMS
 * or MSG_TYPE_VOICE. The builder takes the send type and defaults the message type to
 * MSG_TYPE_SMS. setMobile and setMsgType fill the rest, and build() copies all three into final
 * fields, which Gson writes as "send_type", "mobile" and "msg_type".
 */
package account.request;

import com.google.gson.annotations.SerializedName;

import account.response.base.BaseRequest;
import account.response.base.RequestBuilder;

public class SendSmsValidCodeRequest implements BaseRequest {

  /** 注册 **/
  public static final int SMS_AUTHCODE_TYPE_REGISTER = 1000;

  /**
   * 登录*
   */
  public static final int SMS_AUTHCODE_TYPE_LOGIN = 1001;

  /**
   * 修改密码*
   */
  public static final int SMS_AUTHCODE_TYPE_MODIFY_PWD = 1002;

  /**
   * 重置密码*
   */
  public static final int SMS_AUTHCODE_TYPE_RESET_PWD = 1003;

  /**
   * 绑定手机*
   */
  public static final int SMS_AUTHCODE_TYPE_BIND_PHONE = 1004;

  /**
   * 解绑手机*
   */
  public static final int SMS_AUTHCODE_TYPE_UNBIND_PHONE = 1005;


  /**
   * 重绑手机*
   */
  public static final int SMS_AUTHCODE_TYPE_REBIND_PHONE = 1006;


  /**
   * 快速登录
   **/
  public static final int SMS_SUTHCODE_TYPE_FAST_LOGIN = 1007;

  /**
   * These are the values for msgType. The builder uses MSG_TYPE_SMS unless setMsgType is called.
   */
  public static final int MSG_TYPE_SMS = 1;
  public static final int MSG_TYPE_VOICE = 2;

  /**
   * Holds one of the flow codes above, such as SMS_AUTHCODE_TYPE_LOGIN (1001). Nothing restricts
   * it to the defined constants.
   */
  @SerializedName("send_type")
  private final int sendType;

  @SerializedName("mobile")
  private final String mobile;

  @SerializedName("msg_type")
  private final int msgType;

  private SendSmsValidCodeRequest(SendSmsValidCodeRequestBuilder sendSmsValidCodeRequestBuilder) {
    sendType = sendSmsValidCodeRequestBuilder.sendType;
    mobile = sendSmsValidCodeRequestBuilder.mobile;
    msgType = sendSmsValidCodeRequestBuilder.msgType;
  }

  public String getMobile() {
    return mobile;
  }

  public int getMsgType() {
    return msgType;
  }

  public int getSendType() {
    return sendType;
  }

  @Override
  public String toString() {
    return "SendSMSValidCodeRequest{"
        + "sendType="
        + sendType
        + ", mobile='"
        + mobile
        + '\''
        + ", msgType="
        + msgType
        + '}';
  }

  public static class SendSmsValidCodeRequestBuilder
      implements RequestBuilder<SendSmsValidCodeRequest> {

    private int sendType;

    private String mobile;

    private int msgType;

    /**
     * Example: new SendSmsValidCodeRequestBuilder(SMS_AUTHCODE_TYPE_REGISTER).setMobile(m).build()
     * gives sendType 1000, msgType 1 and the given mobile.
     */
    public SendSmsValidCodeRequestBuilder(int sendType) {
      this.sendType = sendType;
      this.msgType = MSG_TYPE_SMS;
    }

    /**
     * The constructor does not set the mobile number, so it stays null unless this is called
     * before build().
     */
    public SendSmsValidCodeRequestBuilder setMobile(String mobile) {
      this.mobile = mobile;
      return this;
    }

    public SendSmsValidCodeRequestBuilder setMsgType(int msgType) {
      this.msgType = msgType;
      return this;
    }

    @Override
    public SendSmsValidCodeRequest build() {
      return new SendSmsValidCodeRequest(this);
    }
  }
}
