package com.ralvotor.whitelabel.other.getcurrency

/**
 * Currency and country details read from the currency endpoint response.
 */
data class GetCurrencyModel(
    var currency: String,
    val countryCode:String,
    val countryName:String
)
