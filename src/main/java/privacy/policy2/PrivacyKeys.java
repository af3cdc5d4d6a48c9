/*
 * Builds the six counter key names for one privacy scene by appending the scene text to fixed
 * prefixes; new PrivacyKeys("Signup") gives displayTimes "PrivacyDisplayTimesBySignup" and
 * refusedBtnClick "PrivacyRefusedTimesByBtnClickOfSignup". The SCENE constants are the scene texts
 * that PrivacyPolicyManager passes in.
 */
package privacy.policy2;

public class PrivacyKeys {

    private static final String displayTimesPrefix = "PrivacyDisplayTimesBy";
    private static final String agreedBtnClickPrefix = "PrivacyAgreedTimesByBtnClickOf";
    private static final String refusedBtnClickPrefix = "PrivacyRefusedTimesByBtnClickOf";
    private static final String multiDisplayTimesPrefix = "PrivacyMultiDisplayTimesBy";
    private static final String agreedMultiDisplaysPrefix = "PrivacyAgreedTimesByMultiDisplaysOf";
    private static final String refusedMultiDisplaysPrefix = "PrivacyRefusedTimesByMultiDisplaysOf";

    public static final String SCENE_SIGNUP = "Signup";
    public static final String SCENE_SIGNIN = "Signin";
    public static final String SCENE_RUNTIME = "Runtime";
    public static final String SCENE_OTHER = "Other";

    public String displayTimes;
    public String agreedBtnClick;
    public String refusedBtnClick;
    public String multiDisplayTimes;
    public String agreedMultiDisplays;
    public String refusedMultiDisplays;

    /**
     * The scene text is appended as is, so distinct scenes always give distinct keys, and a null
     * scene yields keys ending in "null".
     */
    public PrivacyKeys(String scene) {
        //弹框显示次数
        displayTimes = displayTimesPrefix + scene;
        //同意按钮点击次数
        agreedBtnClick = agreedBtnClickPrefix + scene;
        //拒绝按钮点击次数
        refusedBtnClick = refusedBtnClickPrefix + scene;
        //多次弹框的显示次数
        multiDisplayTimes = multiDisplayTimesPrefix + scene;
        //多次弹框后选择同意的次数
        agreedMultiDisplays = agreedMultiDisplaysPrefix + scene;
        //多次弹框后选择拒绝的次数
        refusedMultiDisplays = refusedMultiDisplaysPrefix + scene;
    }
}
