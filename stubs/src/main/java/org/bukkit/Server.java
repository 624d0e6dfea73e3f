package org.bukkit;

import java.io.PrintStream;
import java.util.LinkedHashMap;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for the Minecraft server as plugins see it: one world, the players online, the plugin
 * and services managers and the scheduler. What it shows players is printed to one stream.
 */
public class Server {

	private final PrintStream out;
	private final World world = new World( "world" );
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	public final LinkedHashMap< String, Player > players = new LinkedHashMap< String, Player >();

	public Server( PrintStream out ){
		this.out = out;
	}

	public PluginManager getPluginManager(){
		return pluginManager;
	}

	public ServicesManager getServicesManager(){
		return servicesManager;
	}

	public BukkitScheduler getScheduler(){
		return scheduler;
	}

	public World getWorld( String name ){
		return world.getName().equals(name) ? world : null;
	}

	public int broadcastMessage( String message ){
		// Printed once, marked "* ", not sent to each player as Bukkit does.
		print( "* " + message );
		return players.size();
	}

	/** Prints a line with its colour codes left out. */
	public void print( String line ){
		out.println( line.replaceAll( "\u00a7.", "" ) );
	}
}
