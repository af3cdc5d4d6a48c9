/*
 * Base share payload holding a media URL and a duration that defaults to 1.
 */
package app.share.model;

import java.io.Serializable;

public class ShareMedia implements Serializable {
    public int duration = 1;
    public String url;
}
