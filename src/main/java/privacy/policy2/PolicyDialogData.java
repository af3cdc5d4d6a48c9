package privacy.policy2;

/**
 * The policy text a privacy dialog shows, with the version an answer is saved under.
 */
public class PolicyDialogData {
    private final String version;
    private final String content;

    public PolicyDialogData(String version, String content) {
        this.version = version;
        this.content = content;
    }

    public String getVersion() {
        return version;
    }

    public String getContent() {
        return content;
    }
}
