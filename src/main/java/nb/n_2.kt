package nb

/** The media load an event is about. */
class n_2
