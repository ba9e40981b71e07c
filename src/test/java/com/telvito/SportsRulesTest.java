/*
 * Fixes the rules that choosing a sports channel rests on: SportsMatchLogic's channel keys and
 * name equality, its sports priority score, its event matching, and how
 * SportsSmartGuide.programmeMatch ties a fixture to one EPG listing by time. The programme helper
 * builds a fixture and a one-item listing array shaped like an Xtream short-EPG reply, with a
 * Base64 title and second timestamps, so each timing case changes only the numbers.
 */
package com.telvito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the channel picker rests on: channel names, sports scores, and fixture matching. */
@RunWith(RobolectricTestRunner.class)
public class SportsRulesTest {
    @Test
    public void channelNamesMatchWithoutCountryPrefixQualityOrBrandSpelling() {
        // The key drops the "UK:" country prefix, the spaces and the trailing "HD", and
        // lower-cases what is left.
        assertEquals("skysportsmainevent", SportsMatchLogic.channelKey("UK: Sky Sports Main Event HD"));
        // A quality suffix is removed even when it is joined to the name with no space.
        assertEquals("espn", SportsMatchLogic.channelKey("espnhd"));
        // Letter case and the "SPORT"/"Sports" spelling do not matter.
        assertTrue(SportsMatchLogic.sameChannel("BEIN SPORT 1 HD", "beIN Sports 1"));
        // The channel number stays part of the key, so channel 1 and channel 2 of one brand are
        // different channels.
        assertFalse(SportsMatchLogic.sameChannel("TNT Sports 1", "TNT Sports 2"));
        // Two names that are only quality markers are never the same channel.
        assertFalse(SportsMatchLogic.sameChannel("HD", "FHD"));
    }

    @Test
    public void sportsPriorityAddsUpAndRefusesAdultChannels() {
        assertEquals(205, SportsMatchLogic.sportsPriority("Sky Sports 1", "UK Sports"));
        assertEquals(0, SportsMatchLogic.sportsPriority("BBC One", "Entertainment"));
        // -1 means refused, which is not the same as 0 for a channel that is not a sports channel;
        // here the adult category alone causes it.
        assertEquals(-1, SportsMatchLogic.sportsPriority("Late Night", "XXX Adults"));
    }

    @Test
    public void anEventNeedsBothTeamsOrTwoCoverageWords() {
        // Short forms ("Man Utd", "Spurs") match full team names, and an "FC" suffix is ignored.
        assertTrue(SportsMatchLogic.matchesEvent("Man Utd v Spurs", "Manchester United FC", "Tottenham", ""));
        assertFalse(SportsMatchLogic.matchesEvent("Man Utd v Spurs", "Manchester United", "Arsenal", ""));
        // Two spellings of one team do not make a fixture, so the two sides must be told apart.
        assertFalse(SportsMatchLogic.matchesEvent("Arsenal v Arsenal", "Arsenal", "Arsenal FC", ""));
        // With no team names, the coverage words decide; here two of them appear in the title in
        // any order.
        assertTrue(SportsMatchLogic.matchesEvent("Live: Monaco Grand Prix", "", "", "Grand Prix Monaco"));
        assertFalse(SportsMatchLogic.matchesEvent("Monaco News", "", "", "Grand Prix Monaco"));
        // Both words are in the title and still nothing matches, so not every word of the coverage
        // text counts.
        assertFalse(SportsMatchLogic.matchesEvent("Monaco Live", "", "", "Monaco live"));
    }

    private static String programme(long kickoff, long start, long stop, long now) throws Exception {
        JSONObject game = new JSONObject().put("time1", "Arsenal").put("time2", "Chelsea").put("kickoff_ts", kickoff);
        JSONArray listings = new JSONArray().put(new JSONObject().put("title", Base64.encodeToString("Arsenal v Chelsea".getBytes("UTF-8"), Base64.NO_WRAP))
                .put("start_timestamp", start).put("stop_timestamp", stop));
        return SportsSmartGuide.programmeMatch(game, listings, now);
    }

    @Test
    public void aProgrammeMatchesNearKickoffAndNotWhenLongOverOrFarAway() throws Exception {
        // now is in Unix seconds; every offset below is in seconds (600 is 10 minutes, 23000 about
        // 6.4 hours).
        long now = 1_800_000_000L;
        assertTrue(programme(now, now - 600, now + 6000, now).startsWith("EPG event-title match: Arsenal v Chelsea\n"));
        // A kickoff of 0 with listing times in milliseconds still matches, so millisecond
        // timestamps are accepted.
        assertTrue(programme(0, (now - 600) * 1000, (now + 6000) * 1000, now).startsWith("EPG event-title match"));
        // A programme that ended 23000 seconds ago, about 6.4 hours, is too long over to match.
        assertNull(programme(now - 30000, now - 30000, now - 23000, now));
        // A kickoff about 55 hours away, with its listing about 50 hours away, is too far ahead.
        assertNull(programme(now + 200000, now + 180000, now + 186000, now));
        // The listing is on air now, but the kickoff is 20000 seconds later, so the listing has to
        // be close to the kickoff and not only to now.
        assertNull(programme(now + 20000, now - 600, now + 6000, now));
        // A listing of zero length, even one starting at kickoff, does not match.
        assertNull(programme(now, now + 600, now + 600, now));
    }
}
