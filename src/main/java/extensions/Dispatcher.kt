package extensions

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The dispatcher that view models run their tasks on: the main thread, which may set LiveData values. */
fun dispatcher(): CoroutineDispatcher = Dispatchers.Main
