package com.valdevel.data_utils.networking.response

import com.valdevel.domain_utils.data.BlogDomainDao

/** The server's answer with a page of blog posts in data, or a message when there is none. */
class BlogsResponse(
    val data: List<BlogDomainDao>? = null,
    val message: String? = null
)
