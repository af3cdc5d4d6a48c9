// Stand-in for VasSonic's com.tencent.sonic.sdk.SonicSessionConfig (not served by any registry).
package com.tencent.sonic.sdk;

public class SonicSessionConfig {

    public boolean supportLocalServer;
    public boolean autoStartWhenCreate = true;

    public static class Builder {
        private final SonicSessionConfig target = new SonicSessionConfig();

        public Builder setSupportLocalServer(boolean supportLocalServer) {
            target.supportLocalServer = supportLocalServer;
            return this;
        }

        public Builder setAutoStartWhenCreate(boolean autoStartWhenCreate) {
            target.autoStartWhenCreate = autoStartWhenCreate;
            return this;
        }

        public SonicSessionConfig build() {
            return target;
        }
    }
}
