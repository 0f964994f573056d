/*
 * Singleton extractor factory whose private constructor leaves INSTANCE as the only object.
 */
package app.media;

import android.net.Uri;

import com.applovin.exoplayer2.e.c0;
import com.applovin.exoplayer2.e.h_2;
import com.applovin.exoplayer2.e.l_2;

import java.util.Map;

public final class DefaultExtractorFactory implements l_2 {

    public static final DefaultExtractorFactory INSTANCE = new DefaultExtractorFactory();

    private DefaultExtractorFactory() {}

    @Override
    public final h_2[] createExtractors() {
        // Builds a fresh result on each call, since nothing is cached here.
        return com.applovin.exoplayer2.e.a.a_2.e();
    }

    @Override
    public h_2[] a(final Uri uri, final Map responseHeaders) {
        // Passes this factory with the URI and headers to a static helper and returns its array as
        // is.
        return c0.a(this, uri, responseHeaders);
    }
}
