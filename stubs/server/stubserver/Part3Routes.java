package stubserver;

import com.google.gson.JsonObject;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Part 3: the pass (account) API under "pass/" as AccountApi2 calls it: sign-in, SMS codes,
 * phone bind/unbind, passwords, user basic info, user name rules, deactivation. The app sends
 * passwords as their MD5 (PasswordCipher.encrypt); accounts keep them plain in the store.
 */
final class Part3Routes implements StubServer.RouteGroup {
    /** Wrong account or password. */
    static final int BAD_CREDENTIALS = 10001;
    /** A missing or wrong SMS code. */
    static final int BAD_SMS_CODE = 10004;
    /** The access token is unknown or expired (the pass API's "invalid access token"). */
    static final int BAD_TOKEN = Req.TOKEN_INVALID;
    /** A user name or mobile number already taken, or a malformed one. */
    static final int NOT_AVAILABLE = 10005;

    @Override
    public void register(StubServer.Router router) {
        // AccountApi2.authorize: account + md5 password (login_type 0), or mobile + sms_code
        router.post("/pass/authorize", req -> {
            Store store = req.store();
            JsonObject user = findAccount(store, req.param("account"));
            String sms = req.param("sms_code");
            boolean good = user != null && (sms != null
                    ? store.checkSmsCode(user.get("mobile").getAsString(), sms)
                    : storedMd5(user).equals(req.param("password")));
            if (!good) {
                req.passFail(BAD_CREDENTIALS, "account or password wrong");
            } else {
                req.passOk(store.issueTokens(user.get("userId").getAsString()));
            }
        });
        // AccountApi2.sendSms: a code for the mobile number
        router.post("/pass/sms", req -> {
            String mobile = req.param("mobile");
            if (mobile == null || !mobile.matches("(\\+\\d+ )?\\d{5,15}")) {
                req.passFail(NOT_AVAILABLE, "bad mobile number");
            } else {
                req.store().sendSmsCode(mobile);
                req.passOk("");
            }
        });
        // AccountApi2.bindMobilePhone / unBindMobilePhone
        router.post("/pass/mobile", req -> {
            JsonObject user = passUser(req);
            if (user == null) return;
            String mobile = req.param("mobile");
            if (!req.store().checkSmsCode(mobile, req.param("sms_code"))) {
                req.passFail(BAD_SMS_CODE, "sms code wrong");
                return;
            }
            if (req.store().find("users", "mobile", mobile) != null) {
                req.passFail(NOT_AVAILABLE, "mobile already bound");
                return;
            }
            req.store().updateUser(id(user), field("mobile", mobile));
            req.passOk(true);
        });
        router.delete("/pass/mobile", req -> {
            JsonObject user = passUser(req);
            if (user == null) return;
            req.store().updateUser(id(user), field("mobile", ""));
            req.passOk("");
        });
        // AccountApi2.changePassword / quickSetPassword: new tokens, the old access token is spent
        router.post("/pass/account/changepassword", req -> {
            JsonObject user = passUser(req);
            if (user == null) return;
            if (!storedMd5(user).equals(req.param("old_password"))) {
                req.passFail(BAD_CREDENTIALS, "old password wrong");
                return;
            }
            setPassword(req, user, req.param("new_password"));
        });
        router.post("/pass/password/quick/set", req -> {
            JsonObject user = passUser(req);
            if (user == null) return;
            setPassword(req, user, req.param("password"));
        });
        // AccountApi2.getUserBasicInfo / getBasicInfo (PUT: nick name)
        router.get("/pass/user/basic_info", req -> {
            JsonObject user = passUser(req);
            if (user != null) req.passOk(basicInfo(user));
        });
        router.put("/pass/user/basic_info", req -> {
            JsonObject user = passUser(req);
            if (user == null) return;
            String nickName = req.param("nick_name");
            if (nickName != null) req.store().updateUser(id(user), field("nickName", nickName));
            JsonObject data = new JsonObject();
            data.addProperty("nick_name", user.get("nickName").getAsString());
            req.passOk(data);
        });
        // AccountApi2.canModifyUsername / validateUsername / updateAccount (PUT /account/)
        router.post("/pass/account/canmodifyusername", req -> {
            JsonObject user = passUser(req);
            if (user != null) req.passOk(!user.has("userNameChanged"));
        });
        router.post("/pass/account/username/validation", req -> {
            String name = req.param("user_name");
            req.passOk(name != null && name.matches("[A-Za-z][A-Za-z0-9_]{3,19}")
                    && req.store().find("users", "userName", name) == null);
        });
        router.put("/pass/account/", req -> {
            JsonObject user = passUser(req);
            if (user == null) return;
            String name = req.param("user_name");
            if (user.has("userNameChanged") || name == null
                    || req.store().find("users", "userName", name) != null) {
                req.passFail(NOT_AVAILABLE, "user name not available");
                return;
            }
            JsonObject changes = field("userName", name);
            changes.addProperty("userNameChanged", true);
            req.store().updateUser(id(user), changes);
            req.passOk(basicInfo(user));
        });
        // AccountApi2.deactivateAccount: the account and its token are gone
        router.delete("/pass/user/deactivate", req -> {
            JsonObject user = passUser(req);
            if (user == null) return;
            req.store().table("users").remove(user);
            req.store().revoke(req.param("access_token"));
            req.passOk(true);
        });
    }

    private static JsonObject findAccount(Store store, String account) {
        if (account == null) return null;
        JsonObject user = store.find("users", "userName", account);
        return user != null ? user : store.find("users", "mobile", account);
    }

    /** The user of the access_token parameter; answers BAD_TOKEN and gives null without one. */
    private static JsonObject passUser(Req req) throws java.io.IOException {
        JsonObject user = req.store().userForToken(req.param("access_token"));
        if (user == null) req.passFail(BAD_TOKEN, "invalid access token");
        return user;
    }

    private static void setPassword(Req req, JsonObject user, String md5Password) throws java.io.IOException {
        if (md5Password == null || md5Password.isEmpty()) {
            req.passFail(BAD_CREDENTIALS, "no password");
            return;
        }
        // Only the MD5 travels: the new password is kept as sent, beside the seeded plain one.
        JsonObject changes = field("passwordMd5", md5Password);
        req.store().updateUser(id(user), changes);
        req.store().revoke(req.param("access_token"));
        req.passOk(req.store().issueTokens(id(user)));
    }

    /** The MD5 the app sends for this account's password. */
    private static String storedMd5(JsonObject user) {
        return user.has("passwordMd5") ? user.get("passwordMd5").getAsString() : md5(user.get("password").getAsString());
    }

    private static JsonObject basicInfo(JsonObject user) {
        JsonObject info = new JsonObject();
        info.addProperty("user_id", id(user));
        info.addProperty("user_name", user.get("userName").getAsString());
        info.addProperty("nick_name", user.get("nickName").getAsString());
        info.addProperty("avatar", user.get("avatar").getAsString());
        info.addProperty("email", user.get("email").getAsString());
        info.addProperty("mobile", user.get("mobile").getAsString());
        return info;
    }

    private static String id(JsonObject user) {
        return user.get("userId").getAsString();
    }

    private static JsonObject field(String name, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(name, value);
        return o;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
