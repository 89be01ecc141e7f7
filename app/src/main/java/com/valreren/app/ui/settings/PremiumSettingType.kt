/*
 * Lists the five row kinds a PremiumSettingItem can take.
 */
package com.valreren.app.ui.settings

enum class PremiumSettingType {
    Toggle, Selector, Slider, Action, Info
}
