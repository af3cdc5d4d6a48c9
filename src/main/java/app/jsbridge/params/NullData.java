package app.jsbridge.params;

import app.bridge.BridgeData;

/**
 * 不含任何字段的JSBridge数据
 */
public class NullData implements BridgeData {

}
