package account.response.base;

import java.util.Map;

/**
 * 能把自己转成请求参数表的请求
 */
public interface MappableRequest {
    Map<String, Object> toMapping();
}
