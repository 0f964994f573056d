// Stand-in for com.amazonaws.mobileconnectors.amazonmobileanalytics.EventClient (AWS Mobile Analytics, not served).
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

public interface EventClient {
    void submitEvents();
}
