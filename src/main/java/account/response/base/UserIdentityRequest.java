package account.response.base;

import java.util.HashMap;
import java.util.Map;

/**
 * 只带用户 access token 的请求
 */
public class UserIdentityRequest implements BaseRequest, MappableRequest {
    private final String accessToken;

    private UserIdentityRequest(String accessToken) {
        this.accessToken = accessToken;
    }

    public static UserIdentityRequest instance(String accessToken) {
        return new UserIdentityRequest(accessToken);
    }

    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public Map<String, Object> toMapping() {
        Map<String, Object> mapping = new HashMap<>(1);
        mapping.put("access_token", accessToken);
        return mapping;
    }
}
