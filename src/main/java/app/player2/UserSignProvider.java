/*
 * Serializable provider whose two getUserSign overloads, with and without a tutorial version,
 * return null unless a subclass overrides them.
 */
package app.player2;

import java.io.IOException;
import java.io.Serializable;

/**
 * 用户签名提供者
 */
public class UserSignProvider implements Serializable {
    public String getUserSign(String tutorialId,String classId,long tenantId) throws IOException {
        return null;
    }
    public String getUserSign(String tutorialId,String classId,long tenantId,String tutorialVersion) throws IOException {
        return null;
    }
}
