package org.bukkit;

import java.util.Objects;

/**
 * Stand-in for Bukkit's Location: a point in a world, equal to another at the same world and
 * coordinates.
 */
public class Location {

	private final World world;
	private final double x, y, z;

	public Location( World world, double x, double y, double z ){
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld(){
		return world;
	}

	public double getX(){
		return x;
	}

	public double getY(){
		return y;
	}

	public double getZ(){
		return z;
	}

	@Override
	public boolean equals( Object o ){
		if( !(o instanceof Location) ){
			return false;
		}
		Location l = (Location)o;
		return Objects.equals( world, l.world ) && x == l.x && y == l.y && z == l.z;
	}

	@Override
	public int hashCode(){
		return Objects.hash( world, x, y, z );
	}

	@Override
	public String toString(){
		// Bukkit prints Location{world=...}; this prints the name and coordinates.
		return world.getName() + " " + x + " " + y + " " + z;
	}
}
