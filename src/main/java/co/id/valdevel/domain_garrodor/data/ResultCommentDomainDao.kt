package co.id.valdevel.domain_garrodor.data

/** One page of a ticket's comments and their total count. */
data class ResultCommentDomainDao(
    var total: Int = 0,
    var comments: ArrayList<CommentDomainDao> = ArrayList()
)
