/*
 * Mutable record of one service's host in four environments: dev, alpha, beta and release.
 * RequestSender.resolveHost picks one of them by SdkConfig's environment, and HostConfigCache
 * stores each record under its dev host.
 */
package js.bridge.net;

public class HostConfig {

    /**
     * The dev host also serves as the lookup key in HostConfigCache. Changing it with setDevHost
     * does not re-key a record that is already stored.
     */
    private String devHost;
    private String alphaHost;
    private String betaHost;
    private String releaseHost;

    public HostConfig(String devHost, String alphaHost, String betaHost, String releaseHost) {
        this.devHost = devHost;
        this.alphaHost = alphaHost;
        this.betaHost = betaHost;
        this.releaseHost = releaseHost;
    }

    public String getDevHost() {
        return this.devHost;
    }

    public String getAlphaHost() {
        return alphaHost;
    }

    public String getBetaHost() {
        return betaHost;
    }

    public String getReleaseHost() {
        return releaseHost;
    }

    public void setAlphaHost(String alphaHost) {
        this.alphaHost = alphaHost;
    }

    public void setBetaHost(String betaHost) {
        this.betaHost = betaHost;
    }

    public void setReleaseHost(String releaseHost) {
        this.releaseHost = releaseHost;
    }

    public void setDevHost(String devHost) {
        this.devHost = devHost;
    }
}
