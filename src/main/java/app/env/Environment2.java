package app.env;

import android.content.Context;

import app.util.MetaDataReader;

/**
 * The server environment the app talks to. The build names it in the manifest meta-data "ENV"
 * (alpha, beta or release, or its code); without it the app runs against release.
 */
public enum Environment2 {
    ENV_ALPHA(0),
    ENV_BETA(1),
    ENV_RELEASE(2);

    public static final String META_ENV = "ENV";
    public static final String META_MODE = "ENV_MODE";

    private final int code;

    Environment2(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The environment with this code; release for an unknown code. */
    public static Environment2 valueOf(int code) {
        for (Environment2 env : values()) {
            if (env.code == code) {
                return env;
            }
        }
        return ENV_RELEASE;
    }

    /** The environment named by the app's manifest meta-data. */
    public static Environment2 getEnvCode(Context context) {
        String value = context == null ? null : MetaDataReader.getMetaData(context, META_ENV);
        if (value == null) {
            return ENV_RELEASE;
        }
        String name = value.trim().toLowerCase(java.util.Locale.US);
        if (name.equals("alpha") || name.equals("env_alpha")) {
            return ENV_ALPHA;
        }
        if (name.equals("beta") || name.equals("env_beta")) {
            return ENV_BETA;
        }
        try {
            return valueOf(Integer.parseInt(name));
        } catch (NumberFormatException e) {
            return ENV_RELEASE;
        }
    }

    /** The run mode named by the manifest meta-data "ENV_MODE" ("dev" or 1 is dev). */
    public static Mode getMode(Context context) {
        String value = context == null ? null : MetaDataReader.getMetaData(context, META_MODE);
        if (value != null && (value.trim().equalsIgnoreCase("dev")
                || value.trim().equals(String.valueOf(Mode.MODE_DEV.getCode())))) {
            return Mode.MODE_DEV;
        }
        return Mode.MODE_NON_DEV;
    }

    /** Whether the app runs for development (test servers' dev hosts) or not. */
    public enum Mode {
        MODE_NON_DEV(0),
        MODE_DEV(1);

        private final int code;

        Mode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public static Mode valueOf(int code) {
            return code == MODE_DEV.code ? MODE_DEV : MODE_NON_DEV;
        }
    }
}
