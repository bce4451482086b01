// Stand-in for the uni-app engine's wgt release settings.
package io.dcloud.feature.unimp.config;

public class UniMPReleaseConfiguration {
    public String wgtPath;
}
