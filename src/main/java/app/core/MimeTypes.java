/*
 * String constants for MIME media types, with a helper that joins type and subtype with a slash.
 * CONTENT_TYPE_OCS comes out as "application/ocs".
 */
package app.core;

public class MimeTypes {

    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_AUDIO = "audio";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_APPLICATION = "application";
    public static final String TYPE_TEXT = "text";

    public static final String TYPE_X_WORLD = "x-world";

    public static final String SUBTYPE_OCS = "ocs";

    public static final String CONTENT_TYPE_OCS = joinMimeType(TYPE_APPLICATION, SUBTYPE_OCS);

    public static String joinMimeType(String type, String subtype) {
        // A null type throws NullPointerException from the StringBuilder constructor. A null
        // subtype is appended as the text "null".
        return new StringBuilder(type).append("/").append(subtype).toString();
    }

}
