package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Stand-in for the event of a command typed by a player, before it is run.
 */
public class PlayerCommandPreprocessEvent extends PlayerEvent {

	private final String message;

	public PlayerCommandPreprocessEvent( Player player, String message ){
		super( player );
		this.message = message;
	}

	public String getMessage(){
		return message;
	}
}
