package org.bukkit.block;

import org.bukkit.Location;

/**
 * Stand-in for a Bukkit block. Every block of this stand-in world is a sign, whose four lines the
 * block holds.
 */
public class Block {

	private final Location location;
	final String[] lines = { "", "", "", "" };

	public Block( Location location ){
		this.location = location;
	}

	public Location getLocation(){
		return location;
	}

	public Sign getState(){
		return new Sign( this );
	}
}
