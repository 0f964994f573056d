package com.valnozo.network

/**
 * Retrofit service of the ads config host; RetrofitClient builds it.
 */
interface ApiInterface
