package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

/**
 * Stand-in for a player on the stand-in server: a name, an op flag, a location and an inventory.
 * What the player is told is printed by the server.
 */
public class Player implements CommandSender {

	private final Server server;
	private final String name;
	private final boolean op;
	private final PlayerInventory inventory = new PlayerInventory();
	private Location location;

	public Player( Server server, String name, boolean op, Location location ){
		this.server = server;
		this.name = name;
		this.op = op;
		this.location = location;
	}

	public String getName(){
		return name;
	}

	public boolean isOp(){
		return op;
	}

	@Override
	public void sendMessage( String message ){
		server.print( name + " < " + message );
	}

	public PlayerInventory getInventory(){
		return inventory;
	}

	/** The client is shown its inventory as it stands, which this stand-in has no client for. */
	public void updateInventory(){
	}

	public Location getLocation(){
		return location;
	}

	/**
	 * Always true here; Bukkit gives false when the teleport is cancelled.
	 */
	public boolean teleport( Location l ){
		location = l;
		return true;
	}
}
