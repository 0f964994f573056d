/*
 * Assembles a Retrofit builder with an OkHttp client carrying a logging interceptor and Gson
 * conversion; as a function object it can serve as a lazy initializer.
 */
package com.valnozo.network

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal object RetrofitBuilderProvider : () -> Retrofit.Builder {
    override fun invoke(): Retrofit.Builder {
        val interceptor = HttpLoggingInterceptor()

        val builder = OkHttpClient.Builder()
        builder.addInterceptor(interceptor)

        // Returns the builder unbuilt, so each caller runs build() itself.
        return Retrofit.Builder()
            .baseUrl("https://static.example/apps/config/")
            .client(builder.build())
            .addConverterFactory(GsonConverterFactory.create())
    }
}
