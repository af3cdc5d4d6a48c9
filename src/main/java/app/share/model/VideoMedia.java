/*
 * Marks a share payload as video; adds nothing to ShareMedia's fields.
 */
package app.share.model;

public class VideoMedia extends ShareMedia {
}
