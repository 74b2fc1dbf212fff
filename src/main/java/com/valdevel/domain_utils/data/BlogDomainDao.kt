package com.valdevel.domain_utils.data

/** A blog post as the lists show it: its title, thumbnail, date and publish status. */
data class BlogDomainDao(
    var id: Int = 0,
    var title: String? = null,
    var thumbnailPath: String? = null,
    var createdAt: String? = null,
    var status: Int = 0
)
