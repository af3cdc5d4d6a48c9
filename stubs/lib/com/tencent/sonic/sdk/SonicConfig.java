// Stand-in for VasSonic's com.tencent.sonic.sdk.SonicConfig (not served by any registry).
package com.tencent.sonic.sdk;

public class SonicConfig {

    public int maxPreloadSessionCount = 5;

    public static class Builder {
        private final SonicConfig target = new SonicConfig();

        public Builder setMaxPreloadSessionCount(int count) {
            target.maxPreloadSessionCount = count;
            return this;
        }

        public SonicConfig build() {
            return target;
        }
    }
}
