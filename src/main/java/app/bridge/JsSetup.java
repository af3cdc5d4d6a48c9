/*
 * Static hook whose setup method takes no arguments and does no work.
 */
package app.bridge;

public class JsSetup {

    public static void setup() {
    }

}
