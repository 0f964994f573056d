package com.ralvotor.whitelabel.entity.designConfigs;

/** Set when a separate e-paper app serves the e-paper. */
public class TwinAppConfig {
    private boolean twinApp;

    public boolean isTwinApp() {
        return twinApp;
    }
}
