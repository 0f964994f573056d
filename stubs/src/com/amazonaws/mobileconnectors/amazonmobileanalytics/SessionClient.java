// Stand-in for com.amazonaws.mobileconnectors.amazonmobileanalytics.SessionClient (AWS Mobile Analytics, not served).
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

public interface SessionClient {
    void pauseSession();

    void resumeSession();
}
