// Stand-in for com.amazon.aps.ads.ApsAd (Amazon Publisher Services SDK, not served): an APS ad. No ad loads here.
package com.amazon.aps.ads;

public class ApsAd {
}
