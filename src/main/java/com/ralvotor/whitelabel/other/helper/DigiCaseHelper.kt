package com.ralvotor.whitelabel.other.helper

import java.util.Currency
import java.util.Locale

/**
 * Helpers for digicase (e-paper bundle) prices.
 */
object DigiCaseHelper {

    /**
     * The symbol of an ISO 4217 code in the current locale, e.g. "INR" gives "₹". An unknown code
     * is returned as it is, and no code gives "".
     */
    fun getCurrencySymbolFromCurrencyCode(currencyCode: String?): String {
        if (currencyCode == null)
            return ""
        return try {
            Currency.getInstance(currencyCode.trim().uppercase(Locale.ROOT)).getSymbol(Locale.getDefault())
        } catch (e: IllegalArgumentException) {
            currencyCode
        }
    }
}
