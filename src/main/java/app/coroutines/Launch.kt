package app.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch as launchIn

/** Starts a screen task on the main thread; it runs at once up to its first suspension. */
fun launch(block: suspend () -> Unit): Job = CoroutineScope(Dispatchers.Main.immediate).launchIn { block() }
