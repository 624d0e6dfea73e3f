package org.bukkit;

import java.util.Collection;
import java.util.HashMap;

import org.bukkit.block.Block;

/**
 * Stand-in for a Bukkit world: a name and the blocks placed in it, at whole coordinates. The only
 * blocks this stand-in knows are signs.
 */
public class World {

	private final String name;
	private final HashMap< Location, Block > blocks = new HashMap< Location, Block >();

	public World( String name ){
		this.name = name;
	}

	public String getName(){
		return name;
	}

	/** The block at these coordinates, or null where there is none. */
	public Block getBlockAt( int x, int y, int z ){
		// Bukkit gives an air block here, never null.
		return blocks.get( new Location( this, x, y, z ) );
	}

	public Block placeSign( int x, int y, int z ){
		Block b = new Block( new Location( this, x, y, z ) );
		blocks.put( b.getLocation(), b );
		return b;
	}

	public Collection< Block > getBlocks(){
		return blocks.values();
	}

	public void removeBlock( Block b ){
		blocks.remove( b.getLocation() );
	}
}
