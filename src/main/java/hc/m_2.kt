package hc

/** A video size event. */
class m_2
