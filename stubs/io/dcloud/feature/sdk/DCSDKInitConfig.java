// Stand-in for the uni-app engine's init settings.
package io.dcloud.feature.sdk;

public class DCSDKInitConfig {
    boolean capsule;
    boolean enableBackground;

    public static class Builder {
        private final DCSDKInitConfig config = new DCSDKInitConfig();

        public Builder setCapsule(boolean capsule) {
            config.capsule = capsule;
            return this;
        }

        /**
         * These font and recents setters are ignored here; the engine's builder keeps each value
         * in the config it builds.
         */
        public Builder setMenuDefFontSize(String size) {
            return this;
        }

        public Builder setMenuDefFontColor(String color) {
            return this;
        }

        public Builder setMenuDefFontWeight(String weight) {
            return this;
        }

        public Builder setEnableBackground(boolean enable) {
            config.enableBackground = enable;
            return this;
        }

        public Builder setUniMPFromRecents(boolean fromRecents) {
            return this;
        }

        public DCSDKInitConfig build() {
            return config;
        }
    }
}
