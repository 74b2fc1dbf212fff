package app.coroutines

/** The coroutine helpers (delay, launchMain, runTask, runSync) under the name the request use cases import. */
typealias CoroutineUtils = coroutine.CoroutineUtils
