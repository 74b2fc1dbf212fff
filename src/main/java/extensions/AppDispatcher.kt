package extensions

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The dispatcher a payment view model runs its requests on (they post their results). */
fun getAppDispatcher(): CoroutineDispatcher = Dispatchers.IO
