/*
 * Has no fields, so Gson ignores every key of an incoming JSON object.
 */
package app.jsbridge.params;

import app.bridge.BridgeData;

public class EmptyParam implements BridgeData {
}
