/*
 * Handles right-clicks on job and payout signs and the breaking of job signs. Clicking a job sign
 * puts the player into a job: either the sign's own job, looked up by location in
 * plugin.jobssigns, or any job with a free slot when the third line is empty. movePlayerToJob then
 * records the job and the player's position in the plugin's maps, swaps the inventory for "normal"
 * jobs, teleports the player and may schedule a timed leave. A payout sign ends the clicker's job
 * if it is a quest job. Breaking a job sign deletes its database row and calls readAllJobs.
 */
package com.solvobex.minecraftjobs.main;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class BlockListener implements Listener {
	
	/**
	 * Shared plugin whose maps (jobs, jobssigns, zamestnani, poloha, inventare) this listener
	 * reads and writes.
	 */
	public ServerJobs plugin;
	
	/**
	 * Registers itself with the plugin manager, so constructing the listener is all that is needed
	 * to start receiving events.
	 */
	public BlockListener( ServerJobs plugin ){
		this.plugin = plugin;
		plugin.getServer().getPluginManager().registerEvents( this, plugin );
	}

	@EventHandler
	public void onBlockInteract( PlayerInteractEvent e ){
		Player p = e.getPlayer();
		Block b = e.getClickedBlock();
		// getClickedBlock is null when the player clicks air, so nothing happens then.
		if( b != null ){
			if( b.getState() instanceof Sign ){
				Sign sig = (Sign)b.getState();
				if( sig.getLine(0).equals( plugin.trans.getTranslation("job") ) ){
					// An empty third line names no job, so the player goes to any job with a free
					// slot.
					if( sig.getLine(2).isEmpty() ){
						// Checks the number of employed players against the worker slots of all jobs.
						int mista = 0;
						for( Job fj : plugin.jobs.values() ){
							mista += fj.getMaxWorkers();
						}
						// Example: two jobs with 2 and 3 slots give 5; with 5 players in
						// zamestnani the player is turned away before any job is touched.
						if( plugin.zamestnani.size() >= mista ){
							plugin.sendJobsMessage( "All jobs are actually occupied. You can check this by /jobs free command", e.getPlayer() );
						}else{
							if( plugin.canPlayerWork(p) ){
								// Walks the jobs in the map's iteration order and takes the first
								// whose worker count is below its maximum; addWorker cannot fail
								// here because the count was just checked.
								Iterator< Map.Entry< Integer, Job > > ji = plugin.jobs.entrySet().iterator();
								boolean pwork = false;
								while( ji.hasNext() ){
									Map.Entry< Integer, Job> ij = ji.next();
									Job j = ij.getValue();
									if( j.getWorkersCount() < j.getMaxWorkers() ){
										j.addWorker(p);
										movePlayerToJob( p, j.id );
										pwork = true;
										break;
									}
								}
								if( !pwork ){
									plugin.sendJobsMessage( plugin.trans.getTranslation("jobfull"), p );
								}
							}else{
								String za = plugin.remainingTime(p);
								p.sendMessage( "You have already worked, you will be able to work again after " + za );
							}
						}
					}else{
						if( plugin.canPlayerWork(p) ){
							// A sign whose location has no entry in jobssigns, such as the sign of a
							// removed job, finds no job.
							Integer job = plugin.jobssigns.get(sig.getBlock().getLocation());
							Job j = plugin.jobs.get(job);
							if( j == null ){
								plugin.sendJobsMessage( plugin.trans.getTranslation("invalidjobid"), p );
							}else if( j.addWorker(p) ){
								movePlayerToJob( p, job );
							}else{
								plugin.sendJobsMessage( plugin.trans.getTranslation("jobfull"), p );
							}
						}else{
							String za = plugin.remainingTime(p);
							p.sendMessage( plugin.trans.getTranslation("jobworked").replace("&1", za) );
						}
					}						
				}else if( sig.getLine(0).equals( plugin.trans.getTranslation("payout") ) ){
					// Players without a job get no response; only quest jobs end through a payout
					// sign.
					if( plugin.zamestnani.containsKey(p) ){
						Job j = plugin.jobs.get(plugin.zamestnani.get(p));
						if( j.jobtype.equals("quest") ){
							plugin.leaveJob(p, false);
						}else{
							plugin.sendJobsMessage( plugin.trans.getTranslation("jobtypenq"), p );
						}
					}
				}
			}
		}
	}
	
	@EventHandler
	public void onBlockBreak( BlockBreakEvent e ){
		Block b = e.getBlock();
		if( b.getState() instanceof Sign ){
			Sign s = (Sign)b.getState();
			if( s.getLine(0).equals( plugin.trans.getTranslation("job") ) ){
				try{
					// The location string must match the one parseAndAddSign inserted for this
					// sign; readAllJobs runs only when the delete raises no SQLException.
					plugin.st.executeUpdate( "DELETE FROM jobsigns WHERE location='" + plugin.getStringFromLocation(s.getLocation()) + "'" );
					plugin.readAllJobs();
				}catch( SQLException e1 ){
				}
			}
		}
	}

	/**
	 * Expects the player to be counted already by addWorker and the id to exist in plugin.jobs.
	 * Records the job and the position before the teleport.
	 */
	private void movePlayerToJob( 
		Player p, 
		int job
	){
		plugin.zamestnani.put( p, job );
		plugin.poloha.put( p, p.getLocation() );
		Job j = plugin.jobs.get(job);
		if( j.jobtype.equals("normal") ){
			PlayerInventory pinv = p.getInventory();
			// The old contents are stored before clear, since clearing first would lose them; only
			// normal jobs swap inventories.
			plugin.inventare.put( p, pinv.getContents() );
			pinv.clear();
			for( ItemStack is : j.jobinv ){
				pinv.addItem( is );
			}
			p.updateInventory();
		}
		p.teleport(j.workplace);
		// Example: a timelimit of 5 runs leaveJob 6000 ticks later; zero or a negative limit
		// schedules nothing.
		if( j.timelimit > 0 ){
			// timelimit is in minutes, 1200 ticks per minute
			plugin.getServer().getScheduler().scheduleSyncDelayedTask( plugin, new Runnable(){public void run(){
				plugin.leaveJob( p, false );
			}}, (j.timelimit*1200) );
		}
		plugin.sendJobsMessage( ChatColor.RED + j.entermessage + " ." + plugin.trans.getTranslation("wantleave"), p );
	}
}
