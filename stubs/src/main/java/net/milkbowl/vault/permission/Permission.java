package net.milkbowl.vault.permission;

import java.util.HashMap;
import java.util.HashSet;

import org.bukkit.entity.Player;

/**
 * Stand-in for Vault's permission service: it answers from the nodes granted to each player name.
 */
public class Permission {

	private final HashMap< String, HashSet< String > > nodes = new HashMap< String, HashSet< String > >();

	public String getName(){
		return "Stand-in permissions";
	}

	public void grant( String player, String node ){
		nodes.computeIfAbsent( player, k -> new HashSet< String >() ).add( node );
	}

	public boolean has( Player p, String node ){
		return nodes.getOrDefault( p.getName(), new HashSet< String >() ).contains( node );
	}
}
