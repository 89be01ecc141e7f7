package com.valreren.app.testing

import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockWebServer

/**
 * Test only: sends the app client's requests for its fixed https hosts to [server] instead,
 * keeping path and query; the host asked for travels in the X-Original-Host header.
 */
fun OkHttpClient.toMockServer(server: MockWebServer): OkHttpClient =
    newBuilder().addInterceptor { chain ->
        val request = chain.request()
        val url = request.url.newBuilder().scheme("http").host(server.hostName).port(server.port).build()
        chain.proceed(request.newBuilder().url(url).header("X-Original-Host", request.url.host).build())
    }.build()
