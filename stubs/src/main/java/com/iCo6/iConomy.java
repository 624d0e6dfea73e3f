package com.iCo6;

import com.iCo6.system.Accounts;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the iConomy 6 plugin: it opens an account for each player who joins.
 */
public class iConomy extends JavaPlugin implements Listener {

	@Override
	public void onEnable(){
		Accounts.clear();
		getServer().getPluginManager().registerEvents( this, this );
	}

	@EventHandler
	public void onPlayerJoin( PlayerJoinEvent e ){
		Accounts.create( e.getPlayer().getName() );
	}
}
