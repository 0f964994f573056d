/*
 * Builds an ApiInterface from the shared Retrofit builder when invoked.
 */
package com.valnozo.network

internal object ApiServiceProvider : () -> ApiInterface {
    override fun invoke(): ApiInterface =
        RetrofitClient.retrofitClient.build().create(ApiInterface::class.java)
}
