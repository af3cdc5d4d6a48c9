// Stand-in for the courseware decrypt SDK's model (not served by any registry): the decrypted
// courseware of one lesson.
package com.mitalia.makerx.ocs.decrypt.model;

import java.util.List;

public class CoursewareModel {
    public long coursewareId;
    /** The lesson document. */
    public String content;
    public List<M3u8Model> m3u8s;
    /** Seconds the content stays valid (0: no limit). */
    public long ttl;
    public String copyrightWatermark;
    public UserSignModel userSign;
    public String coursewareName;
    /** The whole offline package (a zip) of the lesson. */
    public String offlineUrl;
    /** The lesson's resources in slices; the first one's slice index is downloaded. */
    public List<ResourceModel> resourceUri;
    /** Hosts the lesson's files are served from, in the order they are tried. */
    public List<String> cdnHosts;
}
