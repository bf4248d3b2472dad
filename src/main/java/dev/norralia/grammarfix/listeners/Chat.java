package dev.norralia.grammarfix.listeners;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import dev.norralia.grammarfix.GrammarFix;
import dev.norralia.grammarfix.PerPlayerConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * Rewrites chat in place. The grammar, spelling, casing, capitalize and period passes each need
 * their config key, then the optional cloud pass runs.
 */
public class Chat implements Listener {

    private final GrammarFix plugin;

    //Register the listener
    public Chat(GrammarFix plugin) {
        this.plugin = plugin;
        Bukkit.getPluginManager().registerEvents(this,plugin);
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) throws IOException {

        final Logger log = plugin.log;
        // Built per message, so playerdata.yml is read from disk for every chat line.
        PerPlayerConfig player = new PerPlayerConfig(event.getPlayer().getUniqueId(), plugin);
        // Both the global "enabled" key and the player's own flag must be true, so a player with
        // no entry is skipped.
        if(plugin.getConfig().getBoolean("enabled") && player.getPerPlayer().getBoolean(event.getPlayer().getUniqueId() + ".enabled")) {

            if (event.getPlayer().hasPermission("grammarfix.use")) {
                String message = event.getMessage();

                if (plugin.getConfig().getBoolean("fixes.grammar")) {
                    message = message.replaceAll("(?i)\\bi\\b", "I") //i to I
                            .replaceAll("(?i)\\bi(m)\\b", "I'$1") //im to i'm
                            .replaceAll("(?i)\\bi(ve)\\b", "I'$1") //ive to i've
                            .replaceAll("(?i)\\b(isn)(t)\\b", "$1'$2") //isnt to isn't
                            .replaceAll("(?i)\\b(don)(t)\\b", "$1'$2") //dont to don't
                            .replaceAll("(?i)\\b(doesn)(t)\\b", "$1'$2") //doesnt to doesn't
                            .replaceAll("(?i)\\b(won)(t)\\b", "$1'$2") //wont to won't
                            .replaceAll("(?i)\\b(can)(t)\\b", "$1'$2") //cant to can't
                            .replaceAll("(?i)\\b(couldn)(t)\\b", "$1'$2") //couldnt to couldn't
                            .replaceAll("(?i)\\b(shouldn)(t)\\b", "$1'$2") //shouldnt to shouldn't
                            .replaceAll("(?i)\\b(wouldn)(t)\\b", "$1'$2") //wouldnt to wouldn't
                            .replaceAll("(?i)\\b(she)(s)\\b", "$1'$2") //shes to she's
                            .replaceAll("(?i)\\b(he)(s)\\b", "$1'$2") //hes to he's
                            .replaceAll("(?i)\\b(you)(re)\\b", "$1'$2") //youre to you're
                            .replaceAll("(?i)\\b(you)(ve)\\b", "$1'$2") //youve to you've
                            .replaceAll("(?i)\\b(there)(s)\\b", "$1'$2") //theres to there's
                            .replaceAll("(?i)\\b(they)(re)\\b", "$1'$2") //theyre to they're
                            .replaceAll("(?i)\\b(how)(s)\\b", "$1'$2") //hows to how's
                            .replaceAll("(?i)\\b(m)(lady)\\b", "$1'$2"); //mlady to m'lady
                }
                if (plugin.getConfig().getBoolean("fixes.spelling")) {
                    // Swaps groups 2 and 3, so "greif" is gr+i+e+f, "grief". This first pattern
                    // has no trailing \b, so "greifing" becomes "griefing" too.
                    message = message.replaceAll("(?i)\\b(gr)(e)(i)(f)", "$1$3$2$4") //greif to grief
                            .replaceAll("(?i)\\b(bec)(u)(a)(se)\\b", "$1$3$2$4") //becuase to because
                            .replaceAll("(?i)\\b(bel)(e)(i)(ve)\\b", "$1$3$2$4") //beleive to believe
                            .replaceAll("(?i)\\b(rec)(i)(e)(ve)\\b", "$1$3$2$4") //recieve to receive
                            .replaceAll("(?i)\\b(antar)(tica)\\b", "$1c$2"); //antartica to antarctica
                }
                if (plugin.getConfig().getBoolean("fixes.casing")) {
                    // Only the first letter is forced upper and the rest keeps the typed case, so
                    // "jANUARY" becomes "JANUARY".
                    message = message.replaceAll("(?i)\\ba(utumn)\\b", "A$1")//autumn to Autumn
                            .replaceAll("(?i)\\bw(inter)\\b", "W$1") //winter to Winter
                            .replaceAll("(?i)\\bs(ummer)\\b", "S$1") //summer to Summer
                            .replaceAll("(?i)\\bc(hristmas)\\b", "C$1") //christmas to Christmas
                            .replaceAll("(?i)\\be(aster)\\b", "E$1") //easter to Easter
                            .replaceAll("(?i)\\bh(alloween)\\b", "H$1") //halloween to Halloween
                            .replaceAll("(?i)\\bt(hanksgiving)\\b", "T$1") //thanksgiving to Thanksgiving
                            .replaceAll("(?i)\\bj(anuary)\\b", "J$1") //january to January
                            .replaceAll("(?i)\\bf(ebruary)\\b", "F$1") //february to February
                            .replaceAll("(?i)\\ba(pril)\\b", "A$1") //april to April
                            .replaceAll("(?i)\\bj(une)\\b", "J$1") //june to June
                            .replaceAll("(?i)\\bj(uly)\\b", "J$1") //july to July
                            .replaceAll("(?i)\\ba(ugust)\\b", "A$1") //august to August
                            .replaceAll("(?i)\\bs(eptember)\\b", "S$1") //september to September
                            .replaceAll("(?i)\\bo(ctober)\\b", "O$1") //october to October
                            .replaceAll("(?i)\\bn(ovember)\\b", "N$1") //november to November
                            .replaceAll("(?i)\\bd(ecember)\\b", "D$1") //december to December
                            .replaceAll("(?i)\\bi(ndia)\\b", "I$1") //india to India
                            .replaceAll("(?i)\\bb(razil)\\b", "B$1") //brazil to Brazil
                            .replaceAll("(?i)\\br(ussia)\\b", "R$1") //russia to Russia
                            .replaceAll("(?i)\\bf(rance)\\b", "F$1") //france to France
                            .replaceAll("(?i)\\bs(pain)\\b", "S$1") //spain to Spain
                            .replaceAll("(?i)\\bc(hina)\\b", "C$1") //china to China
                            .replaceAll("(?i)\\bi(taly)\\b", "I$1") //italy to Italy
                            .replaceAll("(?i)\\bm(exico)\\b", "M$1") //mexico to Mexico
                            .replaceAll("(?i)\\bg(ermany)\\b", "G$1") //germany to Germany
                            .replaceAll("(?i)\\bu(nited) s(tates)\\b", "U$1 S$2") //united states to United States
                            .replaceAll("(?i)\\ba(merica)\\b", "A$1") //america to America
                            .replaceAll("(?i)\\bu(nited) k(ingdom)\\b", "U$1 K$2") //united kingdom to United Kingdom
                            .replaceAll("(?i)\\ba(frica)\\b", "A$1") //africa to Africa
                            .replaceAll("(?i)\\be(urope)\\b", "E$1") //europe to Europe
                            .replaceAll("(?i)\\ba(sia)\\b", "A$1") //asia to Asia
                            .replaceAll("(?i)\\bn(orth) a(merica)\\b", "N$1 A$2") //north america to North America
                            .replaceAll("(?i)\\bs(outh) a(merica)\\b", "S$1 A$2") //south america to South America
                            .replaceAll("(?i)\\ba(ntarctica)\\b", "A$1") //antarctica to Antarctica
                            .replaceAll("(?i)\\ba(ustralia)\\b", "A$1") //australia to Australia
                            .replaceAll("(?i)\\bc(ustom)c(raft)\\b", "C$1C$2") //customcraft to CustomCraft
                            .replaceAll("(?i)\\bm(inecraft)\\b", "M$1"); //minecraft to Minecraft
                }
                if (plugin.getConfig().getBoolean("fixes.capitalize")) {
                    // An empty message would throw StringIndexOutOfBoundsException here.
                    message = message.substring(0, 1).toUpperCase() + message.substring(1); //Capitalize Sentences

                    //Next section used to capitalize beginning of sentence after period.
                    StringBuffer periodCapitalize = new StringBuffer();
                    // Group 1 is a letter, then ., ! or ?, then the shortest run up to a space.
                    // Group 3, the next letter, is uppercased, so "ok. so" becomes "ok. So".
                    Matcher match = Pattern.compile("(\\p{L}([.!?].*?) )(\\p{L})").matcher(message);
                    while (match.find()) {
                        match.appendReplacement(periodCapitalize, Matcher.quoteReplacement(match.group(1) + match.group(3).toUpperCase()));
                    } match.appendTail(periodCapitalize);

                    message = periodCapitalize.toString();
                }

                //Adds period at end of sentence if sentence doesn't end with any punctuation.
                if (plugin.getConfig().getBoolean("fixes.period")) {
                    // The class holds letters, digits, a literal ^ and whitespace. So "hello"
                    // becomes "hello.", "hello " becomes "hello .", and "hello!" is left alone.
                    if (message.matches(".*[a-zA-Z0-9^\\p{L}\\s]$")) {
                        message += ".";
                    }
                }

                

                // Cloud method in progress. Use at your own risk.

                if (plugin.getConfig().getBoolean("cloud.enabled")) {
                    // Any network or JSON error lands in the catch, which leaves message with the
                    // local fixes for the final setMessage.
                    try {
                        // Only the message is URL-encoded. The provider value goes in as written.
                        URL link = new URL(System.getProperty("grammarfix.cloudUrl", "https://api.cloudfix.example") + "/grammarfix/?provider=" + plugin.getConfig().getString("cloud.provider") + "&message=" + URLEncoder.encode(message, "UTF-8"));
                        StringBuilder response = url(link);

                        //Skip if empty reply, keeping the locally fixed message.
                        if (response.toString().isEmpty()) {
                            event.setMessage(message);
                            return;
                        }

                        // A body that doesn't parse to a JSON object throws and ends in the catch.
                        JsonObject fixed = new Gson().fromJson(response.toString(), JsonObject.class);

                        //Skip if cloud executes incorrectly
                        if (fixed.get("result") == null) {
                            // A reply without "result" keeps the locally fixed message.
                            event.setMessage(message);
                            return;
                        }

                        message = fixed.get("result").getAsString();
                    } catch (Exception e) {
                        if (plugin.getConfig().getBoolean("debug"))
                            log.warning("Could not contact cloud server. Please contact ExampleUser#0000.");
                    }
                }
                log.info("test");
                event.setMessage(message); // Make sure to call this last on every scenario!
        }
    }
    }

    //Used for the cloud method.
    private StringBuilder url(URL link) throws IOException {
        // A blocking GET on the thread delivering the chat event, so that chat line waits for the
        // reply. An error status makes getInputStream throw IOException.
        HttpURLConnection connection = (HttpURLConnection) link.openConnection();
        connection.setRequestProperty("User-Agent", "Mozilla/5.0 Firefox/26.0");
        connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
        connection.connect();
        InputStream inputStream = connection.getInputStream();

        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        String currentLine;
        StringBuilder response = new StringBuilder();
        // Lines are joined with no separator, so line breaks are dropped.
        try {
            while ((currentLine = in.readLine()) != null)
                response.append(currentLine);
        } finally {
            in.close();
        }
        return response;
    }

}
