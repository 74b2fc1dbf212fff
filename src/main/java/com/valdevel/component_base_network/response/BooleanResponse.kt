package com.valdevel.component_base_network.response

/** A body whose data is a yes/no answer. */
class BooleanResponse(val data: Boolean?, val message: String?)
