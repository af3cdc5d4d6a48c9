/*
 * A deprecated helper that assembles an error report as a string map with up to three entries,
 * under the module, error_code and error_info keys. create chains all three setters and returns
 * the built map directly. Calling a setter again overwrites its key.
 */
package sdk.player.analytics.params.error;

import java.util.HashMap;

@Deprecated
public class ErrorParams
{
	private final HashMap<String, String> values;

	public static Builder builder()
	{
		return new Builder();
	}

	public static HashMap<String, String> create(String module, String errorCode, String errorInfo)
	{
		return builder().setModule(module).setErrorCode(errorCode).setErrorInfo(errorInfo).build().values;
	}

	private ErrorParams(Builder builder)
	{
		this.values = Builder.valuesOf(builder);
	}

	public static class Builder
	{

		/**
		 * Capacity 4 at the default load factor of 0.75 holds the three keys without resizing.
		 */
		private HashMap<String, String> values = new HashMap<String, String>(4);

		public Builder setErrorCode(String errorCode)
		{
			values.put(ErrorKeys.ERROR_CODE_KEY, errorCode);
			return this;
		}

		public Builder setErrorInfo(String errorInfo)
		{
			values.put(ErrorKeys.ERROR_INFO_KEY, errorInfo);
			return this;
		}

		public Builder setModule(String module)
		{
			values.put(ErrorKeys.MODULE_KEY, module);
			return this;
		}

		public ErrorParams build()
		{
			return new ErrorParams(this);
		}

		public static HashMap valuesOf(Builder builder)
		{
			return builder.values;
		}
	}

	public static interface ErrorKeys
	{
		String ERROR_CODE_KEY = "error_code";
		String ERROR_INFO_KEY = "error_info";
		String MODULE_KEY = "module";
	}
}
