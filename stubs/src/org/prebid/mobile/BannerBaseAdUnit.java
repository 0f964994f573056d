// Stand-in for org.prebid.mobile.BannerBaseAdUnit (Prebid Mobile SDK, not served).
package org.prebid.mobile;

import java.util.List;

public abstract class BannerBaseAdUnit {
    private final String configId;
    private Parameters parameters;
    private int autoRefreshPeriodMillis;

    BannerBaseAdUnit(String configId) {
        this.configId = configId;
    }

    public Parameters getParameters() {
        return parameters;
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }

    public int getAutoRefreshPeriodMillis() {
        return autoRefreshPeriodMillis;
    }

    /**
     * Only stored here, with no range check; unlike the Prebid SDK, nothing refreshes the banner
     * on this period.
     */
    public void setAutoRefreshPeriodMillis(int periodMillis) {
        this.autoRefreshPeriodMillis = periodMillis;
    }

    public static class Parameters {
        private List<Signals.Api> api;

        public List<Signals.Api> getApi() {
            return api;
        }

        public void setApi(List<Signals.Api> api) {
            this.api = api;
        }
    }
}
