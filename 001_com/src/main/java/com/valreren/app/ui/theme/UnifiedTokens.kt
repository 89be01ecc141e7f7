package com.valreren.app.ui.theme

import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object UnifiedTokens {
    object Color {
        /**
         * Every value is ARGB: the first byte is alpha and the rest is RGB. Aliases below share
         * these values, so changing a base color also changes every alias that points at it.
         */
        val Background = Color(0xFF050505)
        val BackgroundDeep = Color(0xFF000000)
        val Surface = Color(0xFF0D0D1F)
        val SurfaceElevated = Color(0xFF151522)
        val BackgroundRaised = SurfaceElevated
        val SurfaceCard = Color(0xFF11111E)
        val SurfaceHigh = Color(0xFF1A1A2A)
        val SurfaceTop = SurfaceHigh
        val Accent = Color(0xFFE3193E)
        val AccentLight = Color(0xFFFF6B82)
        val AccentDeep = Color(0xFFB0132E)
        val AccentPulse = AccentLight
        /**
         * This is Accent's RGB with an alpha of 0x33, which is 51/255, or about 20% opacity. If
         * Accent changes, this value must be updated by hand to keep the two in step.
         */
        val AccentSoft = Color(0x33E3193E)
        val Primary = Accent
        val PrimaryVariant = AccentDeep
        val Secondary = Accent
        val SecondaryVariant = AccentDeep
        /**
         * The focus and glass values are white at partial alpha. For example, 0xE6 is 230/255,
         * about 90%, and 0x1A is 26/255, about 10%. They only read as tints over the dark
         * backgrounds above.
         */
        val FocusRing = Color(0xE6FFFFFF)
        val FocusGlow = Color(0x26FFFFFF)
        val FocusFill = Color(0x1AFFFFFF)
        val GlassFill = Color(0x10FFFFFF)
        val GlassFillStrong = Color(0x1CFFFFFF)
        val GlassBorder = Color(0x1CFFFFFF)
        val GlassBorderStrong = Color(0x33FFFFFF)
        val SeekTrack = Color(0x33FFFFFF)
        val TextPrimary = Color(0xFFF7F8FF)
        val TextSecondary = Color(0xFFB8BCD0)
        val TextTertiary = Color(0xFF7A7F99)
        val TextDisabled = Color(0xFF4A4E66)
        /**
         * This is fully qualified because inside this object, `Color.White` would resolve to this
         * object and not to the Compose color class.
         */
        val OnPrimary = androidx.compose.ui.graphics.Color.White
        val OnSecondary = androidx.compose.ui.graphics.Color.White
        val Border = Color(0xFF2A2A2A)
        val BorderFocused = FocusRing
        val Divider = Color(0xFF1A1A1A)
        val Success = Color(0xFF22C55E)
        val Debrid = Success
        val Warning = Color(0xFFF59E0B)
        val Error = Color(0xFFFF3B30)
        val Rating = Color(0xFFFFB020)
        val RatingGold = Rating
        val Gold = Rating
        val PlayerOverlay = Color(0xCC000000)
        val PlayerControls = PlayerOverlay
        val ProgressBarBg = SeekTrack
        val OverlayScrim = PlayerOverlay
        val GlassBg = GlassFill
        val GlassHover = GlassFillStrong
        val FocusBorder = FocusRing
        /**
         * This list has eight entries. Any index into it must stay within 0 to 7, for example by
         * taking a value modulo the list size.
         */
        val ProfileAvatarColors = listOf(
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
         * Every step except None is a multiple of 4dp, from 4 up to 64.
         */
        val None = 0.dp
        val Xxs = 4.dp
        val Xs = 8.dp
        val Sm = 12.dp
        val Md = 16.dp
        val Lg = 24.dp
        val Xl = 32.dp
        val Xxl = 48.dp
        val Xxxl = 64.dp
        val Content = Xl
        val Dialog = Xl
    }

    object Radius {
        val Xs = 8.dp
        val Sm = 12.dp
        val Md = 18.dp
        val Lg = 28.dp
        val Xl = 36.dp
        /**
         * This is larger than half of any control height here, so a shape with this radius ends up
         * fully rounded at both ends.
         */
        val Pill = 999.dp
    }

    object Type {
        val Display = 56.sp
        val HeroTitle = 40.sp
        val HeroSubtitle = 14.sp
        val Headline = 32.sp
        val SectionTitle = 24.sp
        val Title = 22.sp
        val Subtitle = 18.sp
        val Body = 16.sp
        val BodySmall = 14.sp
        val Caption = 12.sp
        val Button = 16.sp
        val Control = 14.sp
        val WeightBold = FontWeight.Bold
        val WeightSemiBold = FontWeight.SemiBold
        val WeightMedium = FontWeight.Medium
        val WeightNormal = FontWeight.Normal
    }

    object Motion {
        /**
         * These are Ints used as animation durations. Fast and Slow are aliases for Focus and
         * Hero, so retuning those two changes the aliases as well.
         */
        val Focus = 160
        val Card = 200
        val CardExpand = 280
        val Panel = 260
        val Modal = 300
        val Hero = 420
        val Default = 220
        val Fast = Focus
        val Slow = Hero
        val Easing: Easing = LinearOutSlowInEasing
        /**
         * A scale of 1.05 grows the item by 5% on focus, and 0.98 shrinks it by 2% on press.
         * NoScale is the resting value.
         */
        val FocusScale = 1.05f
        val CardFocusScale = 1.05f
        val PressedScale = 0.98f
        val NoScale = 1f
    }

    object Focus {
        /**
         * These are re-exported from Motion so that focus and motion scales cannot drift apart.
         */
        val Scale = Motion.FocusScale
        val CardScale = Motion.CardFocusScale
        val PressedScale = Motion.PressedScale
        val BorderWidth = 2.dp
        val GlowRadius = 12.dp
        val GlowRadiusStrong = 18.dp
        /**
         * These are const because they are plain Floats. The Dp and Color values in this object
         * cannot be const.
         */
        const val BorderAlpha = 0.22f
        const val GlowAlpha = 0.35f
        val Ring = Color.FocusRing
        val Fill = Color.FocusFill
        val Glow = Color.FocusGlow
    }

    object Layout {
        val SidebarCollapsed = 82.dp
        val SidebarExpanded = 260.dp
        val NavItemHeight = 56.dp
        val NavIconBoxSize = 40.dp
        val NavIconSize = 24.dp
        val NavIconPadding = 20.dp
        val SettingsRowHeight = 64.dp
        val HeroHeight = 420.dp
        val HeroPadding = Space.Xxl
        val ContentMaxWidth = 1920.dp
        val ContentInset = Space.Xl
        /**
         * This is width divided by height. A 2:3 card is about 0.667, and 16:9 is about 1.778.
         */
        val CardAspect = 2f / 3f
        val BackdropAspect = 16f / 9f
        val DialogWidth = 520.dp
        val DialogPadding = Space.Xl
        val ControlIconSize = 44.dp
        val ControlPrimarySize = 64.dp
        val SeekButtonSize = 56.dp
        val CardOverlayHeight = 96.dp
        val TimelineHeight = 8.dp
        val TimelineRadius = 4.dp
        val BadgeHeight = 24.dp
        val BadgePadding = Space.Xs
        val BadgeIconSize = 16.dp
        val FeaturedHeroHeight = 380.dp
        val FeaturedPosterWidth = 240.dp
        val SettingsRailWidth = 220.dp
        val GlassSidebarWidth = 64.dp
        val PersonAvatarSize = 180.dp
        val PauseOverlayWidth = 160.dp
        val PauseOverlayHeight = 240.dp
    }

    object Elevation {
        val CardRest = 4.dp
        val CardFocus = 18.dp
        val Modal = 24.dp
        val Tooltip = 8.dp
        val Badge = 10.dp
    }

    object ZIndex {
        /**
         * The layering order runs Base < Card < CardFocus < Sidebar < Modal < Toast. New layers
         * should be slotted into this order so that toasts stay above modals.
         */
        val Base = 0f
        val Card = 1f
        val CardFocus = 50f
        val Sidebar = 100f
        val Modal = 1000f
        val Toast = 2000f
    }

    object Glass {
        val CardRadius = Radius.Sm
        val PillRadius = 26.dp
        val PanelRadius = Radius.Xl
        val SidebarItemRadius = Radius.Sm
        val SettingsRailRadius = 22.dp
        val SpacingXs = Space.Xs
        /**
         * The Glass spacing names are shifted one step against Space: SpacingSm is Md (16dp) and
         * SpacingMd is Lg (24dp).
         */
        val SpacingSm = Space.Md
        val SpacingMd = Space.Lg
        val SpacingLg = Space.Xl
        val ContentInset = Layout.ContentInset
        val BlurRadius = 28.dp
        val FocusScale = Motion.FocusScale
        val FocusBorderWidth = Focus.BorderWidth
        val GlassBg = Color.GlassFill
        val GlassBgHover = Color.GlassFillStrong
        val GlassBgFocused = Color.GlassFillStrong
        val GlassBgSelected = Color.GlassFill
        val GlassBorder = Color.GlassBorder
        val GlassBorderFocused = Color.GlassBorderStrong
        val GlassBorderSelected = Color.GlassBorderStrong
        val GlassHighlight = Color.GlassFill
        val GlassPanelGradientTop = Color(0x99424852)
        val GlassPanelGradientMid = Color(0x883A404A)
        val GlassPanelGradientBottom = Color(0x80323842)
        val DetailPaneTop = Color(0x1FFFFFFF)
        val DetailPaneBottom = Color(0x0DFFFFFF)
        val AmbientTop = Color(0xFF0E1118)
        val AmbientMid = Color(0xFF080A0F)
        val AmbientBottom = Color(0xFF050608)
        val AmbientGlowBlue = Color(0x337EB6FF)
        val AmbientGlowViolet = Color(0x228B7CFF)
        val GlowAccent = Color(0xFF8EC5FF)
        val GlowAccentSoft = Color(0x558EC5FF)
        val GlowInner = Color(0x33FFFFFF)
    }
}
