/*
 * Immutable set of eight switches for the login screen, created only through its Builder. The
 * Builder enables every option by default except password and hint login, which it turns on only
 * when the host package name is in a fixed list. Setters then override any default before build
 * copies the values into final fields.
 */
package app.account;

import app.core.SdkConfig;

/**
 * 登录选项配置
 */
public class LoginOptions {
    /**
     * All final and set once in the constructor, so a built instance never changes.
     */
    private final boolean thirdPartyEnabled;
    private final boolean socialEnabled;
    private final boolean passwordEnabled;
    private final boolean registerEnabled;
    private final boolean qrEnabled;
    private final boolean hintEnabled;
    private final boolean forgotEnabled;

    private final boolean guestEnabled;

    public boolean isThirdPartyEnabled() {
        return thirdPartyEnabled;
    }

    public boolean isRegisterEnabled() {
        return registerEnabled;
    }

    public boolean isForgotEnabled() {
        return forgotEnabled;
    }

    @Deprecated
    public boolean isPasswordLegacy() {
        return passwordEnabled;
    }

    public boolean isQrEnabled() {
        return qrEnabled;
    }

    public boolean isHintEnabled() {
        return hintEnabled;
    }

    public boolean isPasswordEnabled() {
        return passwordEnabled;
    }

    public boolean isGuestEnabled() {
        return guestEnabled;
    }

    public boolean isSocialEnabled() {
        return socialEnabled;
    }

    /**
     * Values are copied through the Builder's static readers, so changing the builder after build
     * does not affect this instance.
     */
    private LoginOptions(Builder builder) {
        this.thirdPartyEnabled = Builder.readThirdPartyEnabled(builder);
        this.socialEnabled = Builder.readSocialEnabled(builder);
        this.passwordEnabled = Builder.readPasswordEnabled(builder);
        this.registerEnabled = Builder.readRegisterEnabled(builder);
        this.qrEnabled = Builder.readQrEnabled(builder);
        this.hintEnabled = Builder.readHintEnabled(builder);
        this.forgotEnabled = Builder.readForgotEnabled(builder);
        this.guestEnabled = Builder.readGuestEnabled(builder);
    }

    /**
     * Mutable and chainable; each setter returns the same builder, and the last call for a field
     * wins.
     */
    public static class Builder {
        private boolean thirdPartyEnabled;
        private boolean socialEnabled;
        private boolean passwordEnabled;
        private boolean registerEnabled;
        private boolean qrEnabled;
        private boolean hintEnabled;
        private boolean forgotEnabled;
        private boolean guestEnabled;

        public Builder() {
            // Every option starts enabled; password and hint are then set again below from the
            // package name.
            thirdPartyEnabled = true;
            socialEnabled = true;
            passwordEnabled = true;
            registerEnabled = true;
            qrEnabled = true;
            hintEnabled = true;
            forgotEnabled = true;
            guestEnabled = true;

            // Requires SdkConfig to already hold a context. Example: a host package of
            // com.example.vocab leaves password and hint on, while any package outside the five
            // listed turns both off and keeps the other six on.
            String packageName = SdkConfig.getInstance().getContext().getPackageName();
            if (packageName.equals("com.example.talk")
                    || packageName.equals("com.example.classes")
                    || packageName.equals("com.example.vocab")
                    || packageName.equals("com.example.dictionary")
                    || packageName.equals("com.example.reader")) {
                passwordEnabled = true;
                hintEnabled = true;
            } else {
                passwordEnabled = false;
                hintEnabled = false;
            }
        }

        /**
         * Public static readers used by the LoginOptions constructor to copy the builder's fields.
         */
        public static boolean readThirdPartyEnabled(Builder b) {
            return b.thirdPartyEnabled;
        }

        public static boolean readSocialEnabled(Builder b) {
            return b.socialEnabled;
        }

        public static boolean readPasswordEnabled(Builder b) {
            return b.passwordEnabled;
        }

        public static boolean readRegisterEnabled(Builder b) {
            return b.registerEnabled;
        }

        public static boolean readQrEnabled(Builder b) {
            return b.qrEnabled;
        }

        public static boolean readHintEnabled(Builder b) {
            return b.hintEnabled;
        }

        public static boolean readForgotEnabled(Builder b) {
            return b.forgotEnabled;
        }

        public static boolean readGuestEnabled(Builder b) {
            return b.guestEnabled;
        }

        /**
         * Can be called more than once; each call captures the builder's values at that moment.
         */
        public LoginOptions build() {
            return new LoginOptions(this);
        }

        /**
         * 第三方快捷登录
         */
        public Builder setThirdPartyEnabled(boolean enabled) {
            this.thirdPartyEnabled = enabled;
            return this;
        }

        /**
         * 注册
         */
        public Builder setRegisterEnabled(boolean enabled) {
            this.registerEnabled = enabled;
            return this;
        }

        /**
         * 忘记密码
         */
        public Builder setForgotEnabled(boolean enabled) {
            this.forgotEnabled = enabled;
            return this;
        }

        /**
         * @see #setPasswordEnabled(boolean) {@link #setPasswordEnabled(boolean)}
         */
        @Deprecated
        public Builder setPasswordLegacy(boolean enabled) {
            this.passwordEnabled = enabled;
            return this;
        }

        /**
         * 扫码登录
         */
        public Builder setQrEnabled(boolean enabled) {
            this.qrEnabled = enabled;
            return this;
        }

        /**
         * 快速验证登录
         */
        public Builder setHintEnabled(boolean enabled) {
            this.hintEnabled = enabled;
            return this;
        }


        /**
         * 密码登录
         */
        public Builder setPasswordEnabled(boolean enabled) {
            this.passwordEnabled = enabled;
            return this;
        }

        /**
         * 游客登录
         */
        public Builder setGuestEnabled(boolean enabled) {
            this.guestEnabled = enabled;
            return this;
        }

        /**
         * 社交登录
         */
        public Builder setSocialEnabled(boolean enabled) {
            this.socialEnabled = enabled;
            return this;
        }
    }
}
