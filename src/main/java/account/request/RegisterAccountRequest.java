/*
 * Holds registration data: a user name, password, email, mobile number, SMS code, source and IP,
 * each tagged with its Gson JSON name. RegisterAccountRequestBuilder is the only builder in these
 * files with a no-argument constructor. Every field starts null and is filled by chained setters
 * before build() copies them into final fields. Nothing here enforces which fields are needed, so
 * calling build() without any setters yields all seven fields null.
 */
package account.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import account.response.base.BaseRequest;
import account.response.base.RequestBuilder;

public class RegisterAccountRequest implements BaseRequest {

    @SerializedName("user_name")
    private final String username;

    @SerializedName("password")
    private final String password;

    @SerializedName("email")
    private final String email;

    @SerializedName("mobile")
    private final String mobile;

    @SerializedName("sms_code")
    private final String smscode;

    @SerializedName("source")
    private final String source;

    @SerializedName("ip")
    private final String ip;

    /**
     * Called only from build(). It reads the builder's values at that moment, so setters called
     * afterwards do not change a request that has already been built.
     */
    private RegisterAccountRequest(RegisterAccountRequestBuilder registerAccountRequestBuilder) {
        username = registerAccountRequestBuilder.username;
        password = registerAccountRequestBuilder.password;
        email = registerAccountRequestBuilder.email;
        mobile = registerAccountRequestBuilder.mobile;
        smscode = registerAccountRequestBuilder.smscode;
        source = registerAccountRequestBuilder.source;
        ip = registerAccountRequestBuilder.ip;
    }

    public String getEmail() {
        return email;
    }

    public String getIp() {
        return ip;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPassword() {
        return password;
    }

    public String getSmscode() {
        return smscode;
    }

    public String getSource() {
        return source;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public String toString() {
        return "RegisterAccountRequest{" +
                "username='" + username + '\'' +
                ", password='" + password + '\'' +
                ", email='" + email + '\'' +
                ", mobile='" + mobile + '\'' +
                ", smscode='" + smscode + '\'' +
                ", source='" + source + '\'' +
                ", ip='" + ip + '\'' +
                '}';
    }

    /**
     * Example: new
     * RegisterAccountRequestBuilder().setUsername("user1").setPassword("pw").setSource("app").build()
     * leaves email, mobile, smscode and ip null.
     */
    public static class RegisterAccountRequestBuilder implements RequestBuilder<RegisterAccountRequest> {

        private String username;

        private String password;

        private String email;

        private String mobile;

        private String smscode;

        private String source;

        private String ip;

        @Override
        public RegisterAccountRequest build() {
            return new RegisterAccountRequest(this);
        }

        public RegisterAccountRequestBuilder setEmail(String email) {
            this.email = email;
            return this;
        }

        public RegisterAccountRequestBuilder setIp(@NonNull String ip) {
            this.ip = ip;
            return this;
        }

        public RegisterAccountRequestBuilder setMobile(String mobile) {
            this.mobile = mobile;
            return this;
        }

        public RegisterAccountRequestBuilder setPassword(@NonNull String password) {
            this.password = password;
            return this;
        }

        public RegisterAccountRequestBuilder setSmscode(String smscode) {
            this.smscode = smscode;
            return this;
        }

        public RegisterAccountRequestBuilder setSource(@NonNull String source) {
            this.source = source;
            return this;
        }

        public RegisterAccountRequestBuilder setUsername(@NonNull String username) {
            this.username = username;
            return this;
        }
    }
}
