package kotlinx.coroutines

import app.network.ServerSettings

/** Base URL of the service-request (ticket) API. */
fun getSmartgovUrl(): String = ServerSettings.baseUrl()

/** Base URL of the queue (antrian) API. */
fun getAntrianMandiriUrl(): String = ServerSettings.baseUrl() + "antrian/"
