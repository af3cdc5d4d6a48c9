// Stand-in for the courseware decrypt SDK's model (not served by any registry): what the user's
// sign grants with a lesson.
package com.mitalia.makerx.ocs.decrypt.model;

public class UserSignModel {
    /** The business data of the sign. */
    public String bizData;
    /** Whether the lesson's parts are encrypted. */
    public boolean encrypt;
    /** Seconds since the epoch after which the offline copy may no longer be played (0 or less: no limit). */
    public String offlineExpired;
}
