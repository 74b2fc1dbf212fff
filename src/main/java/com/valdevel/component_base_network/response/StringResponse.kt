package com.valdevel.component_base_network.response

/** A body whose data is one string (an uploaded file's server name). */
class StringResponse(val data: String?, val message: String?)
