package account.response;

import java.io.Serializable;

/**
 * 通行证接口响应中 data 部分的标记
 */
public interface ResponseData extends Serializable {
}
