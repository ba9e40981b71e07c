/*
 * Text normalisation and matching rules for sports listings: folding names to plain lowercase
 * words, reducing channel names to comparable keys, filtering adult content, scoring channels by
 * how sports-related they look, and deciding whether an event title refers to a given match. Every
 * comparison goes through words, so accents, case and punctuation never affect a result.
 */
package com.telvito;

import java.text.Normalizer;
import java.util.Locale;

public final class SportsMatchLogic {
    /**
     * Decomposes accented letters and drops the marks, then turns each run of non-alphanumerics
     * into one space, e.g. "São Paulo F.C." becomes "sao paulo f c"; null gives "".
     */
    public static String words(String value) {
        String clean = Normalizer.normalize(value == null ? "" : value, Normalizer.Form.NFD)
                .replaceAll("\\p{M}+", "").toLowerCase(Locale.ROOT);
        return clean.replaceAll("[^a-z0-9]+", " ").trim().replaceAll(" +", " ");
    }

    /**
     * Strips a country prefix such as "UK: " or a suffix such as ".uk", quality tags and spaces.
     * For example, "UK: Sky Sports Main Event HD" becomes "skysportsmainevent", and "beIN Sport 1
     * HD" becomes "beinsport1", which the brand rule turns into "beinsports1".
     */
    public static String channelKey(String name) {
        String key = (name == null ? "" : name)
                .replaceFirst("(?i)^\\s*(?:uk|us|usa|br|pt|fr|de|es|it|in|ind|za|au|ca)\\s*[|:._-]+\\s*", "")
                .replaceFirst("(?i)\\.(?:uk|us|br|pt|fr|de|es|it|in|za)$", "");
        key = words(key).replaceAll("\\b(?:fhd|uhd|hd|sd|4k|8k|hevc|h264|h265|backup|vip)\\b", "");
        key = key.replaceAll(" +", "").replaceAll("(?:fhd|uhd|hd|sd|4k|8k|hevc)$", "");
        return key.replaceAll("^beinsports?", "beinsports")
                .replaceAll("^tntsports?", "tntsports")
                .replaceAll("^supersports?", "supersport")
                .replaceAll("^eurosports?", "eurosport");
    }

    public static boolean sameChannel(String first, String second) {
        String a = channelKey(first), b = channelKey(second);
        // Keys shorter than three characters, including empty ones, never match, even when they
        // are equal.
        return a.length() >= 3 && a.equals(b);
    }

    public static boolean unsafe(String value) {
        // Padding with spaces lets the word boundaries match at the very start and end.
        String w = " " + words(value) + " ";
        return w.matches(".*\\b(?:xxx|adult|adults|porn|porno|erotic|18plus)\\b.*");
    }

    public static int sportsPriority(String name, String group) {
        String n = words(name), g = words(group);
        // Flagged names return -1, below any real score, which is never negative.
        if (unsafe(name + " " + group)) return -1;
        int score = 0;
        // Points add up: group "UK Sports" gets 100 plus 35, and name "Sky Sports 1" adds 70, for
        // 205.
        if (g.matches(".*\\b(?:football|soccer|futebol|uk sports)\\b.*")) score += 100;
        if (g.matches(".*\\b(?:sport|sports|esportes)\\b.*")) score += 35;
        if (n.matches(".*(?:bein|tnt sport|supersport|super sport|sky sport|premier sport|eurosport|euro sport|espn|sportv|xsports|ssc sport|dazn|laliga|football|soccer).*")) score += 70;
        return score;
    }

    static String teamWords(String team) {
        // Expands common aliases before removing club words, e.g. "Man Utd FC" becomes "manchester
        // united".
        return words(team).replaceAll("\\bman utd\\b", "manchester united")
                .replaceAll("\\bman united\\b", "manchester united")
                .replaceAll("\\bman city\\b", "manchester city")
                .replaceAll("\\bspurs\\b", "tottenham")
                .replaceAll("\\b(?:fc|afc|sc|cf|club|football|futebol|al|sv|vfl|vfb)\\b", " ")
                .trim().replaceAll(" +", " ");
    }

    static boolean mentionsTeam(String title, String team) {
        String t = teamWords(team), padded = " " + teamWords(title) + " ";
        // Words under three letters are ignored; every longer word of the team must appear whole
        // in the title, and a team name under three characters never matches.
        if (t.length() < 3) return false;
        for (String part : t.split(" ")) {
            if (part.length() >= 3 && !padded.contains(" " + part + " ")) return false;
        }
        return true;
    }

    public static boolean mentionsBoth(String title, String team1, String team2) {
        // Two teams that normalise to the same name are rejected so one mention cannot count for
        // both.
        if (teamWords(team1).equals(teamWords(team2))) return false;
        return mentionsTeam(title, team1) && mentionsTeam(title, team2);
    }

    public static boolean matchesEvent(String title, String home, String away, String coverage) {
        // With both team names present the team rule decides; otherwise the coverage text must
        // match instead.
        if (words(home).length() > 0 && words(away).length() > 0) return mentionsBoth(title, home, away);
        String titleWords = " " + words(title) + " ";
        int exact = 0;
        for (String part : words(coverage).split(" ")) {
            if (part.length() < 3 || part.matches("live|sport|sports|event|the|and|round|match|coverage|final")) continue;
            if (!titleWords.contains(" " + part + " ")) return false;
            exact++;
        }
        // Every significant coverage word must be in the title, and at least two are needed:
        // "Formula 1 Live Coverage" keeps only "formula", so it fails.
        return exact >= 2;
    }
}
