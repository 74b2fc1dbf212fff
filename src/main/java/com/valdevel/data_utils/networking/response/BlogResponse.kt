package com.valdevel.data_utils.networking.response

import com.valdevel.domain_utils.data.BlogDomainDao

/** The server's answer with one blog post in data, or a message when there is none. */
class BlogResponse(
    val data: BlogDomainDao? = null,
    val message: String? = null
)
