package ru.tehkode.permissions.bukkit;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the PermissionsEx plugin: it answers from the nodes granted to each player name.
 */
public class PermissionsEx extends JavaPlugin {

	private final Permission nodes = new Permission();

	public void grant( String player, String node ){
		nodes.grant( player, node );
	}

	public boolean has( Player p, String node ){
		return nodes.has( p, node );
	}
}
