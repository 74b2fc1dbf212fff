/*
 * Stand-in for ExoPlayer's OkHttp extension (com.google.android.exoplayer2:extension-okhttp), which
 * no registry here serves. Its data sources fetch over HTTP with ExoPlayer's own
 * DefaultHttpDataSource, with the connect and read timeouts of the given OkHttp client.
 */
package com.google.android.exoplayer2.ext.okhttp

import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import okhttp3.Call
import okhttp3.OkHttpClient

class OkHttpDataSource private constructor() {
    class Factory(private val callFactory: Call.Factory) : DataSource.Factory {
        override fun createDataSource(): DataSource {
            val factory = DefaultHttpDataSource.Factory()
            val client = callFactory as? OkHttpClient
            if (client != null) {
                factory.setConnectTimeoutMs(client.connectTimeoutMillis)
                factory.setReadTimeoutMs(client.readTimeoutMillis)
            }
            return factory.createDataSource()
        }
    }
}
