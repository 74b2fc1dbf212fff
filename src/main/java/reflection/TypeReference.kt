package reflection

/** Gson's TypeToken under the name WidgetChecker uses: `object : TypeReference<T>() {}.type`. */
typealias TypeReference<T> = com.google.gson.reflect.TypeToken<T>
