package org.bukkit.command;

/**
 * Stand-in for whoever sends a command; in this stand-in server always a player.
 */
public interface CommandSender {

	void sendMessage( String message );
}
