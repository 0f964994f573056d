/*
 * Sets global Prebid Mobile SDK settings for a custom server host and builds banner ad units with
 * two API signals and a timed refresh.
 */
package torneren.sdk.ads.prebid

import android.content.Context
import org.prebid.mobile.BannerAdUnit
import org.prebid.mobile.BannerBaseAdUnit
import org.prebid.mobile.Host
import org.prebid.mobile.PrebidMobile
import org.prebid.mobile.Signals

class PrebidWrapper {

    /**
     * Each call returns a new unit and replaces its default parameters with a fresh set listing
     * two API signals.
     */
    fun createBannerAdUnit(configId: String, width: Int, height: Int): BannerAdUnit {
        return BannerAdUnit(configId, width, height).apply {
            parameters = BannerBaseAdUnit.Parameters().apply {
                api = listOf(
                    Signals.Api(6),
                    Signals.Api(5)
                )
            }
            autoRefreshPeriodMillis = 120_000 //  AutoRefreshing  every 2 minutes
        }
    }

    /**
     * Every setting here is static on PrebidMobile, so a later call overrides earlier values for
     * all ad units.
     */
    fun initializeHost(applicationContext: Context) {
        // Host.CUSTOM is a shared enum constant, so setting hostUrl changes it process-wide.
        val host = Host.CUSTOM
        host.hostUrl = "https://pb.adserver.example/openrtb2/auction"
        PrebidMobile.setPrebidServerHost(host)
        PrebidMobile.setPrebidServerAccountId("YOUR_PREBID_ACCOUNT_ID")
        PrebidMobile.setPbsDebug(true)
        PrebidMobile.setShareGeoLocation(true)
        PrebidMobile.setApplicationContext(applicationContext)
    }

}
