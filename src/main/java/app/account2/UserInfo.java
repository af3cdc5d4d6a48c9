/*
 * Abstract user data that AccountManager stores as JSON, and whose id and token it copies into
 * SdkConfig.
 */
package app.account2;

public abstract class UserInfo {

    public abstract long getId();

    public abstract String getToken();
    
}
