// Stand-in for the MSA device-identifier SDK (com.bun.miitmdid, vendor AAR, not served): receives
// the ids once the device service answers.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
