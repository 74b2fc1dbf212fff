package app.ui.callbacks

/**
 * The full type ArrayList<Int> is fixed in the superclass declaration, where it stays readable at
 * runtime despite erasure.
 */
class IntegerListTypeToken : fe.a_2<ArrayList<Int>>()
