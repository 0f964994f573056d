package com.ralvotor.whitelabel.entity.designConfigs;

/**
 * Asking for an update: type "flexible" or "immediate" through Play; triggerType "other" sends
 * the user to the app packageName instead.
 */
public class AppUpgradeConfig {
    private String type;
    private String triggerType;
    private String packageName;

    public String getType() {
        return type;
    }

    public String getTriggerType() {
        return triggerType;
    }

    public String getPackageName() {
        return packageName;
    }
}
