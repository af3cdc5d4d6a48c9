package stubserver;

import com.google.gson.JsonObject;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The pass (account) API under "pass/" as AccountApi2 calls it: sign-in, SMS codes,
 * phone bind/unbind, passwords, user basic info, user name rules, deactivation. The app sends
 * passwords as their MD5 (PasswordCipher.encrypt); accounts keep them plain in the store.
 * Also the older calls of AccountApi (club-auth cookie exchange, anonymous user, security state),
 * the sign-in of the web login page that gives the club-auth cookie, the image captcha under
 * "captcha/", the login page's hybrid package under "doraemon/hybrid/" and WeChat's code exchange
 * under "weixin/".
 */
final class AccountRoutes implements StubServer.RouteGroup {
    /** Wrong account or password. */
    static final int BAD_CREDENTIALS = 10001;
    /** A missing or wrong SMS code. */
    static final int BAD_SMS_CODE = 10004;
    /** The access token is unknown or expired (the pass API's "invalid access token"). */
    static final int BAD_TOKEN = Req.TOKEN_INVALID;
    /** A user name or mobile number already taken, or a malformed one. */
    static final int NOT_AVAILABLE = 10005;

    /** Characters of an image captcha code. */
    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final java.security.SecureRandom RANDOM = new java.security.SecureRandom();

    @Override
    public void register(StubServer.Router router) {
        // the web login page's sign-in: a club-auth cookie for the account (table "clubSessions")
        router.post("/pass/web/signin", req -> {
            JsonObject user = findAccount(req.store(), req.param("account"));
            if (user == null || !storedMd5(user).equals(md5(req.param("password")))) {
                req.passFail(BAD_CREDENTIALS, "account or password wrong");
                return;
            }
            JsonObject session = new JsonObject();
            session.addProperty("cookie", Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong()));
            session.addProperty("userId", id(user));
            req.store().table("clubSessions").add(session);
            JsonObject data = new JsonObject();
            data.addProperty("club_auth_cookie", session.get("cookie").getAsString());
            req.passOk(data);
        });
        // AccountApi.exchangeClubAuth: the cookie (field or ClubAuth header) for the signed-in user
        router.post("/pass/api/clubAuthToAccessToken", req -> {
            String cookie = req.param("club_auth_cookie");
            if (cookie == null) cookie = req.header("ClubAuth");
            JsonObject session = cookie == null ? null : req.store().find("clubSessions", "cookie", cookie);
            if (session == null) {
                req.passFail(BAD_TOKEN, "club auth cookie invalid");
                return;
            }
            JsonObject user = req.store().user(session.get("userId").getAsString());
            req.passOk(signedIn(req.store(), user, false));
        });
        // AccountApi.loginAnonymous: a new guest account
        router.post("/pass/Anonymous", req -> {
            JsonObject guest = new JsonObject();
            String guestId = String.valueOf(900000 + req.store().table("users").size());
            guest.addProperty("userId", guestId);
            guest.addProperty("userName", "guest" + guestId);
            guest.addProperty("password", Long.toHexString(RANDOM.nextLong()));
            guest.addProperty("nickName", "");
            guest.addProperty("mobile", "");
            guest.addProperty("email", "");
            guest.addProperty("avatar", "");
            guest.addProperty("source", req.param("source"));
            JsonObject user = req.store().addUser(guest);
            req.passOk(signedIn(req.store(), user, true));
        });
        // AccountApi.fetchSecurity: what the user has set up
        router.get("/pass/user/security", req -> {
            JsonObject user = passUser(req);
            if (user == null) return;
            JsonObject data = new JsonObject();
            data.addProperty("user_id", id(user));
            data.addProperty("is_changed_password", user.has("passwordMd5"));
            data.addProperty("mobile_num", user.get("mobile").getAsString());
            data.addProperty("real_name_auth", user.has("realName"));
            data.addProperty("set_pay_password", user.has("payPassword"));
            req.passOk(data);
        });
        // AccountApi.requestMaskCode: a new image captcha (table "captchas"); its image is at img
        router.get("/captcha/api_v2", req -> {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 4; i++) code.append(CAPTCHA_CHARS.charAt(RANDOM.nextInt(CAPTCHA_CHARS.length())));
            JsonObject captcha = new JsonObject();
            captcha.addProperty("token", Long.toHexString(RANDOM.nextLong()));
            captcha.addProperty("code", code.toString());
            req.store().table("captchas").add(captcha);
            JsonObject reply = new JsonObject();
            reply.addProperty("token", captcha.get("token").getAsString());
            reply.addProperty("img", req.store().url("captcha/img?token=" + captcha.get("token").getAsString())
                    .replaceFirst("^https?:", ""));
            req.http(200, reply);
        });
        // the captcha's picture (its code drawn, CaptchaImage); an unknown token has none
        router.get("/captcha/img", req -> {
            JsonObject captcha = req.store().find("captchas", "token", req.param("token"));
            if (captcha == null) {
                req.send(404, "text/plain", "no captcha".getBytes(StandardCharsets.UTF_8));
                return;
            }
            req.send(200, "image/png", CaptchaImage.png(captcha.get("code").getAsString()));
        });
        // AccountApi.verifyImageCode: "1" for the right code (case-insensitive), "0" otherwise; a
        // captcha is good for one try
        router.get("/captcha/verify.php", req -> {
            JsonObject captcha = req.store().find("captchas", "token", req.param("token"));
            String code = req.param("code");
            boolean good = captcha != null && code != null && captcha.get("code").getAsString().equalsIgnoreCase(code);
            if (captcha != null) req.store().table("captchas").remove(captcha);
            req.send(200, "text/plain", (good ? "1" : "0").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
        // third-party accounts bound to the user (table "thirdPartyBinds"): list, bind, unbind
        router.get("/pass/thirdparty", req -> {
            JsonObject user = passUser(req);
            if (user == null) return;
            com.google.gson.JsonArray binds = new com.google.gson.JsonArray();
            for (JsonObject bind : req.store().rows("thirdPartyBinds")) {
                if (bind.get("userId").getAsString().equals(id(user))) {
                    JsonObject item = new JsonObject();
                    item.add("third_party", bind.get("third_party"));
                    item.add("nick_name", bind.get("nick_name"));
                    binds.add(item);
                }
            }
            req.passOk(binds);
        });
        StubServer.Handler bind = req -> {
            JsonObject user = passUser(req);
            if (user == null) return;
            String platform = req.param("third_party");
            String openId = req.param("open_id");
            if (platform == null || openId == null || findBind(req.store(), id(user), platform) != null) {
                req.passFail(NOT_AVAILABLE, "cannot bind");
                return;
            }
            JsonObject row = new JsonObject();
            row.addProperty("userId", id(user));
            row.addProperty("third_party", Integer.parseInt(platform));
            row.addProperty("open_id", openId);
            row.addProperty("nick_name", openId);
            req.store().table("thirdPartyBinds").add(row);
            JsonObject data = new JsonObject();
            data.add("third_party", row.get("third_party"));
            data.add("nick_name", row.get("nick_name"));
            req.passOk(data);
        };
        router.post("/pass/thirdparty/bind", bind);
        router.put("/pass/thirdparty/bind", bind);
        router.delete("/pass/thirdparty", req -> {
            JsonObject user = passUser(req);
            if (user == null) return;
            JsonObject row = findBind(req.store(), id(user), req.param("third_party"));
            if (row == null) {
                req.passFail(NOT_AVAILABLE, "not bound");
                return;
            }
            req.store().table("thirdPartyBinds").remove(row);
            req.passOk("");
        });
        // AvatarUploader.uploadAvatar: the picture is kept as a file of this server and becomes the
        // user's avatar; the answer is its address
        router.post("/pass/user/avatar", req -> {
            JsonObject user = passUser(req);
            if (user == null) return;
            byte[] picture = req.file("avatar");
            if (picture == null || picture.length == 0) {
                req.passFail(NOT_AVAILABLE, "no picture");
                return;
            }
            String path = "files/avatars/" + id(user) + "-" + System.currentTimeMillis() + ".png";
            req.store().putFile(path, "image/png", picture);
            String url = req.store().url(path);
            req.store().updateUser(id(user), field("avatar", url));
            req.passOk(url);
        });
        // NetworkCheck.diagnose: the caller's address, as a what-is-my-IP service answers it
        router.get("/ip", req -> req.send(200, "text/plain",
                (req.remoteAddress() + "\n").getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        // DoraemonSDK.loadResource (HYBRID): the package's main page and entries (table "hybridPackages")
        router.get("/doraemon/hybrid/{name}", req -> {
            JsonObject pack = req.store().find("hybridPackages", "name", req.param("name"));
            if (pack == null) {
                req.send(404, "text/plain", "no package".getBytes(java.nio.charset.StandardCharsets.UTF_8));
                return;
            }
            req.http(200, pack);
        });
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
        // AccountApi2.getUserBasicInfo / updateUserBasicInfo (PUT: nick name)
        router.get("/pass/user/basic_info", req -> {
            JsonObject user = passUser(req);
            if (user == null) return;
            // this answer carries the mobile Base64-encoded (AccountManager.refreshUserInfo decodes it)
            JsonObject info = basicInfo(user);
            info.addProperty("mobile", java.util.Base64.getEncoder().encodeToString(
                    user.get("mobile").getAsString().getBytes(StandardCharsets.UTF_8)));
            req.passOk(info);
        });
        router.put("/pass/user/basic_info", req -> {
            JsonObject user = passUser(req);
            if (user == null) return;
            // each field sent is answered by its status (UpdateUserInfoData): nick_name_status
            String nickName = req.param("nick_name");
            JsonObject data = new JsonObject();
            if (nickName != null) {
                boolean good = !nickName.trim().isEmpty() && nickName.length() <= 20;
                if (good) req.store().updateUser(id(user), field("nickName", nickName));
                JsonObject status = new JsonObject();
                status.addProperty("success", good);
                status.addProperty("message", good ? "" : "invalid nickname");
                data.add("nick_name_status", status);
            }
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
            String email = req.param("email");
            boolean emailChanged = email != null && !email.equals(user.get("email").getAsString());
            if (emailChanged) changes.addProperty("email", email);
            req.store().updateUser(id(user), changes);
            // ModifyAccountData: which of the two fields changed
            JsonObject data = new JsonObject();
            data.addProperty("update_username_status", true);
            data.addProperty("update_email_status", emailChanged);
            req.passOk(data);
        });
        // WeChat's sign-in service under "weixin/" (plain stand-in). The WeChat app's consent step:
        // a code for the WeChat user (openid) and the app (appid) that asked (table "weixinCodes")
        router.post("/weixin/connect/oauth2/authorize", req -> {
            JsonObject row = new JsonObject();
            row.addProperty("code", Long.toHexString(RANDOM.nextLong()));
            row.addProperty("appid", String.valueOf(req.param("appid")));
            row.addProperty("openid", req.param("openid"));
            req.store().table("weixinCodes").add(row);
            JsonObject reply = new JsonObject();
            reply.addProperty("code", row.get("code").getAsString());
            req.http(200, reply);
        });
        // WeChatLogin: the code for an access token and the openid; a code is good once, for its app
        router.get("/weixin/sns/oauth2/access_token", req -> {
            JsonObject row;
            synchronized (req.store()) {
                row = req.store().find("weixinCodes", "code", req.param("code"));
                if (row != null) req.store().table("weixinCodes").remove(row);
            }
            if (row == null || !row.get("appid").getAsString().equals(String.valueOf(req.param("appid")))) {
                JsonObject error = new JsonObject();
                error.addProperty("errcode", 40029);
                error.addProperty("errmsg", "invalid code");
                req.http(200, error);
                return;
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("access_token", Long.toHexString(RANDOM.nextLong()));
            reply.addProperty("expires_in", 7200);
            reply.addProperty("refresh_token", Long.toHexString(RANDOM.nextLong()));
            reply.add("openid", row.get("openid"));
            reply.addProperty("scope", "snsapi_userinfo");
            req.http(200, reply);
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

    private static JsonObject findBind(Store store, String userId, String platform) {
        for (JsonObject row : store.rows("thirdPartyBinds")) {
            if (row.get("userId").getAsString().equals(userId) && row.get("third_party").getAsString().equals(platform)) {
                return row;
            }
        }
        return null;
    }

    /** The pass API's signed-in user: profile and a new token pair. */
    private static JsonObject signedIn(Store store, JsonObject user, boolean anonymous) {
        JsonObject info = basicInfo(user);
        JsonObject tokens = store.issueTokens(id(user));
        for (String key : new String[]{"access_token", "refresh_token", "expire_in"}) {
            info.add(key, tokens.get(key));
        }
        info.addProperty("is_anonymous", anonymous);
        return info;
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
        if (user.has("orgCode")) {
            // the user's organisation (UserInfo.Profile); a guest has none
            JsonObject profile = new JsonObject();
            profile.add("org_code", user.get("orgCode"));
            profile.add("org_name", user.get("orgName"));
            info.add("profile", profile);
        }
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
