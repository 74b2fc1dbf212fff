package typeref

/** Gson's TypeToken under the name the form builder's list tokens extend. */
typealias TypeHolder<T> = com.google.gson.reflect.TypeToken<T>
