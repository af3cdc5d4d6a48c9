package app.env;

/** Told when the app's server environment changes. */
public interface EnvironmentListener {

    void onEnvChanged(String packageName, Environment2 env);
}
