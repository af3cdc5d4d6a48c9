// Stand-in for the MSA device-identifier SDK (com.bun.miitmdid, vendor AAR, not served): the ids
// the device service gives.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
