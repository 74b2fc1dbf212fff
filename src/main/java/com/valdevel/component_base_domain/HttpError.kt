package com.valdevel.component_base_domain

/** A failed request: its cause and the HTTP status code (0 when there was no answer). */
data class HttpError(val throwable: Throwable, val errorCode: Int = 0)
