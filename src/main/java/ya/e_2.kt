package ya

/** A decoder event. */
class e_2
