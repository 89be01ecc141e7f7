/*
 * Qualifier separating the JustWatch OkHttpClient and Json bindings from unqualified ones.
 */
package com.valreren.app.data.justwatch

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Qualifier
@Retention(AnnotationRetention.BINARY)
public annotation class JustWatchNetwork
