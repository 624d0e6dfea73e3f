package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Stand-in for the event of a player clicking; the clicked block is null where there is none.
 */
public class PlayerInteractEvent extends PlayerEvent {

	private final Block block;

	public PlayerInteractEvent( Player player, Block block ){
		super( player );
		this.block = block;
	}

	public Block getClickedBlock(){
		return block;
	}
}
