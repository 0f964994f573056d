/*
 * Lazily creates the shared Retrofit builder, and the API service built from it.
 */
package com.valnozo.network

import retrofit2.Retrofit

object RetrofitClient {
    val retrofitClient: Retrofit.Builder by lazy(RetrofitBuilderProvider)
    val apiInterface: ApiInterface by lazy(ApiServiceProvider)
}
