/*
 * Empty marker type: LoginParamsBuilder implements it, and Provider bounds its type parameter by
 * it.
 */
package account.api2;

public interface AccountItem {
}
