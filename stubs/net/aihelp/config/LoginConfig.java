// Stands in for the AIHelp customer-service SDK (net.aihelp), which can't be had here.
package net.aihelp.config;

/**
 * A builder sets the user id and user config, and build() keeps them; toString prints null for any
 * unset field.
 */
public class LoginConfig {
    private final String userId;
    private final UserConfig userConfig;

    private LoginConfig(String userId, UserConfig userConfig) {
        this.userId = userId;
        this.userConfig = userConfig;
    }

    @Override
    public String toString() {
        return "userId=" + userId + " " + userConfig;
    }

    public static class Builder {
        private String userId;
        private UserConfig userConfig;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setUserConfig(UserConfig userConfig) {
            this.userConfig = userConfig;
            return this;
        }

        public LoginConfig build() {
            return new LoginConfig(userId, userConfig);
        }
    }
}
