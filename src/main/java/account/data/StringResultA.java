/*
 * Fixes ApiResult's payload to String, giving this result a concrete class.
 */
package account.data;

import account.response.ApiResult;

public class StringResultA extends ApiResult<String>{

}
