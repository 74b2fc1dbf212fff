package common

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The PBB service request's requests run on the main thread: some set their states directly. */
fun appCoroutineContext(): CoroutineDispatcher = Dispatchers.Main
