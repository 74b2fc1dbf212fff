package app.common

import mapper.DomainMapper

/** A parsed reply body, read through its domain mapping. */
typealias ResponseBody = DomainMapper<*>
