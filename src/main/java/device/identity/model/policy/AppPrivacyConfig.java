package device.identity.model.policy;

/**
 * One app's privacy configuration as the journal host sends it; nothing in the app reads its
 * fields yet, so it keeps none.
 */
public class AppPrivacyConfig {
}
