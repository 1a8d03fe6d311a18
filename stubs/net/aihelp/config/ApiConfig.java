// Stands in for the AIHelp customer-service SDK (net.aihelp), which can't be had here.
package net.aihelp.config;

public class ApiConfig {
    private final String entranceId;

    private ApiConfig(String entranceId) {
        this.entranceId = entranceId;
    }

    @Override
    public String toString() {
        return "entranceId=" + entranceId;
    }

    public static class Builder {
        private String entranceId;

        public Builder setEntranceId(String entranceId) {
            this.entranceId = entranceId;
            return this;
        }

        public ApiConfig build() {
            return new ApiConfig(entranceId);
        }
    }
}
