/*
 * Wraps a single source string, which Gson writes as "source", for creating an anonymous user. The
 * builder takes the string in its constructor, and build() copies it into the request.
 */
package account.request;

import com.google.gson.annotations.SerializedName;

import account.response.base.BaseRequest;
import account.response.base.RequestBuilder;

public class CreateAnonymousUserRequest implements BaseRequest {

    /**
     * This field is not declared final, unlike the fields of the other requests. Even so, no
     * method of this class changes it after construction.
     */
    @SerializedName("source")
    private String source;

    private CreateAnonymousUserRequest(CreateAnonymousUserRequestBuilder anonymousUserRequestBuilder) {
        source = anonymousUserRequestBuilder.source;
    }

    public String getSource() {
        return source;
    }

    @Override
    public String toString() {
        return "CreateAnonymousUserRequest{" +
                "source='" + source + '\'' +
                '}';
    }

    public static class CreateAnonymousUserRequestBuilder implements RequestBuilder<CreateAnonymousUserRequest>{

        private String source;

        public CreateAnonymousUserRequestBuilder(String source) {
            this.source = source;
        }

        @Override
        public CreateAnonymousUserRequest build() {
            return new CreateAnonymousUserRequest(this);
        }
    }
}
