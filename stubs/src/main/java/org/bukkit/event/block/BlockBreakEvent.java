package org.bukkit.event.block;

import org.bukkit.block.Block;

/**
 * Stand-in for the event of a block broken by a player.
 */
public class BlockBreakEvent {

	/**
	 * Bukkit's event also names the player and can be cancelled; this one neither.
	 */
	private final Block block;

	public BlockBreakEvent( Block block ){
		this.block = block;
	}

	public Block getBlock(){
		return block;
	}
}
