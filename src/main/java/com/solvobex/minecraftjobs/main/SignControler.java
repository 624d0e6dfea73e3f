/*
 * Turns player-written signs into job and payout signs. A first line of "[JOBS]" with a job id on
 * the third line becomes a job sign, stored in the jobsigns table and in the plugin's two location
 * maps; "[payout]" with a job id becomes a payout sign that is only rewritten, not stored.
 * Creating either needs sj.signs from the active permission handler, or op when permissions are
 * off. Signs typed with a first line that already holds the job header text or "Payout" are
 * cancelled.
 */
package com.solvobex.minecraftjobs.main;

import java.sql.SQLException;

import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;

public class SignControler implements Listener {
	
	public ServerJobs plugin;
	
	public SignControler( ServerJobs plugin ){
		this.plugin = plugin;
		plugin.getServer().getPluginManager().registerEvents( this, plugin );
	}
	
	@EventHandler
	public void onSignChange( SignChangeEvent e ){
		// Case-insensitive. With permissions on and permissionUsed neither 0 nor 1, the sign is
		// left as typed, neither parsed nor cancelled.
		if( e.getLine(0).equalsIgnoreCase("[JOBS]") ){
			Player p = e.getPlayer();
			if( plugin.usePermissions ){
				if( plugin.permissionUsed == 1 ){
					if( plugin.permission2.has(p, "sj.signs") ){
						parseAndAddSign(p, e);
					}else{
						plugin.sendJobsMessage( plugin.trans.getTranslation("cantcreate"), e.getPlayer() );
						e.setCancelled(true);
					}
				}else if( plugin.permissionUsed == 0 ){
					if( plugin.permission.has(p, "sj.signs") ){
						parseAndAddSign(p, e);
					}else{
						plugin.sendJobsMessage( plugin.trans.getTranslation("cantcreate"), e.getPlayer() );
						e.setCancelled(true);
					}
				}
			}else{
				if( p.isOp() ){
					parseAndAddSign(p,e);
				}else{
					plugin.sendJobsMessage( plugin.trans.getTranslation("cantcreate"), e.getPlayer() );
					e.setCancelled(true);
				}
			}

		}else if( e.getLine(0).contains("[payout]") ){
			Player p = e.getPlayer();
			boolean goon = false;
			if( plugin.usePermissions ){
				if( plugin.permissionUsed == 1 ){
					if( plugin.permission2.has(p, "sj.signs") ){
						goon = true;
					}else{
						plugin.sendJobsMessage( plugin.trans.getTranslation("cantcreate"), e.getPlayer() );
						e.setCancelled(true);
					}
				}else if( plugin.permissionUsed == 0 ){
					if( plugin.permission.has(p, "sj.signs") ){
						goon = true;
					}else{
						plugin.sendJobsMessage( plugin.trans.getTranslation("cantcreate"), e.getPlayer() );
						e.setCancelled(true);
					}
				}
			}else{
				if( p.isOp() ){
					goon = true;
				}else{
					plugin.sendJobsMessage( plugin.trans.getTranslation("cantcreate"), e.getPlayer() );
					e.setCancelled(true);
				}
			}
			if( goon ){
				if( !e.getLine(2).isEmpty() ){
					// A third line that is not a number finds no job.
					Job j = e.getLine(2).matches("[0-9]{1,9}") ? plugin.jobs.get( Integer.parseInt( e.getLine(2) ) ) : null;
					if( j != null ){
						e.setLine(0, plugin.trans.getTranslation("payout"));
						e.setLine(1, "");
						e.setLine(2, j.name);
						e.setLine(3, "" + (j.id));
					}else{
						e.setCancelled(true);
						plugin.sendJobsMessage( plugin.trans.getTranslation("invalidjobid"), p );
					}
				}else{
					// A missing id replaces the text with an error message and keeps the sign; the
					// event is not cancelled.
					e.setLine(0, "");
					e.setLine(1, plugin.trans.getTranslation("error"));
					e.setLine(2, plugin.trans.getTranslation("badformat"));
					e.setLine(3, "");
					Sign ss = (Sign)e.getBlock().getState();
					ss.update();
				}
			}
		}else if( e.getLine(0).contains(plugin.trans.getTranslation("job")) ){
			e.setCancelled(true);	// Forbid people from writing job sign headers by hand
		
		}else if( e.getLine(0).contains("Payout") ){	// Forbid people from writing payout sign headers by hand
			e.setCancelled(true);
		}
	}
	
	/**
	 * Called only after the permission check. Lines are rewritten through the event, which the
	 * server applies to the sign when the handler returns.
	 */
	public void parseAndAddSign( Player p, SignChangeEvent s ){
		if( s.getLine(2).isEmpty() ){
			s.setLine(0, "");
			s.setLine(1, plugin.trans.getTranslation("error"));
			s.setLine(2, plugin.trans.getTranslation("badformat"));
			s.setLine(3, "");
			Sign ss = (Sign)s.getBlock().getState();
			ss.update();
		}else{
			// One to nine digits keep Integer.parseInt in range, since 999999999 is below
			// 2147483647; "12a" or ten digits give null.
			Job j = s.getLine(2).matches("[0-9]{1,9}") ? plugin.jobs.get( Integer.parseInt( s.getLine(2) ) ) : null;
			if( j != null ){
				Sign ss = (Sign)s.getBlock().getState();
				s.setLine(0, plugin.trans.getTranslation("job") );
				s.setLine(1, "");
				s.setLine(2, j.name);
				s.setLine(3, "");
				try {
					// BlockListener deletes by this location string when the sign is broken, so
					// both use getStringFromLocation. If no row is inserted, the player is told
					// and the maps stay unchanged; an SQLException is only logged and the sign is
					// still registered.
					int u = plugin.st.executeUpdate( "INSERT INTO jobsigns VALUES('" + j.id + "','" + plugin.getStringFromLocation(ss.getLocation()) + "')" );
					if( u < 1 ){
						plugin.sendJobsMessage( plugin.trans.getTranslation("jobnotfound").replace("&1", "" + j.id), p);
						return;
					}
				} catch (SQLException e) {
					plugin.sendLog("Error in SQL : " + e.getMessage());
				}
				ss.update();
				// jobssigns maps location to id for clicks; jobssignsb keeps one location per id,
				// so a second sign for the same job replaces the first in that map.
				plugin.jobssigns.put( ss.getLocation(), j.id );
				plugin.jobssignsb.put( j.id, ss.getLocation() );
				ss.update();
				plugin.sendJobsMessage( plugin.trans.getTranslation("signcreated"), p );
			}else{
				plugin.sendJobsMessage( plugin.trans.getTranslation("invalidjobid"), p );
				s.setCancelled(true);
			}
		}
	}
}
