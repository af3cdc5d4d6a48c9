// Stand-in for the courseware decrypt SDK's model (not served by any registry): one media
// playlist of a courseware, its url and, once fetched, its content.
package com.mitalia.makerx.ocs.decrypt.model;

public class M3u8Model {
    /** The lesson resource this playlist plays. */
    public String resourceId;
    public String url;
    public String content;
    /** The media key passed on to the player, if the media is encrypted. */
    public String key;
}
