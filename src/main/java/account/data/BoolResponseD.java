/*
 * Fixes ApiResult's payload to Boolean as one more concrete result class.
 */
package account.data;

import account.response.ApiResult;

public class BoolResponseD extends ApiResult<Boolean> {
}
