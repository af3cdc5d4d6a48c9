package account.api2;

/**
 * Hands out an AccountItem of the bound type T through get.
 */
public interface Provider<T extends AccountItem> {
    T get();
}
