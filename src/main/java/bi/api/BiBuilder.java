/*
 * Fluent holder for one tag; withDefault ignores its argument and returns the same builder.
 */
package bi.api;

public class BiBuilder {

    private String tag;

    public BiBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * 不做任何处理, 直接返回自身.
     */
    public BiBuilder withDefault(String apiKey) {
        return this;
    }
}
