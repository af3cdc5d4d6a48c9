/*
 * A deprecated fluent builder for a string-to-string parameter map. build wraps the builder's own
 * map without copying it, so later puts on the same builder also appear in an already built
 * ParamMap. putParam and putValue behave identically.
 */
package sdk.player.analytics.params;

import java.util.HashMap;

@Deprecated
public class ParamMap
{
	private final HashMap<String, String> values;

	public static Builder builder()
	{
		return new Builder();
	}

	public HashMap<String, String> getValues()
	{
		return values;
	}

	private ParamMap(Builder builder)
	{
		this.values = Builder.valuesOf(builder);
	}

	public static class Builder
	{

		private HashMap<String, String> values = new HashMap<String, String>();
		

		public Builder putParam(String key, String value)
		{
			values.put(key, value);
			return this;
		}

		public Builder putValue(String key, String value)
		{
			values.put(key, value);
			return this;
		}

		/**
		 * Replaces the map wholesale: entries put before this call are dropped, and later puts
		 * write into the supplied map.
		 */
		public Builder setValues(HashMap<String, String> values)
		{
			this.values = values;
			return this;
		}

		public ParamMap build()
		{
			return new ParamMap(this);
		}

		public static HashMap valuesOf(Builder builder)
		{
			return builder.values;
		}
	}
}
