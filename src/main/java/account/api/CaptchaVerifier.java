package account.api;

/**
 * The shared captcha helper AccountApi2.getCaptchaVerifier() hands out; image codes are checked
 * through AccountApi.verifyImageCode.
 */
public class CaptchaVerifier {
}
