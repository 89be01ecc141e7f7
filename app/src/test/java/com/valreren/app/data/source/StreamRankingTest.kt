/*
 * Checks how streams are ordered and filtered: SourceRanker.rankStreams sorts, drops duplicates
 * and applies regex rules and an audio minimum from SourcePreferences, StreamFilterEngine applies
 * lists of RegexFilterRule, and filters saved through SourcePreferencesViewModel reach the ranker
 * through withUserFilters. The three fixture streams differ in resolution, caching, codec and
 * release group, so each assertion can tell them apart by url or infoHash alone.
 */
package com.valreren.app.data.source

import androidx.test.core.app.ApplicationProvider
import com.valreren.app.data.local.PreferencesManager
import com.valreren.app.domain.model.Stream
import com.valreren.app.domain.model.StreamBehaviorHints
import com.valreren.app.testing.awaitMain
import com.valreren.app.ui.screens.settings.SourcePreferencesViewModel
import com.valreren.stubs.keystore.AndroidKeyStoreStub
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StreamRankingTest {
    /**
     * The only fixture with an infoHash and isDebridCached set; its name carries 2160p, HDR and
     * x265, which the rules below match against.
     */
    private val cached4k = Stream(name = "Movie.2160p.HDR.x265-GRP", url = "https://a/1", infoHash = "a".repeat(40), addonName = "A", isDebridCached = true)
    private val http1080 = Stream(name = "Movie.1080p.WEB-DL.x264-OTHER", url = "https://b/2", addonName = "B")
    private val cam = Stream(name = "Movie.CAM.720p", url = "https://c/3", addonName = "C")

    @Test
    fun rankerPutsCachedHighQualityFirstDropsDuplicatesAndAppliesRegexRules() {
        val ranker = SourceRanker()
        // The copy keeps the infoHash but changes the url, so finding a single entry with that
        // hash shows duplicates are collapsed by hash, not by url.
        val duplicate = cached4k.copy(url = "https://a/1-mirror")
        // The input puts the CAM first and the cached release last, so the asserted order can only
        // come from the ranking.
        val ranked = ranker.rankStreams(listOf(cam, http1080, duplicate, cached4k), emptyMap(), SourcePreferences())
        assertEquals(cached4k.infoHash, ranked.first().stream.infoHash)
        assertEquals(1, ranked.count { it.stream.infoHash == cached4k.infoHash })
        assertEquals(cam.url, ranked.last().stream.url)

        // EXCLUDE on x265 removes only the 4K release; the other two keep their ranked order,
        // 1080p before the CAM.
        val excludeHevc = SourcePreferences(regexRules = listOf(RegExStreamRule("x265", RegExStreamRule.RuleAction.EXCLUDE)))
        assertEquals(listOf(http1080.url, cam.url), ranker.rankStreams(listOf(cached4k, http1080, cam), emptyMap(), excludeHevc).map { it.stream.url })
        // REQUIRE keeps only names that match, dropping both the 2160p release and the CAM 720p.
        val require1080 = SourcePreferences(regexRules = listOf(RegExStreamRule("1080p", RegExStreamRule.RuleAction.REQUIRE)))
        assertEquals(listOf(http1080.url), ranker.rankStreams(listOf(cached4k, http1080, cam), emptyMap(), require1080).map { it.stream.url })
        // A 5.1 minimum is met by 7.1: the stereo 1080p release falls below the 7.1 720p one.
        val stereo = Stream(name = "Movie.1080p.WEB-DL.AAC.2.0.x264-A", url = "https://e/5", addonName = "E")
        val surround = Stream(name = "Movie.720p.WEB-DL.DDP.7.1.x264-B", url = "https://f/6", addonName = "F")
        val min51 = SourcePreferences(minAudioChannels = StreamAudioChannel.CH_5_1)
        // Both streams remain in the expected list, so the channel minimum demotes the stereo
        // release instead of filtering it out.
        assertEquals(listOf(surround.url, stereo.url), ranker.rankStreams(listOf(stereo, surround), emptyMap(), min51).map { it.stream.url })
    }

    @Test
    fun filterEngineRequiresExcludesAndCountsIncludeHitsSkippingBadPatterns() {
        // A REQUIRE on resolution, an EXCLUDE aimed at the release group, an INCLUDE that only
        // counts matches, an invalid pattern and a disabled match-all rule; the last two must
        // leave no trace in the result.
        val rules = listOf(
            RegexFilterRule(id = "req", pattern = "2160p|1080p", mode = FilterMode.REQUIRE),
            RegexFilterRule(id = "group", pattern = "^OTHER$", mode = FilterMode.EXCLUDE, target = FilterTarget.RELEASE_GROUP, label = "No OTHER"),
            RegexFilterRule(id = "inc", pattern = "hdr", mode = FilterMode.INCLUDE),
            RegexFilterRule(id = "bad", pattern = "(", mode = FilterMode.EXCLUDE),
            RegexFilterRule(id = "off", pattern = ".*", mode = FilterMode.EXCLUDE, enabled = false),
        )
        val result = StreamFilterEngine().apply(listOf(cached4k, http1080, cam), rules)
        assertEquals(listOf(cached4k), result.streams)
        // Each exclusion pairs the stream with its reason: the CAM fails the REQUIRE and gets the
        // generic text, while the 1080p release passes it but its group OTHER hits the labelled
        // rule. The expected order lists the CAM first, although the 1080p release comes first in
        // the input.
        assertEquals(listOf(cam to "Excluded by REQUIRE rule", http1080 to "Excluded by rule: No OTHER"), result.excluded)
        // req counts 2 (2160p and 1080p), group 1 (OTHER), inc 1 because "hdr" matches the "HDR"
        // in the 4K name; "bad" and "off" have no entry at all.
        assertEquals(mapOf("req" to 2, "group" to 1, "inc" to 1), result.ruleHits)
        // create reports an invalid pattern as a failed Result rather than throwing.
        assertTrue(RegexFilterRule.create("(", FilterMode.EXCLUDE, FilterTarget.FILENAME).isFailure)
    }

    @Test
    fun sourcePreferencesSetInSettingsFilterTheRanking() {
        AndroidKeyStoreStub.install()
        val prefs = PreferencesManager(ApplicationProvider.getApplicationContext())
        val settings = SourcePreferencesViewModel(prefs)
        // The screen collects the state (the stored tags: none), as the toggles read it
        val screen = MainScope().launch { settings.uiState.collect {} }
        awaitMain { settings.uiState.value.excludedTags.isEmpty() }
        // toggleExcludedTag returns a job; waiting for it to complete makes sure the tag is stored
        // before the size cap is written.
        val blocked = settings.toggleExcludedTag("TS")
        awaitMain { blocked.isCompleted }
        val capped = settings.setSizeCap(20.0)
        awaitMain { capped.isCompleted }
        // The collector can stop once both writes are done, because the ranking below reads the
        // stored preferences, not the UI state.
        screen.cancel()
        val telesync = cam.copy(name = "Movie.720p.TS-GRP")
        val big = Stream(name = "Movie.1080p.BluRay.DTS-HD.x264-BIG", url = "https://d/4", addonName = "D",
            behaviorHints = StreamBehaviorHints(videoSize = 40L shl 30))
        val dts = http1080.copy(name = "Movie.1080p.BluRay.DTS.x264-OTHER")
        // The excluded TS drops the telesync, not the DTS release; the 20 GB cap drops the 40 GB file.
        val ranked = SourceRanker().rankStreams(listOf(telesync, big, dts), emptyMap(), runBlocking { SourcePreferences().withUserFilters(prefs) })
        // Only the DTS release remains, although big's name also contains DTS-HD; size alone
        // removes it.
        assertEquals(listOf(dts.url), ranked.map { it.stream.url })
    }
}
