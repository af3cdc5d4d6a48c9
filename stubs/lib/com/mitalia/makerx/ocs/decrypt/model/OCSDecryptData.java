// Stand-in for the courseware decrypt SDK's model (not served by any registry): the result of a
// courseware request, status 0 with the courseware, or a negative status and a message.
package com.mitalia.makerx.ocs.decrypt.model;

public class OCSDecryptData {
    public int status;
    public String message;
    public CoursewareModel data;
}
