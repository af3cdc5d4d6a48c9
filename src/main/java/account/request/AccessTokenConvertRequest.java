/*
 * Holds a single cookie value, which Gson writes under the name "club_auth_cookie". Callers create
 * the object only through the nested builder: its constructor takes the cookie, and build() passes
 * the builder to the private constructor, which copies the value into a final field.
 */
package account.request;

import com.google.gson.annotations.SerializedName;

import account.response.base.BaseRequest;
import account.response.base.RequestBuilder;

/**
 * 根据cookie获取access_token
 */
public class AccessTokenConvertRequest implements BaseRequest {

    @SerializedName("club_auth_cookie")
    private final String clubAuthCookie;


    /**
     * Private, so build() is the only way to create the object. The value is copied at build time
     * into a final field, which nothing in the class changes afterwards.
     */
    private AccessTokenConvertRequest(AccessTokenConvertRequestBuilder accessTokenConvertRequestBuilder) {
        clubAuthCookie = accessTokenConvertRequestBuilder.clubAuthCookie;
    }

    public String getClubAuthCookie() {
        return clubAuthCookie;
    }

    @Override
    public String toString() {
        return "AccessTokenConvertRequest{" +
                "clubAuthCookie='" + clubAuthCookie + '\'' +
                '}';
    }


    public static class AccessTokenConvertRequestBuilder implements RequestBuilder<AccessTokenConvertRequest>{

        private String clubAuthCookie;


        public AccessTokenConvertRequestBuilder(String clubAuthCookie) {
            this.clubAuthCookie = clubAuthCookie;
        }

        @Override
        public AccessTokenConvertRequest build() {
            return new AccessTokenConvertRequest(this);
        }
    }
}
