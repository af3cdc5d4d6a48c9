/*
 * Plain pair of a platform name and a link. PlatformLinkBuilder copies both into a record's extra
 * data under the platform and link keys.
 */
package bi.api.model;

public class PlatformLink {

    private String platform;
    private String link;

    public PlatformLink(String platform, String link) {
        this.platform = platform;
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public String getPlatform() {
        return platform;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
