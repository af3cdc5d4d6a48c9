package device.identity.model.policy;

import java.util.HashMap;

/**
 * Privacy configs by app name ("" for the default).
 */
public class PrivacyConfigMap extends HashMap<String, AppPrivacyConfig> {
}
