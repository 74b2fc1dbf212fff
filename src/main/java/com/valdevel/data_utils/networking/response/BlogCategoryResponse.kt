package com.valdevel.data_utils.networking.response

import com.valdevel.domain_utils.data.BlogCategoryDomainDao

/** The server's answer with the blog categories in data, or a message when there is none. */
class BlogCategoryResponse(
    val data: List<BlogCategoryDomainDao>? = null,
    val message: String? = null
)
