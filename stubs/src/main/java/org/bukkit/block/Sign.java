package org.bukkit.block;

import org.bukkit.Location;

/**
 * Stand-in for the state of a sign block: its four lines, read from and written to the block.
 */
public class Sign {

	private final Block block;

	Sign( Block block ){
		this.block = block;
	}

	public String getLine( int i ){
		return block.lines[i];
	}

	public void setLine( int i, String line ){
		// Writes the block at once; Bukkit waits for update().
		block.lines[i] = line;
	}

	public Block getBlock(){
		return block;
	}

	public Location getLocation(){
		return block.getLocation();
	}

	/** The lines are the block's own, so there is nothing left to write back. */
	public boolean update(){
		return true;
	}
}
