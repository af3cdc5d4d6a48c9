/*
 * Holds the options for the policy dialog: a callback, a URL and an enabled flag that defaults to
 * true. They are set on Builder and copied into a separate Settings instance by build(), so later
 * builder changes don't reach options already built.
 */
package privacy.policy;

import privacy.listener.PrivacyCallback;

public class PolicyOptions {

    private Settings settings = new Settings();

    private PolicyOptions(Builder builder){
        settings.source = builder.source;
        settings.url = builder.url;
        settings.enabled = builder.enabled;
    }


    public String getUrl(){
        return settings.url;
    }


    public PrivacyCallback getSource() {
        return settings.source;
    }

    public boolean isEnabled() {
        return settings.enabled;
    }

    public static class Builder extends Settings{

        public Builder(){
            super();
        }


        public PolicyOptions build(){
            return new PolicyOptions(this);
        }

        public Builder setUrl(String url){
            this.url = url;
            return this;
        }

        /**
         * Unlike the other setters this returns nothing, so it ends a call chain.
         */
        public void setEnabled(boolean enabled){
            this.enabled = enabled;
        }

        public Builder setSource(PrivacyCallback callback){
            this.source = callback;
            return this;
        }
    }

    public static class Settings{
        public PrivacyCallback source;
        public String url;
        public boolean enabled = true;

        private Settings(){
        }
    }
}
