package com.valreren.app.data.trailer

import kotlinx.coroutines.CompletableDeferred

/** Await the pending resolution and return the resolved URL. */
suspend fun awaitResolvedUrl(result: CompletableDeferred<String>): String = result.await()
