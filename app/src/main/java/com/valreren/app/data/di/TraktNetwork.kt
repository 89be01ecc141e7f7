/*
 * Qualifier annotation that separates this binding from others of the same type.
 */
package com.valreren.app.data.di

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class TraktNetwork
