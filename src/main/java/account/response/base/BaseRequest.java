package account.response.base;

import java.io.Serializable;

/**
 * 通行证接口请求参数的标记
 */
public interface BaseRequest extends Serializable {
}
