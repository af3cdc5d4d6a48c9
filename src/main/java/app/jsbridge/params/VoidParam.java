/*
 * Declares no fields, so an instance holds nothing beyond its type.
 */
package app.jsbridge.params;

import app.bridge.BridgeData;

public class VoidParam implements BridgeData {
}
