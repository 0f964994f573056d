// Stand-in for com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager (AWS Mobile Analytics, not
// served): sessions and events are recorded nowhere.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

public final class MobileAnalyticsManager {
    private final SessionClient sessionClient = new SessionClient() {
        @Override
        public void pauseSession() {
        }

        @Override
        public void resumeSession() {
        }
    };
    private final EventClient eventClient = () -> {
    };

    private MobileAnalyticsManager() {
    }

    public SessionClient getSessionClient() {
        return sessionClient;
    }

    public EventClient getEventClient() {
        return eventClient;
    }
}
