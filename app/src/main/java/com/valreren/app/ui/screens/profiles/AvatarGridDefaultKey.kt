/*
 * Key function that returns null for every item, whatever is passed.
 */
package com.valreren.app.ui.screens.profiles

object AvatarGridDefaultKey : Function1<Any?, Any?> {
  override fun invoke(item: Any?): Any? {
    return null
  }
}
