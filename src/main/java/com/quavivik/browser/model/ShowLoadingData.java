package com.quavivik.browser.model;

import app.bridge.BridgeData;

/**
 * Payload of a bridge call that carries no fields.
 */
public class ShowLoadingData implements BridgeData {
}
