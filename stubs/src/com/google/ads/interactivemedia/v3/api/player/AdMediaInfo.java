// Stand-in for com.google.ads.interactivemedia.v3.api.player.AdMediaInfo (IMA SDK, not served): identifies the ad
// media a player callback is about. No ad media is ever played here.
package com.google.ads.interactivemedia.v3.api.player;

public final class AdMediaInfo {
    private AdMediaInfo() {
    }
}
