/*
 * Claims only the exact type String and returns null for anything else. That makes Retrofit try
 * the next factory, which is Gson in FwSDK's builder.
 */
package com.velsalin.fireworklibrary.api

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * Sends String bodies as JSON text and reads String answers as they come.
 */
internal object StringConverterFactory : Converter.Factory() {

    /**
     * string() reads the whole body into memory and then closes it.
     */
    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? =
        if (type == String::class.java) Converter<ResponseBody, String> { it.string() } else null

    /**
     * Any String body is labelled application/json, whatever its text.
     */
    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? =
        if (type == String::class.java) Converter<String, RequestBody> { RequestBody.create(MediaType.get("application/json"), it) } else null
}
