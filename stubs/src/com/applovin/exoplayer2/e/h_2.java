// Stand-in for com.applovin.exoplayer2.e.h_2 (AppLovin SDK's bundled ExoPlayer, obfuscated; not served): the
// extractor type, named as app/media/DefaultExtractorFactory.java spells it.
package com.applovin.exoplayer2.e;

public interface h_2 {
}
