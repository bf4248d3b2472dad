/*
 * Offers the subcommands reload, toggle and help that begin with the typed first argument,
 * whatever its case; later arguments get no suggestions.
 */
package dev.norralia.grammarfix;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

/**
 * Completes the first argument of /grammarfix.
 */
public class TabCompleter implements org.bukkit.command.TabCompleter {

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        List<String> completions = new ArrayList<>();
        if (args.length == 1) {
            // Only the typed text is lowercased, so "RE" gives [reload] and an empty argument
            // gives all three.
            for (String subcommand : new String[]{"reload", "toggle", "help"})
                if (subcommand.startsWith(args[0].toLowerCase()))
                    completions.add(subcommand);
        }
        return completions;
    }
}
