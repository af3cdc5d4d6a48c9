package account.response.base;

/**
 * 请求参数的构建器
 */
public interface RequestBuilder<T> {
    T build();
}
