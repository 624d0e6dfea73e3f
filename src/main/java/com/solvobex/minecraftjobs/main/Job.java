/*
 * Holds one job's settings and its current workers, parsing the pay table and the starting
 * inventory from compact strings. The constructor and updateJobMoney share the pay format, and the
 * constructor and updateJobInv share the inventory format; each replaces the whole map or list.
 * addWorker and removeWorker keep a counter and a player list side by side. The counter, not the
 * list size, limits new workers and is what getWorkersCount reports.
 */
package com.solvobex.minecraftjobs.main;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Job {

		public String name;
		public Location workplace;
		/**
		 * Pay amounts keyed by the text before "-"; a key written "a:b" is stored as "a;b".
		 */
		public HashMap< String, Double > moneyfor;
		/**
		 * Items given, in list order, to a worker of a normal job in place of the player's own
		 * inventory.
		 */
		public ArrayList< ItemStack > jobinv;
		/**
		 * Players added through addWorker; getWorkers returns a copy of it as an array.
		 */
		public ArrayList< Player > jobworkerlist;
		public String entermessage;
		public String leavemessage;
		public int id;
		/**
		 * BlockListener checks for "normal", which swaps inventories, and "quest", which payout
		 * signs can end.
		 */
		public String jobtype;
		/**
		 * Multiplied by 1200 ticks when a player joins; zero or less sets no limit.
		 */
		public int timelimit;
		
		/**
		 * maxp sets maxworkers and jid sets id. A null money or inventory string leaves the map or
		 * list empty, and a malformed entry throws out of the constructor from the parse or index
		 * calls.
		 */
		public Job(
				String name, 
				Location wp, 
				String money, 
				String inventory, 
				String emsg, 
				String lmsg, 
				int maxp, 
				String jobtype, 
				int timelimit, 
				int jid
		){

			String[] moneyd = null;
			String[] invd = null;

			this.name = name;
			workplace = wp;
			moneyfor = new HashMap< String, Double >();
			if( money != null ){
				// Example: "1:2-5.5;7-1" gives "1;2" to 5.5 and "7" to 1.0; entries with no "-"
				// are skipped. A string without ";" is one entry, handled the same way.
				if( money.contains(";") ){
					moneyd = money.split(";");
					for( String m : moneyd ){
						if( m.contains("-") ){
							String[] moneyb = m.split("-");
							String thing = moneyb[0];
							if( thing.contains(":") ){
								String[] thingd = thing.split(":");
								moneyfor.put( thingd[0] + ";" + thingd[1], Double.parseDouble(moneyb[1]) );
							}else{
								moneyfor.put( moneyb[0], Double.parseDouble(moneyb[1]) );
							}
						}
					}
				}else{
					if( money.contains("-") ){
						String[] moneyb = money.split("-");
						String thing = moneyb[0];
						if( thing.contains(":") ){
							String[] thingd = thing.split(":");
							moneyfor.put( thingd[0] + ";" + thingd[1], Double.parseDouble(moneyb[1]) );
						}else{
							moneyfor.put( moneyb[0], Double.parseDouble(moneyb[1]) );
						}
					}
				}
			}
			jobinv = new ArrayList< ItemStack >();
			if( inventory != null ){
				// Entries are "id-amount" or "id-data-amount". Example: "35-14-3;4-64" gives 3 of
				// type 35 with data 14, then 64 of type 4. An id of "0" gives an AIR stack
				// whatever follows it.
				if( inventory.contains(";") ){
					invd = inventory.split(";");
					for( String inv : invd ){
						if( inv.contains("-") ){
							String[] invb = inv.split("-");
							if( invb[0].equals("0") ){
								jobinv.add( new ItemStack( Material.AIR ) );
							}else{
								if( invb.length == 3 ){
									// The three-argument ItemStack constructor takes type, amount,
									// damage, so the data value is the middle field.
									jobinv.add( new ItemStack( Integer.parseInt(invb[0]), Integer.parseInt(invb[2]), Short.parseShort(invb[1]) ) );
								}else{
									jobinv.add( new ItemStack( Integer.parseInt(invb[0]), Integer.parseInt(invb[1]) ) );
								}
							}
						}
					}
				}else{
					if( inventory.contains("-") ){
						String[] invb = inventory.split("-");
						if( invb[0].equals("0") ){
							jobinv.add( new ItemStack( Material.AIR ) );
						}else{
							if( invb.length == 3 ){
								jobinv.add( new ItemStack( Integer.parseInt(invb[0]), Integer.parseInt(invb[2]), Short.parseShort(invb[1]) ) );
							}else{
								jobinv.add( new ItemStack( Integer.parseInt(invb[0]), Integer.parseInt(invb[1]) ) );
							}
						}
					}
				}
			}
			entermessage = emsg;
			leavemessage = lmsg;
			maxworkers = maxp;
			id = jid;
			this.jobtype = jobtype;
			this.timelimit = timelimit;
			jobworkerlist = new ArrayList< Player >();
		}
		
		/**
		 * Rebuilds moneyfor from scratch in the constructor's format; a null string leaves it
		 * empty.
		 */
		public void updateJobMoney( String money ){
			String[] moneyd = null;
			moneyfor = new HashMap< String, Double >();
			if( money != null ){
				if( money.contains(";") ){
					moneyd = money.split(";");
					for( String m : moneyd ){
						if( m.contains("-") ){
							String[] moneyb = m.split("-");
							String thing = moneyb[0];
							if( thing.contains(":") ){
								String[] thingd = thing.split(":");
								moneyfor.put( thingd[0] + ";" + thingd[1], Double.parseDouble(moneyb[1]) );
							}else{
								moneyfor.put( moneyb[0], Double.parseDouble(moneyb[1]) );
							}
						}
					}
				}else{
					if( money.contains("-") ){
						String[] moneyb = money.split("-");
						String thing = moneyb[0];
						if( thing.contains(":") ){
							String[] thingd = thing.split(":");
							moneyfor.put( thingd[0] + ";" + thingd[1], Double.parseDouble(moneyb[1]) );
						}else{
							moneyfor.put( moneyb[0], Double.parseDouble(moneyb[1]) );
						}
					}
				}
			}
		}
		
		/**
		 * Rebuilds jobinv from scratch in the constructor's format; a null string leaves it empty.
		 */
		public void updateJobInv( String inventory ){
			String[] invd = null;
			jobinv = new ArrayList< ItemStack >();
			if( inventory != null ){
				if( inventory.contains(";") ){
					invd = inventory.split(";");
					for( String inv : invd ){
						if( inv.contains("-") ){
							String[] invb = inv.split("-");
							if( invb[0].equals("0") ){
								jobinv.add( new ItemStack( Material.AIR ) );
							}else{
								if( invb.length == 3 ){
									jobinv.add( new ItemStack( Integer.parseInt(invb[0]), Integer.parseInt(invb[2]), Short.parseShort(invb[1]) ) );
								}else{
									jobinv.add( new ItemStack( Integer.parseInt(invb[0]), Integer.parseInt(invb[1]) ) );
								}
							}
						}
					}
				}else{
					if( inventory.contains("-") ){
						String[] invb = inventory.split("-");
						if( invb[0].equals("0") ){
							jobinv.add( new ItemStack( Material.AIR ) );
						}else{
							if( invb.length == 3 ){
								jobinv.add( new ItemStack( Integer.parseInt(invb[0]), Integer.parseInt(invb[2]), Short.parseShort(invb[1]) ) );
							}else{
								jobinv.add( new ItemStack( Integer.parseInt(invb[0]), Integer.parseInt(invb[1]) ) );
							}
						}
					}
				}
			}
		}
		
		public void setWorkplace( Location l ){
			workplace = l;
		}
		
		/**
		 * Example: with maxworkers 2 and 2 workers, 3 <= 2 fails and false is returned without
		 * touching the list.
		 */
		public boolean addWorker( Player jw ){
			if( workers + 1 <= maxworkers ){
				jobworkerlist.add(jw);
				workers++;
				return true;
			}else{
				return false;
			}
		}
		
		/**
		 * The counter drops even if the player was not in the list, but never below zero.
		 */
		public void removeWorker( Player jw ){
			jobworkerlist.remove(jw);
			if( workers > 0 ){
				workers--;
			}
		}
		
		public int getMaxWorkers(){
			return maxworkers;
		}
		
		public int getWorkersCount(){
			return workers;
		}
		
		/**
		 * Copies the list into a new array, so changing the array leaves the job's list as it is.
		 */
		public Player[] getWorkers(){
			int countjw = jobworkerlist.size();
			Player[] jwa = new Player[countjw];
			for( int i = 0; i < countjw; i++ ){
				jwa[i] = jobworkerlist.get(i);
			}			
			return jwa;
		}
		
		private int workers = 0;
		/**
		 * Public and read by addWorker on each call, so raising it opens slots at once; the
		 * constructor always overwrites this default.
		 */
		public int maxworkers = 1;
	}
