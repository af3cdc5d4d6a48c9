/*
 * Scenes from which PrivacyPolicyManager picks its dialog steps and counter keys.
 */
package privacy.policy2;

public enum PolicyScene {

    CALL_REGISTER,
    CALL_LOGIN,
    UN_LOGIN,
    LOGIN;

}
