// Stand-in for the network-state bus (com.sunchen.netbus, not served): the connection kinds it
// reports.
package com.sunchen.netbus.type;

public enum NetType {
    WIFI, MOBILE, NONE
}
