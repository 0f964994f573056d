// Stand-in for org.prebid.mobile.Signals (Prebid Mobile SDK, not served): OpenRTB signal values.
package org.prebid.mobile;

public final class Signals {
    private Signals() {
    }

    /** An OpenRTB API framework a creative may use, by its number (5 = MRAID 2, 6 = MRAID 3). */
    public static final class Api {
        private final int value;

        public Api(int value) {
            this.value = value;
        }
    }
}
