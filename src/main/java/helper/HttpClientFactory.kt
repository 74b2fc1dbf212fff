package helper

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/** The OkHttp client set-up used for streamed media. */
object HttpClientFactory {
    fun builder(): OkHttpClient.Builder = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
}
