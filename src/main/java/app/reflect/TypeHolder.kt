package app.reflect

import com.google.gson.reflect.TypeToken

/** A Gson type token: a subclass fixes the generic type that a JSON list is read as. */
open class TypeHolder<T> : TypeToken<T>()
