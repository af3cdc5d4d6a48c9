package app.account.web;

/**
 * The login page's account_openHJOAuth parameters: the platform and the OAuth page to open.
 */
public class OAuthRequest {
    private String platform;
    private String url;

    public String getPlatform() {
        return platform;
    }

    public String getUrl() {
        return url;
    }
}
