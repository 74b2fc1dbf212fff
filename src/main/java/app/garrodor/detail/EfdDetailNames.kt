package app.garrodor.detail

/** The outlet verification's names for the detail's ticket and comment loads. */
typealias CallDetailCoroutine = InitDetailCoroutine
typealias CallListCommentCoroutine = GetCommentsCoroutine
