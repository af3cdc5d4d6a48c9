package device.identity.model;

import device.identity.model.policy.PrivacyConfigMap;

/**
 * The journal host's privacy configuration reply (/v1/api/conf): the config of each app by name.
 */
public class PrivacyConfigResponse {
    private PrivacyConfigMap data;

    public PrivacyConfigMap getData() {
        return data;
    }
}
