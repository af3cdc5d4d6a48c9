/*
 * Marker type for bridge payloads, made Serializable with no members of its own.
 */
package app.bridge;

import java.io.Serializable;

public interface BridgeData extends Serializable {
}
