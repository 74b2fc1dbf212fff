/*
 * Gson TypeToken subclass that keeps ArrayList<Int> at runtime for generic deserialization.
 */
package app.ui.callbacks

class IntegerListTypeToken : com.google.gson.reflect.TypeToken<ArrayList<Int>>()
