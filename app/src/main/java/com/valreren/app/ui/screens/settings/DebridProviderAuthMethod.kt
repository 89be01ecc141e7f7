/*
 * The two ways a debrid provider can be authenticated: API key or device code.
 */
package com.valreren.app.ui.screens.settings

enum class DebridProviderAuthMethod { ApiKey, DeviceCode }
