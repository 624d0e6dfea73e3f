/*
 * Restricts players who hold a job. Their commands are blocked unless they are admins or the
 * command is a leave command, and quitting the server takes them out of their job. Both handlers
 * check plugin.zamestnani to tell whether a player holds a job.
 */
package com.solvobex.minecraftjobs.main;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListener implements Listener {
		
		public ServerJobs plugin;
		
		public PlayerListener( ServerJobs plugin ){
			this.plugin = plugin;
			plugin.getServer().getPluginManager().registerEvents( this, plugin );
		}
		
		/**
		 * With permissions on, permissionUsed 1 checks sj.admin through permission2 and 0 through
		 * permission; any other value grants no bypass. Without permissions, ops bypass.
		 */
		@EventHandler
		public void onPlayerCommandPreprocess( PlayerCommandPreprocessEvent e ){
			if( plugin.zamestnani.get(e.getPlayer()) != null ){
				boolean goon = false;
				if( plugin.usePermissions ){
					if( plugin.permissionUsed == 1 ){
						if( plugin.permission2.has(e.getPlayer(), "sj.admin") )
							goon = true;
					}else if( plugin.permissionUsed == 0 ){
						if( plugin.permission.has(e.getPlayer(), "sj.admin") )
							goon = true;
					}
				}else{
					if( e.getPlayer().isOp() ){
						goon = true;
					}
				}
				if( !goon ){
					// A substring test on the whole message, arguments included.
					if( !e.getMessage().contains("leavejob") && !e.getMessage().contains("jobs leave") ){
						e.setCancelled(true);
						plugin.sendJobsMessage( plugin.trans.getTranslation("jobleave"), e.getPlayer() );
					}
				}
			}
		}
		
		/**
		 * HIGHEST priority runs this after lower-priority quit handlers; leaveJob gets true here,
		 * unlike the false passed on timeouts and payouts.
		 */
		@EventHandler( priority = EventPriority.HIGHEST )
		public void onPlayerLeave( PlayerQuitEvent e ){
			Player p = e.getPlayer();
			if( plugin.zamestnani.containsKey(p) ){
				plugin.leaveJob( p, true );
			}
		}
}
