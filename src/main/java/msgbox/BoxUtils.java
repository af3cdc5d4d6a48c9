/*
 * Holds no members; the private constructor keeps the class from being instantiated.
 */
package msgbox;

public final class BoxUtils {

	private BoxUtils() {
	}

}
