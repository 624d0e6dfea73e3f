package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/**
 * Stand-in for an event about one player.
 */
public class PlayerEvent extends Cancellable {

	/**
	 * Every player event can be cancelled here; Bukkit's join and quit events cannot.
	 */
	private final Player player;

	public PlayerEvent( Player player ){
		this.player = player;
	}

	public Player getPlayer(){
		return player;
	}
}
