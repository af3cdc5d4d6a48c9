/*
 * Declares no fields; a deserialized instance carries no data at all.
 */
package app.jsbridge.params;

import app.bridge.BridgeData;

public class NoArgsParam implements BridgeData {
}
