/*
 * Marks a share payload as audio; adds nothing to ShareMedia's fields.
 */
package app.share.model;

public class AudioMedia extends ShareMedia {
}
