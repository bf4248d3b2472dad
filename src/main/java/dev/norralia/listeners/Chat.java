/*
 * Rewrites each chat message through a fixed chain of regex replacements, each group switched on
 * by a boolean under fixes.* in the plugin config. It can then capitalize sentence starts and
 * append a final period before putting the result back on the event. The constructor registers the
 * listener with the server, so creating the object is all the wiring needed. The config is read on
 * every message, so a reload applies to the next chat line. Each stage works on the output of the
 * one before, so the order of the blocks matters.
 */
package dev.norralia.listeners;

import dev.norralia.GrammarFix;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class Chat implements Listener {

    private GrammarFix plugin;
    public Chat(GrammarFix plugin) {
        this.plugin = plugin;
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {

        String message = event.getMessage();

        // Grammar
        if(plugin.getConfig().getBoolean("fixes.grammar.enabled")) {
            // Every pattern uses (?i) and word boundaries, so only whole words match, in any case.
            // The groups keep the typed letters and only insert an apostrophe, e.g. "DONT" becomes
            // "DON'T" and "youre" becomes "you're"; a lone "i" or the i in "im" becomes a literal
            // capital I.
            if (plugin.getConfig().getBoolean("fixes.grammar.common")) {
                message = message
                        // "i(not including contractions)" -> "I"
                        .replaceAll("(?i)\\bi\\b", "I")
                        // i'm, i've
                        .replaceAll("(?i)\\bi(m)\\b", "I'$1")
                        .replaceAll("(?i)\\bi(ve)\\b", "I'$1")
                        // isn't, don't, doesn't, won't, can't, couldn't, shouldn't, wouldn't
                        .replaceAll("(?i)\\b(isn)(t)\\b", "$1'$2")
                        .replaceAll("(?i)\\b(don)(t)\\b", "$1'$2")
                        .replaceAll("(?i)\\b(doesn)(t)\\b", "$1'$2")
                        .replaceAll("(?i)\\b(won)(t)\\b", "$1'$2")
                        .replaceAll("(?i)\\b(can)(t)\\b", "$1'$2")
                        .replaceAll("(?i)\\b(couldn)(t)\\b", "$1'$2")
                        .replaceAll("(?i)\\b(shouldn)(t)\\b", "$1'$2")
                        .replaceAll("(?i)\\b(wouldn)(t)\\b", "$1'$2")
                        // she's, he's
                        .replaceAll("(?i)\\b(she)(s)\\b", "$1'$2")
                        .replaceAll("(?i)\\b(he)(s)\\b", "$1'$2")
                        // you're, you've
                        .replaceAll("(?i)\\b(you)(re)\\b", "$1'$2")
                        .replaceAll("(?i)\\b(you)(ve)\\b", "$1'$2")
                        // there's
                        .replaceAll("(?i)\\b(there)(s)\\b", "$1'$2")
                        // they're
                        .replaceAll("(?i)\\b(they)(re)\\b", "$1'$2")
                        // how's
                        .replaceAll("(?i)\\b(how)(s)\\b", "$1'$2");
            }
            // "mlady" is split into "m" and "lady" and rejoined with an apostrophe, giving
            // "m'lady".
            if (plugin.getConfig().getBoolean("fixes.grammar.etc")) {
                message = message.replaceAll("(?i)\\b(m)(lady)\\b", "$1'$2");
            }
        }

        // Spelling
        if(plugin.getConfig().getBoolean("fixes.spelling.enabled")) {
            // Each swap captures the letters in four groups and rebuilds them in a new order, e.g.
            // "greif" is gr,e,i,f and becomes gr+i+e+f = "grief". The grief pattern has no closing
            // boundary, so "greifing" also becomes "griefing"; "antartica" gets a c inserted to
            // give "antarctica".
            if(plugin.getConfig().getBoolean("fixes.spelling.mixups")) {
                message = message
                        // Grief
                        .replaceAll("(?i)\\b(gr)(e)(i)(f)", "$1$3$2$4")
                        // Because
                        .replaceAll("(?i)\\b(bec)(u)(a)(se)\\b", "$1$3$2$4")
                        // Believe
                        .replaceAll("(?i)\\b(bel)(e)(i)(ve)\\b", "$1$3$2$4")
                        // Receive
                        .replaceAll("(?i)\\b(rec)(i)(e)(ve)\\b", "$1$3$2$4")
                        // Antartica -> Antarctica
                        .replaceAll("(?i)\\b(antar)(tica)\\b", "$1c$2");
            }

        }

        // Casing
        if(plugin.getConfig().getBoolean("fixes.casing.enabled")) {
            // Only the first letter is replaced with a literal capital and the rest keeps its
            // typed case, so "wINTER" becomes "WINTER" rather than "Winter".
            if(plugin.getConfig().getBoolean("fixes.casing.seasons")) {
                message = message
                        // Autumn + Winter + Summer
                        .replaceAll("(?i)\\ba(utumn)\\b", "A$1")
                        .replaceAll("(?i)\\bw(inter)\\b", "W$1")
                        .replaceAll("(?i)\\bs(ummer)\\b", "S$1");
            }
            if(plugin.getConfig().getBoolean("fixes.casing.holidays")) {
                message = message
                        // Christmas + Easter + Halloween + Thanksgiving
                        .replaceAll("(?i)\\bc(hristmas)\\b", "C$1")
                        .replaceAll("(?i)\\be(aster)\\b", "E$1")
                        .replaceAll("(?i)\\bh(alloween)\\b", "H$1")
                        .replaceAll("(?i)\\bt(hanksgiving)\\b", "T$1");
            }
            if(plugin.getConfig().getBoolean("fixes.casing.months")) {
                message = message
                    // January + February + April + June
                    // July + August + September + October + November + December
                    .replaceAll("(?i)\\bj(anuary)\\b", "J$1")
                    .replaceAll("(?i)\\bf(ebruary)\\b", "F$1")
                    .replaceAll("(?i)\\ba(pril)\\b", "A$1")
                    .replaceAll("(?i)\\bj(une)\\b", "J$1")
                    .replaceAll("(?i)\\bj(uly)\\b", "J$1")
                    .replaceAll("(?i)\\ba(ugust)\\b", "A$1")
                    .replaceAll("(?i)\\bs(eptember)\\b", "S$1")
                    .replaceAll("(?i)\\bo(ctober)\\b", "O$1")
                    .replaceAll("(?i)\\bn(ovember)\\b", "N$1")
                    .replaceAll("(?i)\\bd(ecember)\\b", "D$1");
            }
            // Two-word names match only with exactly one space between the words, so "united
            // states" becomes "United States" but "united  states" with two spaces is left as
            // typed.
            if(plugin.getConfig().getBoolean("fixes.casing.countries")) {
                message = message
                        // India + Brazil + Russia + France + Spain + China
                        // Italy + Mexico + Germany + United States + America
                        // United Kingdom
                        .replaceAll("(?i)\\bi(ndia)\\b", "I$1")
                        .replaceAll("(?i)\\bb(razil)\\b", "B$1")
                        .replaceAll("(?i)\\br(ussia)\\b", "R$1")
                        .replaceAll("(?i)\\bf(rance)\\b", "F$1")
                        .replaceAll("(?i)\\bs(pain)\\b", "S$1")
                        .replaceAll("(?i)\\bc(hina)\\b", "C$1")
                        .replaceAll("(?i)\\bi(taly)\\b", "I$1")
                        .replaceAll("(?i)\\bm(exico)\\b", "M$1")
                        .replaceAll("(?i)\\bg(ermany)\\b", "G$1")
                        .replaceAll("(?i)\\bu(nited) s(tates)\\b", "U$1 S$2")
                        .replaceAll("(?i)\\ba(merica)\\b", "A$1")
                        .replaceAll("(?i)\\bu(nited) k(ingdom)\\b", "U$1 K$2");
            }
            // When the countries switch is on, "america" alone is already capitalized by then; the
            // two-word patterns still match because of (?i), turning "north america" into "North
            // America".
            if(plugin.getConfig().getBoolean("fixes.casing.continents")) {
                message = message
                        // Africa + Europe + Asia + North America + South America
                        // Antarctica + Australia
                        .replaceAll("(?i)\\ba(frica)\\b", "A$1")
                        .replaceAll("(?i)\\be(urope)\\b", "E$1")
                        .replaceAll("(?i)\\ba(sia)\\b", "A$1")
                        .replaceAll("(?i)\\bn(orth) a(merica)\\b", "N$1 A$2")
                        .replaceAll("(?i)\\bs(outh) a(merica)\\b", "S$1 A$2")
                        .replaceAll("(?i)\\ba(ntarctica)\\b", "A$1")
                        .replaceAll("(?i)\\ba(ustralia)\\b", "A$1");
            }
            // "customcraft" is split at both capital positions, giving "CustomCraft".
            if(plugin.getConfig().getBoolean("fixes.casing.etc")) {
                message = message
                        // CustomCraft
                        .replaceAll("(?i)\\bc(ustom)c(raft)\\b", "C$1C$2")
                        // Minecraft
                        .replaceAll("(?i)\\bm(inecraft)\\b", "M$1");
            }
        }

        // Capitalize
        if(plugin.getConfig().getBoolean("capitalize")) {

            // Capitalize the beginning of the sentence
            message = message.substring(0, 1).toUpperCase() + message.substring(1);

            // Capitalize the first letter after sentence-ending punctuation
            StringBuffer periodCapitalize = new StringBuffer();
            // Matches a letter, one of . ! ?, a single space, and then the next letter. For "ok.
            // then", group 1 is "k. " and group 2 is "t", which is written back as "k. T". A digit
            // before the punctuation, as in "5. then", does not match. Both groups hold only
            // letters, punctuation and a space, so no $ or backslash reaches appendReplacement.
            Matcher match = Pattern.compile("(\\p{L}[.!?] )(\\p{L})")
                    .matcher(message);
            while(match.find()) {
                match.appendReplacement(periodCapitalize, match.group(1) + match.group(2).toUpperCase());
            }
            // appendTail copies everything after the last match; without it the rest of the
            // message would be dropped.
            match.appendTail(periodCapitalize);
            message = periodCapitalize.toString();
        }

        // Period
        if(plugin.getConfig().getBoolean("period")) {
            // The class holds ASCII letters and digits, '^', any Unicode letter and whitespace. So
            // "hi" becomes "hi.", while "hi!" and "hi." stay as they are.
            if(message.matches(".*[a-zA-Z0-9^\\p{L}\\s]$")) {
                message += ".";
            }
        }

        // Send message
        event.setMessage(message);
    }
}
