// Stand-in for the courseware decrypt SDK's model (not served by any registry): one resource of a
// courseware, the address of its slice index.
package com.mitalia.makerx.ocs.decrypt.model;

public class ResourceModel {
    public String resourceUri;
}
