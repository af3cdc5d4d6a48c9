package app.jsbridge.params;

import app.bridge.BridgeData;

/**
 * @用法 loginWithWX
 */

public class PlainParam implements BridgeData {
}
