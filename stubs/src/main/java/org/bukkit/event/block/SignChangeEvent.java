package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/**
 * Stand-in for the event of a player writing a sign's lines, before they are put on the sign.
 */
public class SignChangeEvent extends Cancellable {

	private final Player player;
	private final Block block;
	private final String[] lines;

	public SignChangeEvent( Block block, Player player, String[] lines ){
		this.block = block;
		this.player = player;
		this.lines = lines;
	}

	public String getLine( int i ){
		return lines[i];
	}

	public void setLine( int i, String line ){
		lines[i] = line;
	}

	public Player getPlayer(){
		return player;
	}

	public Block getBlock(){
		return block;
	}
}
