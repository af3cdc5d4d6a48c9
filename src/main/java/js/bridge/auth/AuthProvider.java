/*
 * Supplies the upload app key and the user token. EMPTY is a ready-made provider whose two methods
 * both return empty strings.
 */
package js.bridge.auth;

/**
 * 文件上传所需的认证信息提供者
 *
 */
public interface AuthProvider {

    AuthProvider EMPTY = new AuthProvider() {
        @Override
        public String getUploadAppKey() {
            return "";
        }

        @Override
        public String getUserToken() {
            return "";
        }
    };


    String getUploadAppKey();

    String getUserToken();

}
