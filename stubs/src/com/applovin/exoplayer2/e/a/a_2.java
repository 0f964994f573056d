// Stand-in for com.applovin.exoplayer2.e.a.a_2 (AppLovin SDK's bundled ExoPlayer, obfuscated; not served), named as
// app/media/DefaultExtractorFactory.java spells it. The AppLovin extractors are not part of this build, so the list
// it gives is empty.
package com.applovin.exoplayer2.e.a;

import com.applovin.exoplayer2.e.h_2;

public final class a_2 {
    private a_2() {
    }

    public static h_2[] e() {
        return new h_2[0];
    }
}
