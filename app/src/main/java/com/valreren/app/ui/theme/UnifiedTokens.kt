/*
 * Collects the app's design constants (colors, spacing, corner radii, text sizes, animation
 * timings, focus effects, layout sizes, elevations and layer order) as read-only values in nested
 * singleton objects under UnifiedTokens. Many entries are aliases that copy another token, in the
 * same object or in another one, so retuning a base value such as Motion.focusScale or Space.xl
 * also moves every name built on it. The objects hold no mutable state and need no call order, and
 * Color reads from no other token object.
 */
package com.valreren.app.ui.theme

import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object UnifiedTokens {
    /**
     * Under UnifiedTokens, a qualifier written as Color. names this object, so Focus and Glass
     * reach these tokens through Color.something, while Color called with a Long still builds a
     * Compose color.
     */
    object Color {
        val background = Color(0xFF050505)
        val backgroundDeep = Color(0xFF000000)
        val surface = Color(0xFF0D0D1F)
        val surfaceElevated = Color(0xFF151522)
        val backgroundRaised = surfaceElevated
        val surfaceCard = Color(0xFF11111E)
        val surfaceHigh = Color(0xFF1A1A2A)
        val surfaceTop = surfaceHigh
        val accent = Color(0xFFE3193E)
        val accentLight = Color(0xFFFF6B82)
        val accentDeep = Color(0xFFB0132E)
        val accentPulse = accentLight
        /**
         * This is accent's RGB with an alpha of 0x33, which is 51/255, or about 20% opacity. If
         * accent changes, this value must be updated by hand to keep the two in step.
         */
        val accentSoft = Color(0x33E3193E)
        /**
         * primary and secondary both resolve to accent, and both variants to accentDeep, so the
         * two roles always render identically unless one is given its own value.
         */
        val primary = accent
        val primaryVariant = accentDeep
        val secondary = accent
        val secondaryVariant = accentDeep
        val focusRing = Color(0xE6FFFFFF)
        val focusGlow = Color(0x26FFFFFF)
        val focusFill = Color(0x1AFFFFFF)
        val glassFill = Color(0x10FFFFFF)
        val glassFillStrong = Color(0x1CFFFFFF)
        val glassBorder = Color(0x1CFFFFFF)
        val glassBorderStrong = Color(0x33FFFFFF)
        val seekTrack = Color(0x33FFFFFF)
        val textPrimary = Color(0xFFF7F8FF)
        val textSecondary = Color(0xFFB8BCD0)
        val textTertiary = Color(0xFF7A7F99)
        val textDisabled = Color(0xFF4A4E66)
        /**
         * The full package path is needed because Color.White here would look for White on this
         * token object.
         */
        val onPrimary = androidx.compose.ui.graphics.Color.White
        val onSecondary = androidx.compose.ui.graphics.Color.White
        val border = Color(0xFF2A2A2A)
        val borderFocused = focusRing
        val divider = Color(0xFF1A1A1A)
        val success = Color(0xFF22C55E)
        val debrid = success
        val warning = Color(0xFFF59E0B)
        val error = Color(0xFFFF3B30)
        val rating = Color(0xFFFFB020)
        val ratingGold = rating
        val gold = rating
        val playerOverlay = Color(0xCC000000)
        val playerControls = playerOverlay
        val progressBarBg = seekTrack
        val overlayScrim = playerOverlay
        val glassBg = glassFill
        val glassHover = glassFillStrong
        val focusBorder = focusRing
        /**
         * The list holds eight colors, so any index into it must stay within 0 to 7.
         */
        val profileAvatarColors = listOf(
            Color(0xFF1E88E5),
            Color(0xFF43A047),
            Color(0xFFE53935),
            Color(0xFFFB8C00),
            Color(0xFF8E24AA),
            Color(0xFF00ACC1),
            Color(0xFFD81B60),
            Color(0xFFFFD54F),
        )
    }

    object Space {
        /**
         * Every step except none is a multiple of 4dp, from 4 up to 64.
         */
        val none = 0.dp
        val xxs = 4.dp
        val xs = 8.dp
        val sm = 12.dp
        val md = 16.dp
        val lg = 24.dp
        val xl = 32.dp
        val xxl = 48.dp
        val xxxl = 64.dp
        /**
         * content, dialog, Layout.contentInset, Layout.dialogPadding and Glass.spacingLg all
         * resolve to xl, which is 32dp.
         */
        val content = xl
        val dialog = xl
        val listGap = sm
    }

    object Radius {
        val xs = 8.dp
        val sm = 12.dp
        val md = 18.dp
        val lg = 28.dp
        val xl = 36.dp
        val xxl = 44.dp
        val xxxl = 52.dp
        /**
         * 999dp is far more than half of any height in Layout, so a corner shape that clamps its
         * radius to half the smaller side draws fully round ends.
         */
        val pill = 999.dp
    }

    object Type {
        val display = 56.sp
        val heroTitle = 40.sp
        val heroSubtitle = 14.sp
        val headline = 32.sp
        val sectionTitle = 24.sp
        val title = 22.sp
        val subtitle = 18.sp
        val body = 16.sp
        val bodySmall = 14.sp
        val caption = 12.sp
        /**
         * label sits between caption (12sp) and bodySmall (14sp), and button matches body at 16sp.
         */
        val label = 13.sp
        val button = 16.sp
        val control = 14.sp
        val weightBold = FontWeight.Bold
        val weightSemiBold = FontWeight.SemiBold
        val weightMedium = FontWeight.Medium
        val weightNormal = FontWeight.Normal
    }

    object Motion {
        /**
         * These are Ints used as animation durations. fast and slow are aliases for focus and
         * hero, so retuning those two changes the aliases as well.
         */
        val focus = 160
        val card = 200
        val cardExpand = 280
        val panel = 260
        val modal = 300
        val hero = 420
        val default = 220
        val fast = focus
        val slow = hero
        /**
         * LinearOutSlowInEasing starts at full speed and slows toward the end, so each duration
         * above is shaped by this one curve.
         */
        val easing: Easing = LinearOutSlowInEasing
        /**
         * A scale of 1.05 grows the item by 5% on focus, and 0.98 shrinks it by 2% on press.
         * noScale is the resting value.
         */
        val focusScale = 1.05f
        /**
         * cardFocusScale holds its own 1.05f rather than copying focusScale, so card focus can be
         * retuned without touching other focusable items.
         */
        val cardFocusScale = 1.05f
        val pressedScale = 0.98f
        val noScale = 1f
    }

    object Focus {
        /**
         * Focus.scale, Glass.focusScale and Motion.focusScale all read the same 1.05f, so changing
         * Motion.focusScale moves all three.
         */
        val scale = Motion.focusScale
        val cardScale = Motion.cardFocusScale
        val pressedScale = Motion.pressedScale
        val borderWidth = 2.dp
        val glowRadius = 12.dp
        val glowRadiusStrong = 18.dp
        /**
         * These alphas are plain fractions kept apart from ring and glow, which carry their own
         * alpha in their colors, and changing one does not change the other.
         */
        const val borderAlpha = 0.22f
        const val glowAlpha = 0.35f
        val ring = Color.focusRing
        val fill = Color.focusFill
        val glow = Color.focusGlow
    }

    object Layout {
        val sidebarCollapsed = 82.dp
        val sidebarExpanded = 260.dp
        val navItemHeight = 56.dp
        val navIconBoxSize = 40.dp
        /**
         * A 24dp icon centered in the 40dp box leaves (40 - 24) / 2 = 8dp on each side.
         */
        val navIconSize = 24.dp
        val navIconPadding = 20.dp
        val settingsRowHeight = 64.dp
        val heroHeight = 420.dp
        val heroPadding = Space.xxl
        val contentMaxWidth = 1920.dp
        val contentInset = Space.xl
        /**
         * 2f / 3f evaluates to about 0.667. Used as width over height, a 120dp poster
         * (Poster.widthSm) comes out 180dp tall.
         */
        val cardAspect = 2f / 3f
        val backdropAspect = 16f / 9f
        val dialogWidth = 520.dp
        val dialogPadding = Space.xl
        val controlIconSize = 44.dp
        val controlPrimarySize = 64.dp
        val seekButtonSize = 56.dp
        val cardOverlayHeight = 96.dp
        val timelineHeight = 8.dp
        /**
         * The radius is half of timelineHeight (8dp), which rounds the bar's ends fully, and
         * changing the height alone would break that.
         */
        val timelineRadius = 4.dp
        val badgeHeight = 24.dp
        val badgePadding = Space.xs
        val badgeIconSize = 16.dp
        val featuredHeroHeight = 380.dp
        val featuredPosterWidth = 240.dp
        val settingsRailWidth = 220.dp
        val glassSidebarWidth = 64.dp
        val personAvatarSize = 180.dp
        val pauseOverlayWidth = 160.dp
        val pauseOverlayHeight = 240.dp
    }

    object Alpha {
        const val secondary = 0.7f
    }

    object Poster {
        /**
         * The poster ratio and radius are aliases, so changing Layout.cardAspect or Radius.sm
         * reshapes posters too.
         */
        val aspectRatio = Layout.cardAspect
        val radius = Radius.sm
        val widthSm = 120.dp
    }

    object Controls {
        val spinnerSize = 32.dp
    }

    object Spinner {
        val strokeWidth = 3.dp
    }

    object Elevation {
        val cardRest = 4.dp
        /**
         * A focused card rises from 4dp to 18dp, still below modal at 24dp.
         */
        val cardFocus = 18.dp
        val modal = 24.dp
        val tooltip = 8.dp
        val badge = 10.dp
    }

    object ZIndex {
        /**
         * The layering order runs base < card < cardFocus < sidebar < modal < toast. New layers
         * should be slotted into this order so that toasts stay above modals.
         */
        val base = 0f
        val card = 1f
        /**
         * The wide gaps between layer values leave room to insert new layers without renumbering
         * the existing ones.
         */
        val cardFocus = 50f
        val sidebar = 100f
        val modal = 1000f
        val toast = 2000f
    }

    object Glass {
        val cardRadius = Radius.sm
        val pillRadius = 26.dp
        val panelRadius = Radius.xl
        val sidebarItemRadius = Radius.sm
        val settingsRailRadius = 22.dp
        val spacingXs = Space.xs
        /**
         * The Glass spacing names are shifted one step against Space: spacingSm is md (16dp) and
         * spacingMd is lg (24dp).
         */
        val spacingSm = Space.md
        val spacingMd = Space.lg
        val spacingLg = Space.xl
        val contentInset = Layout.contentInset
        val blurRadius = 28.dp
        val focusScale = Motion.focusScale
        val focusBorderWidth = Focus.borderWidth
        val glassBg = Color.glassFill
        val glassBgHover = Color.glassFillStrong
        val glassBgFocused = Color.glassFillStrong
        /**
         * Selected and resting backgrounds share glassFill, and hover and focus share
         * glassFillStrong, so selection shows only through glassBorderSelected.
         */
        val glassBgSelected = Color.glassFill
        val glassBorder = Color.glassBorder
        val glassBorderFocused = Color.glassBorderStrong
        val glassBorderSelected = Color.glassBorderStrong
        val glassHighlight = Color.glassFill
        /**
         * The three panel gradient stops run from top through mid to bottom and are built directly
         * with Compose colors rather than from Color tokens.
         */
        val glassPanelGradientTop = Color(0x99424852)
        val glassPanelGradientMid = Color(0x883A404A)
        val glassPanelGradientBottom = Color(0x80323842)
        val detailPaneTop = Color(0x1FFFFFFF)
        val detailPaneBottom = Color(0x0DFFFFFF)
        /**
         * The ambient stops and glows are likewise literal colors that change independently of the
         * Color tokens.
         */
        val ambientTop = Color(0xFF0E1118)
        val ambientMid = Color(0xFF080A0F)
        val ambientBottom = Color(0xFF050608)
        val ambientGlowBlue = Color(0x337EB6FF)
        val ambientGlowViolet = Color(0x228B7CFF)
        val glowAccent = Color(0xFF8EC5FF)
        val glowAccentSoft = Color(0x558EC5FF)
        val glowInner = Color(0x33FFFFFF)
    }
}
