package account.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import account.response.ApiResult;
import account.response.ResponseData;

/**
 * access token 换得的登录 cookie: 名称, 值, 生效的域名和过期时间
 */
public class CookieTransferResponse extends ApiResult<CookieTransferResponse.CookieData> {
    public static class CookieData implements ResponseData {
        @SerializedName("cookie_name")
        public String jalnovanName;

        @SerializedName("cookie_value")
        public String jalnovanValue;

        @SerializedName("cookie_domains")
        public List<String> cookieDomains;

        @SerializedName("expire_at")
        public long expireAt;
    }
}
