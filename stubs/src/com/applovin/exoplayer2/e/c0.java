// Stand-in for com.applovin.exoplayer2.e.c0 (AppLovin SDK's bundled ExoPlayer, obfuscated; not served): the shared
// body of l_2.a, named as app/media/DefaultExtractorFactory.java spells it.
package com.applovin.exoplayer2.e;

import android.net.Uri;

import java.util.List;
import java.util.Map;

public final class c0 {
    private c0() {
    }

    /** The uri and headers do not narrow the choice: the factory's full list is used. */
    public static h_2[] a(l_2 factory, Uri uri, Map<String, List<String>> responseHeaders) {
        return factory.createExtractors();
    }
}
