package com.ralvotor.whitelabel.other.getcurrency;

/**
 * Hears that the currency lookup has ended, whether or not a currency was stored.
 */
public interface GeoLocationApiResultListener {
    void onResult();
}
