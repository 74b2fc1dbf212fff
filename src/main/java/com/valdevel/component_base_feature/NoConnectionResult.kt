package com.valdevel.component_base_feature

/** A request that could not reach the server. */
class NoConnectionResult<out T>(val message: String? = null)
