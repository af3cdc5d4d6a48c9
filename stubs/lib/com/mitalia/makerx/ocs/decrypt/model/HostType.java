// Stand-in for the courseware decrypt SDK's host kinds (not served by any registry): the
// courseware interface host and the file host.
package com.mitalia.makerx.ocs.decrypt.model;

public enum HostType {
    INTERFACE,
    FILE
}
