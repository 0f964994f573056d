// Stand-in for com.applovin.exoplayer2.e.l_2 (AppLovin SDK's bundled ExoPlayer, obfuscated; not served): the
// extractors factory that app/media/DefaultExtractorFactory.java implements, named as that file spells it.
package com.applovin.exoplayer2.e;

import android.net.Uri;

import java.util.List;
import java.util.Map;

public interface l_2 {
    /** The extractors to try on a stream. */
    h_2[] createExtractors();

    /** The extractors to try on the stream at uri, given its response headers. */
    h_2[] a(Uri uri, Map<String, List<String>> responseHeaders);
}
