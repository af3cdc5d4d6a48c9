package app.sdk.runtime;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The player SDK's runtime as the lesson code reaches it: its font module, whose registry maps each
 * lesson font name to the file it is drawn from.
 */
public class SdkRuntime {

    private static SdkRuntime instance;

    private final FontModule fontModule = new FontModule();

    private SdkRuntime() {
    }

    public static SdkRuntime getInstance() {
        if (instance == null) {
            instance = new SdkRuntime();
        }
        return instance;
    }

    public FontModule getFontModule() {
        return fontModule;
    }

    public static class FontModule {

        private final FontRegistry fontRegistry = new FontRegistry();

        public FontRegistry getFontRegistry() {
            return fontRegistry;
        }
    }

    /**
     * Font name to font file. Registering a name again points it at the new file.
     */
    public static class FontRegistry {

        private final Map<String, String> fonts = new LinkedHashMap<>();

        public synchronized void reset() {
            fonts.clear();
        }

        public synchronized void registerFont(String name, String path) {
            fonts.put(name, path);
        }

        /** The file registered for the font name, or null. */
        public synchronized String getFontPath(String name) {
            return fonts.get(name);
        }
    }
}
