/*
 * Runs a Bukkit jobs plugin. On enable it hooks an economy through Vault or iConomy and
 * permissions through Vault or PermissionsEx, reads config.yml, and opens or creates the SQLite
 * file maindb.db. It then loads the jobs and job signs into in-memory maps and schedules a
 * repeating timer that empties the playersw table, so players who have worked may work again. The
 * sj and jobs commands let players leave a job or ask how long they must wait, and let admins
 * create, remove, configure, inspect and list jobs; each change writes the row first and then
 * updates the cached Job. leaveJob pays a worker for the items they carry at the job's rates,
 * gives back the saved inventory and position, and records them in playersw. All methods share one
 * Connection, one Statement, the static plugin reference and several maps keyed by Player, so
 * onEnable has to run before any of them.
 */
package com.solvobex.minecraftjobs.main;

import com.iCo6.Constants;
import com.iCo6.iConomy;
import com.iCo6.system.Accounts;
import com.iCo6.system.Holdings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

import ru.tehkode.permissions.bukkit.PermissionsEx;

/**
 * Keeps all of its state in public fields, reached through the static plugin reference or through
 * the instance handed to the listeners. The maps, the database handles and the timer exist only
 * after onEnable has found an economy.
 */
public class ServerJobs extends JavaPlugin
{
    /**
     * Assigned first thing in onEnable and used by many methods, sendLog among them, so nothing
     * may call through it before the plugin is enabled.
     */
    public static ServerJobs plugin;
    
    @Override
    public void onDisable()
    {
        // The maps are only created when an economy was hooked, so without one zamestnani is null
        // and this guard keeps the loop from touching it.
        if(this.economy != null || this.economy2 != null)
        {
            // Iterate over a copy, leaveJob removes the player from zamestnani
            Iterator<Player> hraci = new HashMap<Player,Integer>(this.zamestnani).keySet().iterator();
            while(hraci.hasNext())
            {
                Player p = hraci.next();
                // With disconnect false, leaveJob pays each worker whatever
                // giveMoneyAfterDisconnect says. For normal jobs it also gives back their saved
                // inventory, and for every job it teleports them back and removes them from the
                // maps.
                plugin.leaveJob(p, false);
            }
        }
        try
        {
            // conn stays null when no economy was found or when the driver could not open the
            // file.
            if(conn != null)
                conn.close();
        }
        catch(SQLException e)
        {
            plugin.sendLog("Error while closing the database : " + e.getMessage());
        }
        PluginDescriptionFile infofile = this.getDescription();
        plugin.sendLog(infofile.getName() + " was disabled");
    }

    @Override
    public void onEnable()
    {	
        // Set before anything else, because sendLog and the other helpers are called through
        // plugin.
        plugin = this;
        // Read before the economy check, so that commands can answer even without an economy.
        // Only the en_US translation is loaded.
        trans = new Translation(this,this.getFile());
        trans.readTranslation("en_US");
        // setupiEconomy runs only when setupEconomy finds no Vault economy, so Vault is chosen
        // when both are present. When both fail, the maps, database and timer are never set up,
        // and every command from a player gets the no-economy reply.
        if(!setupEconomy() && !setupiEconomy())
        {
            plugin.sendLog("Economy plugin not found");
            PluginDescriptionFile infofile = this.getDescription();
            plugin.sendLog(infofile.getName() + " - v" + infofile.getVersion() + " failed to start");

        }
        else
        {
            // The update check runs synchronously on the enabling thread, so enabling waits until
            // the request completes or fails.
            checkUpdate();
            // economy is null only when iConomy was hooked instead, so this selects the payment
            // branch used by leaveJob: 1 for iConomy, 0 for Vault.
            if(economy == null)
                economyUsed = 1;
            else
                economyUsed = 0;
            // Each listener gets this instance, so it shares the maps and the database handles set
            // up below.
            bllis = new BlockListener(this);
            pllis = new PlayerListener(this);
            sglis = new SignControler(this);
            // The maps are created only on this branch; onDisable and onCommand test the economy
            // fields before they use them.
            zamestnani = new HashMap<Player,Integer>();
            inventare = new HashMap<Player,ItemStack[]>();
            poloha = new HashMap<Player,Location>();
            jobs = new HashMap<Integer, Job>();
            jobssigns = new HashMap<Location,Integer>();
            jobssignsb = new HashMap<Integer,Location>();
            // mkdirs creates the data folder and any missing parents, so config.yml and maindb.db
            // can be written into it.
            File datovaslozka = new File(this.getDataFolder().getPath());
            if(!datovaslozka.isDirectory())
            {
                datovaslozka.mkdirs();
            }
            // Without a config file the jar's defaults are copied and the values are set directly
            // rather than read. 1440000 ticks is 1200 minutes at 1200 ticks per minute, and
            // permissions are switched on. giveMoneyAfterDisconnect and jobTimeLimit keep their
            // field values.
            File configFile = new File(getDataFolder() , "config.yml");
            if(!configFile.exists())
            {
                plugin.sendLog("Settings not found, copying defaults");
                copyDefaultConfig();
                cleartime = 1440000;
                usePermissions = true;     
            }
            else
            {
                // Only a config whose confver is at least supportedConfigVersion is read. A
                // missing key gives 0 from getInt, which counts as outdated.
                if(getConfig().getInt("confver") >= plugin.supportedConfigVersion)
                {
                    cleartime = getConfig().getInt("clearinterval");
                    plugin.giveMoneyAfterDisconnect = getConfig().getBoolean("givemoneyd");
                    plugin.jobTimeLimit = getConfig().getInt("joblimit");
                    String perm = getConfig().getString("security");
                    // Any security value that contains perm in any letter case, such as
                    // Permissions, turns permission checks on. Anything else means admin commands
                    // need OP.
                    if(perm.toLowerCase().contains("perm"))
                        usePermissions = true;
                    else
                        usePermissions = false;
                    // clearinterval is in minutes, and -1 disables the timer completely: no task
                    // is scheduled, canPlayerWork always allows work, and remainingTime returns
                    // its placeholder.
                    if(cleartime != -1)
                    {
                        // Zero is taken as 1200 minutes, the same interval the defaults give.
                        if(cleartime == 0)
                        {
                            cleartime = 1200;
                        }

                        plugin.sendLog("Clear time is now : " +cleartime + " minutes");
                        // Minutes become scheduler ticks at 20 per second, which is 1200 per
                        // minute, so 60 becomes 72000. An int holds the product only for values up
                        // to 1789569 minutes.
                        cleartime = (cleartime * 1200);
                    }
                    else
                    {
                        plugin.sendLog("Clear timer disabled");
                    }
                    plugin.sendLog("Configuration loaded sucesfully");
                }
                else
                {
                    // An outdated file is overwritten with the jar's defaults, and the same
                    // default values as for a missing file are set here directly.
                    plugin.sendLog("Config is outdated, copying new");
                    copyDefaultConfig();
                    cleartime = 1440000;
                    usePermissions = true;
                }
            }
            // Vault's permission service is tried first and PermissionsEx second. permissionUsed
            // records which one the has() checks ask. With neither found, usePermissions is
            // switched off and the checks fall back to OP.
            if(usePermissions)
            {
                // Succeeds when Vault is enabled and a Permission service is registered with it.
                if(setupPermissions())
                {
                    this.permissionUsed = 0;
                    plugin.sendLog("Using permissions (Found using Vault : " + this.permission.getName() +")");
                }
                else
                {
                    // PermissionsEx is asked directly only when Vault provides no permission
                    // service.
                    if(setupPermissions2())
                    {
                        this.permissionUsed = 1;
                        plugin.sendLog("Using PermissionsEx as permission plugin");

                    }
                    else
                    {
                        usePermissions = false;
                        plugin.sendLog("Cannot setup permissions! Are they installed? For this start using OP for admin commands");
                    }
                }
            }
            else
            {
                plugin.sendLog("Using OP for admin commands");
            }
            // Three cases follow. An existing maindb.db is opened, its columns are brought up to
            // date and it is read. A file named maindb without the extension is renamed to
            // maindb.db and handled the same way. Otherwise a new file gets a fresh schema, and
            // the job maps stay empty because readAllJobs is not called.
            File databaze = new File(getDataFolder().getPath()+"/maindb.db");
            // isFile is false both for a missing path and for a directory with that name.
            if(databaze.isFile())
            {
                try
                {
                    // Loading the driver class registers it with DriverManager before the
                    // jdbc:sqlite URL is used. On failure conn and st stay null, and the cause is
                    // logged.
                    Class.forName("org.sqlite.JDBC");
                    conn = DriverManager.getConnection("jdbc:sqlite:"+getDataFolder().getPath()+"/maindb.db");
                    st = conn.createStatement();
                }
                catch(Exception e)
                {
                    plugin.sendLog("Error while opening the database : " + e.getMessage());
                }
                // checkCompatibility must add missing columns before readAllJobs reads jobtype and
                // timelimit by name, so this order matters.
                checkCompatibility();
                readAllJobs();
                plugin.sendLog("Database read");
            }
            else
            {
                File databazeold = new File(getDataFolder().getPath()+"/maindb");
                if(databazeold.exists())
                {
                    databazeold.renameTo(new File(getDataFolder().getPath()+"/maindb.db"));
                    try
                    {
                        Class.forName("org.sqlite.JDBC");
                        conn = DriverManager.getConnection("jdbc:sqlite:"+getDataFolder().getPath()+"/maindb.db");
                        st = conn.createStatement();
                    }
                    catch(Exception e)
                    {
                        plugin.sendLog("Error while opening the database : " + e.getMessage());
                    }
                    checkCompatibility();
                    readAllJobs();
                    plugin.sendLog("Database read");
                }
                else
                {
                    plugin.sendLog("Database not found. Generating new one.");
                    try
                    {    
                        // createNewFile makes an empty file, and SQLite treats an empty file as a
                        // new database.
                        databaze.createNewFile();
                        Class.forName("org.sqlite.JDBC");
                        conn = DriverManager.getConnection("jdbc:sqlite:"+getDataFolder().getPath()+"/maindb.db");
                        st = conn.createStatement();
                    }
                    catch(Exception e)
                    {
                        plugin.sendLog("Error while opening the database : " + e.getMessage());
                    }
                    // Creates every table, including the one-row jobscycle table that the timer
                    // code below reads.
                    createDatabaseStructure();
                    plugin.sendLog("Database succesfully created");
                }
            }

            // The timer code resumes a cycle that was still running when the server stopped.
            // jobscycle holds the hour, minute and day of year of the next clear. If that moment
            // is ahead and no more than one interval away, a one-shot task waits out the rest
            // before the repeating task starts; otherwise a new cycle starts now.
            if(cleartime != -1)
            {
                // Any failure in the query block, such as a missing jobscycle table, is swallowed
                // by the empty catch below and leaves both values at their defaults, so a new
                // timer starts.
                boolean useTimerFromPast = false;
                int pastTimerStatus = 0;
                try
                {
                    ResultSet rs = st.executeQuery("SELECT * FROM jobscycle");
                    if(rs.next())
                    {
                        // The interval converted back to minutes, to compare with the gap computed
                        // below.
                        int cleartime2 = cleartime/1200;
                        int timebetween = 0;
                        Calendar c = Calendar.getInstance();
                        // Columns are read by position in the order createDatabaseStructure
                        // declares them: hour, minute, day of year. They are copied into the
                        // fields so remainingTime can report them when the old timer is resumed.
                        int hodin = rs.getInt(1);
                        int minut = rs.getInt(2);
                        int den = rs.getInt(3);
                        lhodina = hodin;
                        lminuta = minut;
                        lden = den;
                        int nhodin = c.get(Calendar.HOUR_OF_DAY);
                        int nminut = c.get(Calendar.MINUTE);
                        int nden = c.get(Calendar.DAY_OF_YEAR);
                        // A stored day after today adds the full days between, then the hours,
                        // then the minutes. A stored day before today matches no branch and leaves
                        // the gap at 0, so a fresh timer starts.
                        if(nden < den)
                        {
                            useTimerFromPast = true;
                            // Example: stored day 101 at 02:10, now day 100 at 23:40. No full day
                            // lies between, so this adds 0. Hour 2 is below 23, so (24-23+2)*60 =
                            // 180. Minute 40 is past 10, so 180-60+(60-40)+10 = 150 minutes, which
                            // is exactly 23:40 to 02:10.
                            timebetween += ((den-nden-1))*24*60;
                            if(hodin >= nhodin)
                            {
                                // A stored hour equal to or later than the current one, on a later
                                // day, is at least one full day plus the hour difference: day 101
                                // at 10:00 seen from day 100 at 08:00 gives 1440+120 minutes.
                                timebetween += 1440;
                                timebetween += (hodin-nhodin)*60;
                            }
                            else
                            {
                                timebetween += ((24-nhodin)+hodin)*60;
                            }
                            // When the current minute is past the stored one, one hour is taken
                            // back and the minutes wrap around the hour.
                            if(nminut > minut)
                            {
                                timebetween -= 60;
                                timebetween += (60-nminut) + minut;
                            }
                            else
                            {
                                timebetween += minut - nminut;
                            }
                        }
                        else if(nden == den)
                        {
                            // Same-day example: stored 14:30, now 13:50. The hour gap gives 60,
                            // and since 50 is past 30 the result is 60-60+(60-50)+30 = 40 minutes.
                            if(hodin > nhodin)
                            {
                                useTimerFromPast = true;
                                timebetween += (hodin-nhodin)*60;
                                if(nminut > minut)
                                {
                                    timebetween -= 60;
                                    timebetween += (60-nminut) + minut;
                                }
                                else
                                {
                                    timebetween += minut - nminut;
                                }
                            }
                            else if(hodin == nhodin)
                            {
                                // In the same hour, only a stored minute not yet passed counts.
                                // Equal minutes give a gap of 0, which the check below rejects, so
                                // a fresh timer starts.
                                if(nminut <= minut)
                                {
                                    timebetween += minut - nminut;
                                    useTimerFromPast = true;
                                }
                            }
                        }
                        // Only a positive gap of at most one interval (cleartime2 minutes) is
                        // resumed. Otherwise useTimerFromPast is reset and a fresh timer starts.
                        // pastTimerStatus is the gap in ticks at 1200 per minute, so 40 minutes
                        // becomes 48000.
                        if(timebetween <= cleartime2 && timebetween > 0)
                        {
                            pastTimerStatus = timebetween * 1200;
                        }
                        else
                            useTimerFromPast = false;
                    }

                }
                catch(Exception e)
                {

                }
                // The one-shot task waits pastTimerStatus ticks, clears playersw and stores the
                // next clear moment. Only then does it schedule the repeating task, whose first
                // run is one full interval later.
                if(useTimerFromPast)
                {
                    plugin.sendLog("Starting old timer...");
                    // Bukkit's sync scheduler runs these tasks on the main server thread, the same
                    // thread that handles commands, so they share st and the maps with them.
                    plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable()
                    {
                        public void run()
                        {
                            clearPlayerWorks();
                            updateClearTime();
                            plugin.sendLog("Players can now go to work again");
                            // &1 gets the interval in minutes; cleartime/1200 is already integer
                            // division, so 72000 ticks prints as 60.
                            plugin.broadcastJobsMessage(trans.getTranslation("timerreached").replace("&1", Math.round(cleartime/1200) + ""));
                            // Nested inside the one-shot task so the repeating cycle lines up with
                            // the resumed clear moment, not with the time of enabling.
                            plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable()
                            {
                                public void run()
                                {
                                    clearPlayerWorks();
                                    updateClearTime();
                                    plugin.sendLog("Players can now go to work again");
                                    plugin.broadcastJobsMessage(trans.getTranslation("timerreached").replace("&1", Math.round(cleartime/1200) + ""));
                                }
                            }, cleartime, cleartime);	
                        }
                    }, pastTimerStatus);
                }
                else
                {
                    // updateClearTime stores now plus one interval before scheduling, so
                    // remainingTime and a later restart both see the moment of the first run.
                    updateClearTime();
                    plugin.sendLog("Starting new timer...");
                    // Both the delay and the period are cleartime ticks, so the first clear comes
                    // one full interval after enabling.
                    plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable()
                    {
                        public void run()
                        {
                            clearPlayerWorks();
                            updateClearTime();
                            plugin.sendLog("Players can now go to work again");
                            plugin.broadcastJobsMessage(trans.getTranslation("timerreached").replace("&1", Math.round(cleartime/1200) + ""));
                        }
                    }, cleartime, cleartime);	
                }
            }   
            PluginDescriptionFile infofile = this.getDescription();
            plugin.sendLog(infofile.getName() + " - v" + infofile.getVersion() + " succesfully started");
        }
    }
    
    private void checkCompatibility()
    {
        try
        {
            // sqlite_master lists the tables; whether plugininfo appears decides which branch
            // runs.
            ResultSet rs = st.executeQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='plugininfo';");
            if(rs.next())
            {
                boolean goon = true;
                boolean goon2 = true;
                // Running this query on st closes the ResultSet from the sqlite_master query,
                // which has already been read.
                rs = st.executeQuery("PRAGMA table_info('jobs')");
                while(rs.next())
                {
                    if(rs.getString(2).equals("jobtype"))
                    {
                        goon = false;
                    }
                    if(rs.getString(2).equals("timelimit"))
                    {
                        goon2 = false;
                    }
                }
                if(goon)
                {
                    // ALTER TABLE gives every existing row NULL in the new column, so the UPDATE
                    // fills in normal. The leave and leavejob commands compare that value.
                    st.executeUpdate("ALTER TABLE `jobs` ADD 'jobtype' 'text'");
                    st.executeUpdate("UPDATE jobs SET `jobtype`='normal'");
                    plugin.sendLog("Bad table structure, now repaired.");
                }
                if(goon2)
                {
                    st.executeUpdate("ALTER TABLE `jobs` ADD 'timelimit' 'integer'");
                    st.executeUpdate("UPDATE jobs SET `timelimit`='-1'");
                    plugin.sendLog("Bad table structure, now repaired.");
                }
            }
            else
            {
                // Without plugininfo the table is created holding one row with the supported
                // version, the same row createDatabaseStructure writes for a new file; then the
                // same column checks run.
                st.executeUpdate("CREATE TABLE plugininfo (id INTEGER,value text)");
                st.executeUpdate("INSERT INTO plugininfo VALUES('1','" + plugin.supportedConfigVersion + "')");
                boolean goon = true;
                boolean goon2 = true;
                rs = st.executeQuery("PRAGMA table_info('jobs')");
                while(rs.next())
                {
                    if(rs.getString(2).equals("jobtype"))
                    {
                        goon = false;
                    }
                    if(rs.getString(2).equals("timelimit"))
                    {
                        goon2 = false;
                    }
                }
                if(goon)
                {
                    st.executeUpdate("ALTER TABLE `jobs` ADD 'jobtype' 'text'");
                    st.executeUpdate("UPDATE jobs SET `jobtype`='normal'");
                }
                if(goon2)
                {
                    st.executeUpdate("ALTER TABLE `jobs` ADD 'timelimit' 'integer'");
                    st.executeUpdate("UPDATE jobs SET `timelimit`='-1'");
                }
                plugin.sendLog("Outdated database, updated to new version.");
            }
            // Closes only the ResultSet of the last query; each earlier one was closed when st ran
            // the next query.
            rs.close();
        }
        catch(Exception e)
        {
            plugin.sendLog("Error SQL : " + e.getMessage());
        }
    }
    
    /**
     * Copies defaults/config.yml out of the plugin's own jar over config.yml in the data folder,
     * in 8192-byte chunks. A missing entry is turned into FileNotFoundException, which the
     * IOException handler logs. input then stays null, so nothing is written.
     */
    private void copyDefaultConfig()
    {
        try
        {
            File actual = new File(getDataFolder(), "config.yml");
            InputStream input = null;
            JarFile file = null;
            try
            {
                // getFile is the jar this plugin was loaded from, which holds the defaults folder.
                file = new JarFile(this.getFile());
                // getEntry returns null for a path that is not in the jar.
                ZipEntry copy = file.getEntry("defaults/config.yml");
                if(copy == null)
                    throw new FileNotFoundException();
                input = file.getInputStream(copy);
            } 
            catch (IOException e)
            {
                plugin.sendLog("Error while trying to copy default config");
            }
            if (input != null)
            {
                FileOutputStream output = null;
                try 
                {
                    output = new FileOutputStream(actual);
                    byte[] buf = new byte[8192];
                    int length = 0;
                    // read returns -1 at the end of the stream, which ends the loop; each pass
                    // writes only the bytes actually read.
                    while((length = input.read(buf)) > 0)
                    {
                        output.write(buf, 0, length);
                    }
                } 
                catch (IOException e)
                {
                    e.printStackTrace();
                } 
                finally 
                {
                    try 
                    {
                        if(input != null) 
                            input.close();
                    } 
                    catch(IOException e)
                    { 
                    
                    }
                    
                    try
                    {
                        if (output != null)
                            output.close();
                    } 
                    catch (IOException e)
                    { 
                    
                    }
                }
            }
            // Closed on every path, also when the entry is missing and no stream was opened.
            if(file != null)
                file.close();
        } 
        catch(Exception e)
        {
            plugin.sendLog("Error while trying to copy default config");
        }
    }
    
    /**
     * Works out the next clear moment as now plus one interval. The result goes into lhodina,
     * lminuta and lden for remainingTime, and replaces the single jobscycle row so a restart can
     * resume the cycle.
     */
    protected void updateClearTime()
    {
        Calendar cal = Calendar.getInstance();
        int hodin = cal.get(Calendar.HOUR_OF_DAY);
        int minut = cal.get(Calendar.MINUTE);
        int den = cal.get(Calendar.DAY_OF_YEAR);
        // cleartime is in ticks, so dividing by 1200 gives the interval in whole minutes.
        int cleartime2 = cleartime/1200;
        if(cleartime2 >= 60)
        {
            // A whole number of hours keeps the current minute: 120 minutes at 10:15 gives 12:15.
            if(cleartime2 % 60 == 0)
            {
                lhodina = hodin + (cleartime2/60);
                lminuta = minut;
            }
            else
            {
                // Otherwise hours and minutes are added separately, and a minute sum of 60 or more
                // carries one hour. Example: 90 minutes at 22:50 is 1 hour and 30 minutes; 50+30 =
                // 80 carries, giving hour 24 and minute 20, which the loop below turns into 00:20
                // on the next day.
                int vh = cleartime2/60;
                double addHours = Math.floor(vh);
                int addMinutes = (cleartime2 % 60);
                if(minut + addMinutes >= 60)
                {
                    addHours = addHours+1;
                    lhodina = hodin + addHours;
                    lminuta = minut + addMinutes - 60;
                }
                else
                {
                    lhodina = hodin + addHours;
                    lminuta = minut + addMinutes;
                }
            }
        }
        else
        {
            // Intervals under an hour add only minutes: 45 minutes at 10:30 gives 75, carried to
            // 11:15.
            int addHours = 0;
            int addMinutes = cleartime2;
            if(minut + addMinutes >= 60)
            {
                addHours = addHours+1;
                lhodina = hodin + addHours;
                lminuta = minut + addMinutes - 60;
            }
            else
            {
                lhodina = hodin + addHours;
                lminuta = minut + addMinutes;
            }
        }
        lden = den;
        // Each 24 hours past midnight moves lden on by one day, so intervals of several days also
        // land on the right day of the year.
        if(lhodina >= 24)
        {
            while(lhodina >= 24)
            {
                lden = lden+1;
                lhodina = lhodina - 24;
            }
        }
        try
        {
            // Deleting first keeps jobscycle at a single row, the only one onEnable reads with its
            // one rs.next().
            st.executeUpdate("DELETE FROM jobscycle");
            st.executeUpdate("INSERT INTO jobscycle VALUES('"+lhodina+"','" + lminuta + "','"+lden+"')");	
        }
        catch (SQLException e)
        {
            plugin.sendLog("An error while trying to do a SQL INSERT : " +e.getMessage());
        }
    }
    
    /**
     * The timers and the clearworked command share this one entry point for emptying playersw.
     */
    protected void clearPlayerWorks()
    {
        clearPWDB();
    }

    	
    /**
     * Handles sj and jobs with a subcommand in args[0], plus the separate remtime and leavejob
     * commands. Subcommands are tested with separate ifs, not else-if, and only leave returns
     * early. An unknown subcommand gets no reply at all.
     */
    public boolean onCommand(CommandSender sender, Command cmd,String commandLabel, String[] args)
    {
        // Without a hooked economy the maps and the database are not set up, so nothing below may
        // run.
        if(this.economy != null || this.economy2 != null)
        {
            // Every branch needs a Player for messages and locations; other senders, such as the
            // console, get no reply.
            if(sender instanceof Player)
            {
                if(cmd.getName().toLowerCase().equals("sj") || cmd.getName().equalsIgnoreCase("jobs"))
                {
                    Player p = (Player) sender;
                    // args[0] is read only after this length check.
                    if(args.length < 1)
                    {
                        plugin.sendJobsMessage(trans.getTranslation("enterparameter"), p);
                    }
                    else
                    {
                        // args[0] is compared without regard to letter case against each
                        // subcommand name in turn.
                        String prikaz = args[0];
                        if(prikaz.equalsIgnoreCase("leave"))
                        {
                            // Both checks run before leaveJob. A player with no job gets no reply
                            // here, and a player in a quest job cannot leave by command.
                            if(plugin.zamestnani.containsKey(p) && jobs.get(plugin.zamestnani.get(p)).jobtype.equals("normal"))
                                this.leaveJob(p, false);
                            return true;
                        }
                        // time tells the player whether they may work now, or how long until
                        // playersw is next cleared.
                        if(prikaz.equalsIgnoreCase("time"))
                        {
                            sendRemainingTime(p);
                        }
                        // free lists every cached job whose worker count is below its maximum, for
                        // example 2/3, in the map's iteration order.
                        if(prikaz.equalsIgnoreCase("free"))
                        {
                            boolean goon = false;
                            // Each restricted subcommand repeats this check. With permission
                            // checks on, the node is asked of PermissionsEx when permissionUsed is
                            // 1 and of Vault when it is 0. With them off, only operators pass.
                            if(plugin.usePermissions)
                            {
                                if(this.permissionUsed == 1)
                                {
                                    if(permission2.has(p, "sj.free"))
                                        goon = true;
                                }
                                else if(this.permissionUsed == 0)
                                {
                                    if(plugin.permission.has(p, "sj.free"))
                                        goon = true;
                                }

                            }
                            else
                            {
                                if(p.isOp())
                                    goon = true;
                            }
                            if(goon)
                            {
                                // Counts come from the cached Job objects, not from the database.
                                Iterator<Map.Entry<Integer, Job>> ji =this.jobs.entrySet().iterator();
                                for(;ji.hasNext();)
                                {
                                    Map.Entry<Integer, Job> ij = ji.next();
                                    Job j = ij.getValue();
                                    if(j.getWorkersCount() < j.getMaxWorkers())
                                    {
                                        plugin.sendJobsMessage("Job : " + j.id + " Name : " + j.name + " Workers : " + j.getWorkersCount() + "/" + j.getMaxWorkers(), p);
                                    }

                                }
                            }
                            else
                            {
                                plugin.sendJobsMessage(trans.getTranslation("nopermission"), p);
                            }
                        }
                        if(prikaz.equalsIgnoreCase("add"))
                        {
                            boolean goon = false;
                            if(plugin.usePermissions)
                            {
                                if(this.permissionUsed == 1)
                                {
                                    if(permission2.has(p, "sj.admin"))
                                        goon = true;
                                }
                                else if(this.permissionUsed == 0)
                                {
                                    if(plugin.permission.has(p, "sj.admin"))
                                        goon = true;
                                }
                            }
                            else
                            {
                                if(p.isOp())
                                    goon = true;
                            }
                            if(goon)
                            {
                                // add needs sj.admin, and the player's current position becomes
                                // the new job's workplace.
                                if(args.length < 2)
                                {
                                    plugin.sendJobsMessage(trans.getTranslation("enterjobname"), p);
                                }
                                else
                                {
                                    String name = args[1];
                                    String wloc = getStringFromLocation(p.getLocation());
                                    // Names longer than 14 characters are refused before any id is
                                    // fetched.
                                    if(name.length() <= 14)
                                    {
                                        // -1 means the id query failed, so no row is inserted.
                                        int id = getNextId();
                                        if(id != -1)
                                        {
                                            try
                                            {
                                            // The new row gets the id from getNextId, the bound
                                            // name and current location, empty pay rates, kit and
                                            // messages, one worker slot, type normal and timelimit
                                            // 0. The cache is reloaded afterwards so the job can
                                            // be used at once.
                                            PreparedStatement ps = conn.prepareStatement("INSERT INTO jobs VALUES ('"+id+"',?,?,'','','','','1','normal','0')");
                                            ps.setString(1, name);
                                            ps.setString(2, wloc);
                                            ps.executeUpdate();
                                            ps.close();
                                            plugin.sendJobsMessage(trans.getTranslation("jobcreated"), p);
                                            readAllJobs();
                                            }
                                            catch(SQLException e)
                                            {
                                                plugin.sendJobsMessage(trans.getTranslation("jobcreatefailed"), p);
                                                plugin.sendLog("An error in SQL : " +e.getMessage());
                                            }
                                        }
                                        else
                                        {
                                            plugin.sendJobsMessage(trans.getTranslation("jobcreatefailed"), p);
                                            plugin.sendLog("There was an error while trying to get last job id");
                                        }
                                    }
                                    else
                                    {
                                        plugin.sendJobsMessage(trans.getTranslation("nametoolong"), p);
                                    }
                                }

                            }
                            else
                                plugin.sendJobsMessage(trans.getTranslation("nopermission"), p);
                        }
                        if(prikaz.equalsIgnoreCase("remove"))
                        {
                            boolean goon = false;
                            if(plugin.usePermissions)
                            {
                                if(this.permissionUsed == 1)
                                {
                                    if(permission2.has(p, "sj.admin"))
                                        goon = true;
                                }
                                else if(this.permissionUsed == 0)
                                {
                                    if(plugin.permission.has(p, "sj.admin"))
                                        goon = true;
                                }
                            }
                            else
                            {
                                if(p.isOp())
                                    goon = true;
                            }
                            if(goon)
                            {
                                if(args.length < 2)
                                {
                                    plugin.sendJobsMessage(trans.getTranslation("enterjobid"), p);
                                }
                                else
                                {
                                    // remove needs sj.admin. The id text is parsed inside the
                                    // first DELETE's argument, so a non-numeric id throws before
                                    // either DELETE runs and gets the invalid-id reply.
                                    String which = args[1];
                                    try
                                    {
                                        // dj counts the deleted job rows, so 0 means no job had
                                        // that id. The sign row for that id is deleted either way;
                                        // jobsigns holds at most one sign per job because job is
                                        // its primary key.
                                        int dj = st.executeUpdate("DELETE FROM jobs WHERE id='"+Integer.parseInt(which)+"'");
                                        st.executeUpdate("DELETE FROM jobsigns WHERE job='"+Integer.parseInt(which)+"'");
                                        if(dj > 0)
                                        {
                                            // Its workers leave it while it is still loaded.
                                            Iterator<Player> hraci = new HashMap<Player,Integer>(this.zamestnani).keySet().iterator();
                                            while(hraci.hasNext())
                                            {
                                                Player w = hraci.next();
                                                // The Integer from zamestnani is unboxed and
                                                // compared with the parsed id, so players in other
                                                // jobs are left alone.
                                                if(this.zamestnani.get(w) == Integer.parseInt(which))
                                                    this.leaveJob(w, false);
                                            }
                                            plugin.sendJobsMessage(trans.getTranslation("jobdeleted").replace("&1", which), p);
                                            readAllJobs();
                                        }
                                        else
                                        {
                                            plugin.sendJobsMessage(trans.getTranslation("jobnotfound").replace("&1", which), p);
                                        }

                                    }
                                    catch(SQLException e)
                                    {
                                    }
                                    catch(NumberFormatException e)
                                    {
                                        plugin.sendJobsMessage(trans.getTranslation("invalidjobid"), p);
                                    }
                                }
                            }
                            else
                            {
                                plugin.sendJobsMessage(trans.getTranslation("nopermission"), p);
                            }
                        }
                        // set takes /jobs set <id> <attribute> [value...]. Each attribute writes
                        // the row first and changes the cached Job only when a row was updated, so
                        // the cache never runs ahead of the database.
                        if(prikaz.equalsIgnoreCase("set"))
                        {
                            boolean goon = false;
                            if(plugin.usePermissions)
                            {
                                if(this.permissionUsed == 1)
                                {
                                    if(permission2.has(p, "sj.admin"))
                                        goon = true;
                                }
                                else if(this.permissionUsed == 0)
                                {
                                    if(plugin.permission.has(p, "sj.admin"))
                                        goon = true;
                                }
                            }
                            else
                            {
                                if(p.isOp())
                                    goon = true;
                            }
                            if(goon)
                            {
                                // Three arguments are needed even for wp and for inv without a
                                // value, since the attribute itself is args[2].
                                if(args.length < 3)
                                {
                                    plugin.sendJobsMessage(trans.getTranslation("enterjobid"), p);
                                }
                                else
                                {
                                    // args[1] is the job id and args[2] the attribute; a value,
                                    // where one is needed, starts at args[3].
                                    String atribute = args[2];
                                    String id = args[1];
                                    // Catches an attribute typed where the id belongs, for example
                                    // /jobs set wp 3, before it would be parsed as an id.
                                    if(id.contains("wp") || id.contains("inv") || id.contains("item") || id.contains("maxp"))
                                    {
                                        plugin.sendJobsMessage(trans.getTranslation("enteratributeasjob"), p);
                                    }
                                    else
                                    {
                                        // getNextId starts ids at 1, so 0 and below are refused, and
                                        // so is an id that is not a plain number.
                                        if(id.matches("[0-9]{1,9}") && Integer.parseInt(id) > 0)
                                        {
                                            // wp stores the player's current position as the
                                            // workplace, in the world/x/y/z form that
                                            // getLocationFromString reads back.
                                            if(atribute.equalsIgnoreCase("wp"))
                                            {
                                                Location l = p.getLocation();
                                                String loc = plugin.getStringFromLocation(l);
                                                try
                                                {
                                                    // af is the number of updated rows; 0 means no job
                                                    // has this id.
                                                    int af = st.executeUpdate("UPDATE jobs SET wloc='"+loc+"' WHERE id='"+Integer.parseInt(id)+"'");
                                                    if(af < 1)
                                                    {
                                                        plugin.sendJobsMessage(trans.getTranslation("jobnotfound").replace("&1", id), p);
                                                    }
                                                    else
                                                    {
                                                        plugin.sendJobsMessage(trans.getTranslation("jobworkplaceset"), p);
                                                        this.jobs.get(Integer.parseInt(id)).setWorkplace(l);
                                                    }
                                                }
                                                catch (SQLException e)
                                                {
                                                    plugin.sendLog("An error in SQL : " +e.getMessage());
                                                }
                                            }
                                            else if(atribute.equalsIgnoreCase("inv"))
                                            {
                                                if(args.length < 4)
                                                {
                                                    // inv with no value copies the admin's own inventory
                                                    // as the job's kit.
                                                    PlayerInventory inv = p.getInventory();
                                                    ItemStack[] isa = inv.getContents();
                                                    String todb = "";
                                                    // Each slot becomes typeId-durability-amount
                                                    // followed by a semicolon, and an empty slot becomes
                                                    // 0-0-0, so slot order is kept. A stack of 5 items
                                                    // of type 1 followed by an empty slot gives
                                                    // 1-0-5;0-0-0;.
                                                    for(ItemStack is : isa)
                                                    {
                                                        if(is != null)
                                                            todb += is.getTypeId() + "-" + is.getDurability() + "-" + is.getAmount() +";";
                                                        else
                                                            todb += "0-0-0;";
                                                    }
                                                    try
                                                    {
                                                        int af = st.executeUpdate("UPDATE jobs SET inventory='"+todb+"' WHERE id='"+Integer.parseInt(id)+"'");
                                                        if(af > 0)
                                                        {
                                                            plugin.sendJobsMessage(trans.getTranslation("jobinventoryset"), p);
                                                            this.jobs.get(Integer.parseInt(id)).updateJobInv(todb);
                                                        }
                                                        else
                                                        {
                                                            plugin.sendJobsMessage(trans.getTranslation("jobnotfound").replace("&1", id), p);
                                                        }
                                                    }
                                                    catch(SQLException e)
                                                    {

                                                    }
                                                }
                                                else
                                                {
                                                    String value = args[3];
                                                    // A typed kit is checked only for its shape: every
                                                    // semicolon-separated part must contain a dash.
                                                    // Reading the numbers is left to Job.updateJobInv.
                                                    if(value.contains(";"))
                                                    {
                                                        // split drops trailing empty strings, so
                                                        // 1-0-5;2-0-3; yields two parts and passes the
                                                        // check.
                                                        String[] data = value.split(";");
                                                        boolean goon2 = true;
                                                        for(String d : data)
                                                        {
                                                            if(!d.contains("-"))
                                                            {
                                                                plugin.sendJobsMessage(trans.getTranslation("valueinvalid"), p);
                                                                goon2 = false;
                                                                break;
                                                            }
                                                        }
                                                        if(goon2)
                                                        {
                                                            try
                                                            {
                                                                // The value is bound as a parameter; the id already
                                                                // passed the 1 to 9 digit check above.
                                                                PreparedStatement ps = conn.prepareStatement("UPDATE jobs SET inventory=? WHERE id='"+id+"'");
                                                                ps.setString(1, value);
                                                                int u = ps.executeUpdate();
                                                                ps.close();
                                                                if(u > 0)
                                                                {
                                                                    plugin.sendJobsMessage(trans.getTranslation("jobinventoryset"), p);
                                                                    this.jobs.get(Integer.parseInt(id)).updateJobInv(value);
                                                                }
                                                                else
                                                                {
                                                                    plugin.sendJobsMessage(trans.getTranslation("jobnotfound").replace("&1", id), p);
                                                                }
                                                            }
                                                            catch(SQLException e)
                                                            {

                                                            }
                                                        }
                                                    }
                                                    else if(value.contains("-"))
                                                    {
                                                        try
                                                        {
                                                            PreparedStatement ps = conn.prepareStatement("UPDATE jobs SET inventory=? WHERE id='"+id+"'");
                                                            ps.setString(1, value);
                                                            int u = ps.executeUpdate();
                                                            ps.close();
                                                            if(u > 0)
                                                            {
                                                                plugin.sendJobsMessage(trans.getTranslation("jobinventoryset"), p);
                                                                this.jobs.get(Integer.parseInt(id)).updateJobInv(value);
                                                            }
                                                            else
                                                            {
                                                                plugin.sendJobsMessage(trans.getTranslation("jobnotfound").replace("&1", id), p);
                                                            }
                                                        }
                                                        catch(SQLException e)
                                                        {

                                                        }
                                                    }
                                                    else
                                                    {
                                                        plugin.sendJobsMessage(trans.getTranslation("valueinvalid"), p);
                                                    }
                                                }
                                            }
                                            else if(atribute.equalsIgnoreCase("item"))
                                            {
                                                // item follows the same shape rules as inv, but
                                                // stores the text in the money column and hands it
                                                // to Job.updateJobMoney.
                                                if(args.length < 4)
                                                {
                                                    plugin.sendJobsMessage(trans.getTranslation("entervalue"), p);
                                                }
                                                else
                                                {
                                                    String value = args[3];
                                                    if(value.contains(";"))
                                                    {
                                                        String[] data = value.split(";");
                                                        boolean goon2 = true;
                                                        for(String d : data)
                                                        {
                                                            if(!d.contains("-"))
                                                            {
                                                                plugin.sendJobsMessage(trans.getTranslation("valueinvalid"), p);
                                                                goon2 = false;
                                                                break;
                                                            }
                                                        }
                                                        if(goon2)
                                                        {
                                                            try
                                                            {
                                                                PreparedStatement ps = conn.prepareStatement("UPDATE jobs SET money=? WHERE id='"+id+"'");
                                                                ps.setString(1, value);
                                                                int u = ps.executeUpdate();
                                                                ps.close();
                                                                if(u > 0)
                                                                {
                                                                    plugin.sendJobsMessage(trans.getTranslation("jobitemsset"), p);
                                                                    this.jobs.get(Integer.parseInt(id)).updateJobMoney(value);
                                                                }
                                                                else
                                                                {
                                                                    plugin.sendJobsMessage(trans.getTranslation("jobnotfound").replace("&1", id), p);
                                                                }
                                                            }
                                                            catch(SQLException e)
                                                            {

                                                            }
                                                        }
                                                    }
                                                    else if(value.contains("-"))
                                                    {
                                                        try
                                                        {
                                                            PreparedStatement ps = conn.prepareStatement("UPDATE jobs SET money=? WHERE id='"+id+"'");
                                                            ps.setString(1, value);
                                                            int u = ps.executeUpdate();
                                                            ps.close();
                                                            if(u > 0)
                                                            {
                                                                plugin.sendJobsMessage(trans.getTranslation("jobitemsset"), p);
                                                                this.jobs.get(Integer.parseInt(id)).updateJobMoney(value);
                                                            }
                                                            else
                                                            {
                                                                plugin.sendJobsMessage(trans.getTranslation("jobnotfound").replace("&1", id), p);
                                                            }
                                                        }
                                                        catch(SQLException e)
                                                        {

                                                        }
                                                    }
                                                    else
                                                    {
                                                        plugin.sendJobsMessage(trans.getTranslation("valueinvalid"), p);
                                                    }
                                                }
                                            }
                                            else if(atribute.equalsIgnoreCase("enter"))
                                            {
                                                // enter joins every word from args[3] on, each
                                                // followed by a space, so Welcome to work is stored
                                                // as Welcome to work with a trailing space.
                                                if(args.length >= 4)
                                                {
                                                    String value = "";
                                                    for(int i = 3; i < args.length;i++)
                                                    {
                                                        value += args[i] + " ";
                                                    }
                                                    try
                                                    {
                                                        PreparedStatement ps = conn.prepareStatement("UPDATE jobs SET emsg=? WHERE id='"+id+"'");
                                                        ps.setString(1, value);
                                                        int u = ps.executeUpdate();
                                                        ps.close();
                                                        if(u > 0)
                                                        {
                                                            plugin.sendJobsMessage(trans.getTranslation("jobentermsg"), p);
                                                            this.jobs.get(Integer.parseInt(id)).entermessage = value;
                                                        }
                                                        else
                                                        {
                                                            plugin.sendJobsMessage(trans.getTranslation("jobnotfound").replace("&1", id), p);
                                                        }
                                                    }
                                                    catch(SQLException e)
                                                    {

                                                    }
                                                }
                                                else
                                                {
                                                    plugin.sendJobsMessage(trans.getTranslation("entervalue"), p);
                                                }
                                            }
                                            else if(atribute.equalsIgnoreCase("type"))
                                            {
                                                if(args.length < 4)
                                                {
                                                    plugin.sendJobsMessage(trans.getTranslation("entervalue"), p);
                                                }
                                                else
                                                {
                                                    // Only q maps to quest. When a worker leaves a quest
                                                    // job, leaveJob neither clears nor restores their
                                                    // inventory, and such a job cannot be left by
                                                    // command.
                                                    String value = args[3];
                                                    if(value.equals("q"))
                                                    {
                                                        value = "quest";
                                                    }
                                                    else if(value.equals("n"))
                                                    {
                                                        value = "normal";
                                                    }
                                                    else
                                                    {
                                                        // Unknown type falls back to normal
                                                        value = "normal";
                                                    }
                                                    try
                                                    {
                                                        // value is always quest or normal at this point.
                                                        int u = st.executeUpdate("UPDATE jobs SET jobtype='"+value+"' WHERE id='"+id+"'");
                                                        if(u > 0)
                                                        {
                                                            plugin.sendJobsMessage(trans.getTranslation("jobtype"), p);
                                                            this.jobs.get(Integer.parseInt(id)).jobtype = value;
                                                        }
                                                        else
                                                        {
                                                            plugin.sendJobsMessage(trans.getTranslation("jobnotfound").replace("&1", id), p);
                                                        }
                                                    }
                                                    catch(SQLException e)
                                                    {

                                                    }
                                                }
                                            }
                                            else if(atribute.equalsIgnoreCase("timelimit"))
                                            {
                                                if(args.length < 4)
                                                {
                                                    plugin.sendJobsMessage(trans.getTranslation("entervalue"), p);
                                                }
                                                else
                                                {
                                                    // args[3] is parsed as an int and stored unchanged,
                                                    // both in the row and in Job.timelimit.
                                                    int value = Integer.parseInt(args[3]);
                                                    try
                                                    {
                                                        int u = st.executeUpdate("UPDATE jobs SET timelimit='"+value+"' WHERE id='"+id+"'");
                                                        if(u > 0)
                                                        {
                                                            plugin.sendJobsMessage(trans.getTranslation("jobtimelimit"), p);
                                                            this.jobs.get(Integer.parseInt(id)).timelimit = value;
                                                        }
                                                        else
                                                        {
                                                            plugin.sendJobsMessage(trans.getTranslation("jobnotfound").replace("&1", id), p);
                                                        }
                                                    }
                                                    catch(SQLException e)
                                                    {

                                                    }
                                                }
                                            }
                                            else if(atribute.equalsIgnoreCase("leave"))
                                            {
                                                // leave builds its text the same way as enter and
                                                // stores it in lmsg; leaveJob sends it to a worker
                                                // who leaves.
                                                if(args.length >= 4)
                                                {
                                                    String value = "";
                                                    for(int i = 3; i < args.length;i++)
                                                    {
                                                        value += args[i] + " ";
                                                    }
                                                    try
                                                    {
                                                        PreparedStatement ps = conn.prepareStatement("UPDATE jobs SET lmsg=? WHERE id='"+id+"'");
                                                        ps.setString(1, value);
                                                        int u = ps.executeUpdate();
                                                        ps.close();
                                                        if(u > 0)
                                                        {
                                                            plugin.sendJobsMessage(trans.getTranslation("jobleavemsg"), p);
                                                            this.jobs.get(Integer.parseInt(id)).leavemessage = value;
                                                        }
                                                        else
                                                        {
                                                            plugin.sendJobsMessage(trans.getTranslation("jobnotfound").replace("&1", id), p);
                                                        }
                                                    }
                                                    catch(SQLException e)
                                                    {

                                                    }
                                                }
                                                else
                                                {
                                                    plugin.sendJobsMessage(trans.getTranslation("entervalue"), p);
                                                }
                                            }
                                            else if(atribute.equalsIgnoreCase("maxp"))
                                            {
                                                if(args.length < 4)
                                                {
                                                    plugin.sendJobsMessage(trans.getTranslation("entervalue"), p);
                                                }
                                                else
                                                {
                                                    String value = args[3];
                                                    try
                                                    {
                                                        // maxp is parsed before it is stored, so a value that
                                                        // is not a number changes neither the row nor the
                                                        // cached copy.
                                                        int maxp = Integer.parseInt(value);
                                                        PreparedStatement ps = conn.prepareStatement("UPDATE jobs SET maxp=? WHERE id='"+id+"'");
                                                        ps.setString(1, value);
                                                        int u = ps.executeUpdate();
                                                        ps.close();
                                                        if(u > 0)
                                                        {
                                                            plugin.sendJobsMessage(trans.getTranslation("jobmaxpmsg").replace("&1", value), p);
                                                            this.jobs.get(Integer.parseInt(id)).maxworkers = maxp;
                                                        }
                                                        else
                                                        {
                                                            plugin.sendJobsMessage(trans.getTranslation("jobnotfound").replace("&1", id), p);
                                                        }
                                                    }
                                                    catch(SQLException e)
                                                    {
                                                    }
                                                }
                                            }
                                            else
                                            {
                                                plugin.sendJobsMessage(trans.getTranslation("invalidatribute"), p);
                                            }
                                        }
                                        else
                                        {
                                            plugin.sendJobsMessage(trans.getTranslation("invalidjobid"), p);
                                        }
                                    }
                                }
                            }
                            else
                            {
                                plugin.sendJobsMessage(trans.getTranslation("nopermission"), p);
                            }
                        }
                        // wp as a subcommand of its own only answers with the donothing text after
                        // the admin check; workplaces are set with set <id> wp.
                        if(prikaz.equalsIgnoreCase("wp"))
                        {
                            boolean goon = false;
                            if(plugin.usePermissions)
                            {
                                if(this.permissionUsed == 1)
                                {
                                    if(permission2.has(p, "sj.admin"))
                                        goon = true;
                                }
                                else if(this.permissionUsed == 0)
                                {
                                    if(plugin.permission.has(p, "sj.admin"))
                                        goon = true;
                                }
                            }
                            else
                            {
                                if(p.isOp())
                                    goon = true;
                            }
                            if(goon)
                            {
                                plugin.sendJobsMessage(trans.getTranslation("donothing"), p);
                            }
                            else
                            {
                                plugin.sendJobsMessage(trans.getTranslation("nopermission"), p);
                            }
                        }
                        if(prikaz.equalsIgnoreCase("info"))
                        {
                            boolean goon = false;
                            if(plugin.usePermissions)
                            {
                                if(this.permissionUsed == 1)
                                {
                                    if(permission2.has(p, "sj.admin"))
                                        goon = true;
                                }
                                else if(this.permissionUsed == 0)
                                {
                                    if(plugin.permission.has(p, "sj.admin"))
                                        goon = true;
                                }
                            }
                            else
                            {
                                if(p.isOp())
                                    goon = true;
                            }
                            if(goon)
                            {
                                if(args.length < 2)
                                {
                                    plugin.sendJobsMessage(trans.getTranslation("enterjobid"), p);
                                }
                                else
                                {
                                    // The 1 to 9 digit check keeps parseInt from throwing. Any
                                    // other text, or an id with no cached job, gets the invalid-id
                                    // reply.
                                    Job j = args[1].matches("[0-9]{1,9}") ? this.jobs.get(Integer.parseInt(args[1])) : null;
                                    if(j != null)
                                    {
                                        plugin.sendJobsMessage("-- Job info : " + j.name + " --",p);
                                        plugin.sendJobsMessage("Job ID : " + j.id,p);
                                        plugin.sendJobsMessage("Job enter message : " + j.entermessage,p);
                                        plugin.sendJobsMessage("Job leave message : " + j.leavemessage,p);
                                        plugin.sendJobsMessage("Job max workers : " + j.maxworkers,p);
                                        String inv = "";
                                        // Each kit stack is shown as its material name and amount,
                                        // for example STONE-5x followed by a comma.
                                        for(ItemStack is : j.jobinv)
                                        {
                                            inv +=ChatColor.RED +""+is.getType().name()+ChatColor.BLUE+"-"+is.getAmount()+"x ,";
                                        }
                                        plugin.sendJobsMessage("Job inventory : " +inv,p);
                                    }
                                    else
                                    {
                                        plugin.sendJobsMessage(trans.getTranslation("invalidjobid"), p);
                                    }
                                }
                            }
                            else
                            {
                                plugin.sendJobsMessage(trans.getTranslation("nopermission"), p);
                            }
                        }
                        // clearworked needs sj.clearw. It empties playersw at once and sends no
                        // reply; the running timer and the stored next clear moment stay as they
                        // were.
                        if(prikaz.equalsIgnoreCase("clearworked"))
                        {
                            boolean goon = false;
                            if(plugin.usePermissions)
                            {
                                if(this.permissionUsed == 1)
                                {
                                    if(permission2.has(p, "sj.clearw"))
                                        goon = true;
                                }
                                else if(this.permissionUsed == 0)
                                {
                                    if(plugin.permission.has(p, "sj.clearw"))
                                        goon = true;
                                }
                            }
                            else
                            {
                                if(p.isOp())
                                    goon = true;
                            }
                            if(goon)
                            {
                                this.clearPlayerWorks();
                            }
                        }
                        // list needs sj.list and shows 15 jobs per page, in the map's iteration
                        // order.
                        if(prikaz.equalsIgnoreCase("list"))
                        {
                            boolean goon = false;
                            if(plugin.usePermissions)
                            {
                                if(this.permissionUsed == 1)
                                {
                                    if(permission2.has(p, "sj.list"))
                                        goon = true;
                                }
                                else if(this.permissionUsed == 0)
                                {
                                    if(plugin.permission.has(p, "sj.list"))
                                        goon = true;
                                }
                            }
                            else
                            {
                                if(p.isOp())
                                    goon = true;
                            }
                            if(goon)
                            {
                                // One iterator is created here and used by whichever branch below
                                // runs.
                                Iterator<Map.Entry<Integer, Job>> jobit = this.jobs.entrySet().iterator();
                                // The page count rounds up: 31 jobs give ceil(31/15.0) = 3 pages.
                                int jobspages = (int) Math.ceil(this.jobs.size()/15.0);
                                if(args.length < 2)
                                {
                                    int i = 0;
                                    plugin.sendJobsMessage(trans.getTranslation("allserverjobs").replace("&1", "1").replace("&2", jobspages + ""), p);
                                    plugin.sendJobsMessage(trans.getTranslation("dserverjobs"), p);
                                    // First page: i counts the entries shown, and the loop stops
                                    // after 15 or when the jobs run out.
                                    do
                                    {
                                        i++;
                                        if(i <= 15 && jobit.hasNext())
                                        {
                                            Map.Entry<Integer, Job> en = jobit.next();
                                            Job j = en.getValue();
                                            plugin.sendJobsMessage("Job name : "+ j.name + " - Job ID : " + j.id,p);
                                        }
                                        else
                                        {
                                            break;	
                                        }
                                    } while(i < 15); 
                                }
                                else
                                {
                                    // A page number above the page count is refused with the
                                    // badjobpage reply.
                                    int page = Integer.parseInt(args[1]);
                                    if(page <= jobspages)
                                    {
                                        plugin.sendJobsMessage(trans.getTranslation("allserverjobs").replace("&1", page+"").replace("&2", jobspages + ""), p);
                                        plugin.sendJobsMessage(trans.getTranslation("dserverjobs"), p);
                                        int i = 0;
                                        do
                                        {
                                            i++;
                                            if(jobit.hasNext())
                                            {
                                                // The jobs of the pages before are passed over.
                                                Map.Entry<Integer, Job> en = jobit.next();
                                                // With page 2, entries 1 to 15 are read without
                                                // output and entries 16 to 30 are shown, since the
                                                // loop ends at i = 30.
                                                if(i > ((15*page)-15))
                                                {
                                                    Job j = en.getValue();
                                                    plugin.sendJobsMessage("Job name : "+ j.name + " - Job ID : " + j.id,p);
                                                }
                                            }
                                            else
                                            {
                                                break;	
                                            }
                                        } while(i < (15*page)); 

                                    }
                                    else
                                    {
                                        plugin.sendJobsMessage(trans.getTranslation("badjobpage"), p);
                                    }
                                }
                            }
                            else
                            {
                                plugin.sendJobsMessage(trans.getTranslation("nopermission"), p);
                            }
                        }

                        // help prints one usage line for each subcommand, with its translated
                        // description.
                        if(prikaz.equalsIgnoreCase("help"))
                        {
                            plugin.sendJobsMessage(trans.getTranslation("help1"), p);
                            plugin.sendJobsMessage("---------------------------", p);
                            plugin.sendJobsMessage("/jobs time - " + trans.getTranslation("help2"), p);
                            plugin.sendJobsMessage("/jobs leave - "  + trans.getTranslation("help3"), p);
                            plugin.sendJobsMessage("/jobs add <name> - "  + trans.getTranslation("help4"), p);
                            plugin.sendJobsMessage("/jobs remove <id> - "  + trans.getTranslation("help5"), p);
                            plugin.sendJobsMessage("/jobs set <id> <flag> <value> - "  + trans.getTranslation("help6"), p);
                            plugin.sendJobsMessage("/jobs list <page> - "  + trans.getTranslation("help7"), p);
                            plugin.sendJobsMessage("/jobs info <id> - "  + trans.getTranslation("help8"), p);
                            plugin.sendJobsMessage("/jobs clearworked - "  + trans.getTranslation("help9"), p);
                        }
                    }
                }
                // remtime is a command of its own that answers like jobs time.
                if(cmd.getName().equalsIgnoreCase("remtime"))
                {
                    Player p = (Player) sender;
                    sendRemainingTime(p);
                }
                // leavejob is a command of its own that applies the same checks as jobs leave.
                if(cmd.getName().equalsIgnoreCase("leavejob"))
                {
                    Player p = (Player) sender;
                    if(plugin.zamestnani.containsKey(p) && jobs.get(plugin.zamestnani.get(p)).jobtype.equals("normal"))
                        this.leaveJob(p, false);
                }
            }
        }
        else if(sender instanceof Player)
        {
            // Only players get this fixed English text; other senders get nothing.
            plugin.sendJobsMessage("Server don't have installed economy plugin", (Player)sender);
        }
        // Always returns true, so Bukkit never prints the command's usage text.
        return true;
    }
    
    /**
     * Returns one more than the highest id in jobs. Ids 1, 2 and 5 give 6, so ids below the
     * highest are never reused. An empty table gives 1, and an SQL error gives -1, which the add
     * command checks for.
     */
    private int getNextId()
    {
        try
        {
            // Only the first row in descending id order is needed.
            ResultSet rs = st.executeQuery("SELECT * FROM jobs ORDER BY id DESC LIMIT 1");
            if(!rs.next())
            {
                return 1;
            }
            return rs.getInt("id") + 1;
        }
        catch(SQLException e)
        {
            return -1;
        }
    }
    
    /**
     * Gives the time left only to a player who cannot work right now; anyone else is told they may
     * work.
     */
    public void sendRemainingTime(Player p)
    {
        // canPlayerWork is false when the name is in playersw or when the lookup failed.
        boolean pracoval = !canPlayerWork(p);
        if(pracoval)
        {
            String za = plugin.remainingTime(p);
            sendJobsMessage(trans.getTranslation("workafter") + " " + za, p);
        }
        else
        {
            sendJobsMessage(trans.getTranslation("worknow")+" ", p);
        }
    }
    
    /**
     * Takes a player out of their job. The inventory contents are fetched before a normal job's
     * kit is cleared. Each stack is priced at the job's rate for its type id, or else for its type
     * id and durability, times its amount. With disconnect true, the money is paid only if
     * giveMoneyAfterDisconnect is set. The player is then teleported to the saved position and,
     * unless exempt, recorded as having worked.
     */
    public void leaveJob(Player p, boolean disconnect)
    {
        if(this.zamestnani.containsKey(p))
        {
            int zamestani = this.zamestnani.get(p);
            Job pj = this.jobs.get(zamestani);
            // moneyfor holds the job's rates, keyed by type id or by type id;durability, as the
            // lookups below use them.
            HashMap<String,Double> data = pj.moneyfor;
            // The leave message goes out first, before any items move.
            plugin.sendJobsMessage(pj.leavemessage, p);
            ItemStack[] its = p.getInventory().getContents();
            double givemoney = 0;
            PlayerInventory pi = p.getInventory();
            // Only normal jobs clear the inventory; a quest job's worker keeps what they hold.
            if(pj.jobtype.equals("normal"))
                pi.clear();
            for(ItemStack is : its)
            {
                if(is != null)
                {
                    // A rate keyed by the bare type id is used first; the type id;durability key
                    // is tried only when there is none. Example: 10 items of type 4 at 0.5 each
                    // add 5.0.
                    if(data.containsKey(is.getTypeId() + ""))
                    {
                        Double dt = data.get(is.getTypeId() + "");
                        givemoney+=(is.getAmount()*dt);
                    }
                    else
                    {
                        if(data.containsKey(is.getTypeId() + ";" + is.getDurability()))
                        {
                            Double dt = data.get(is.getTypeId() + ";" + is.getDurability());
                            givemoney+=(is.getAmount()*dt);
                        }
                    }
                }
            }
            // A disconnect pays only when giveMoneyAfterDisconnect is set; any other leave always
            // pays.
            if(disconnect)
            {
                if(plugin.giveMoneyAfterDisconnect)
                {
                    if(economyUsed == 1)
                    {
                        // iConomy pays only into an account that exists; without one, nothing is
                        // paid.
                        if(this.ac.exists(p.getName()))
                        {
                            Holdings holdings = this.ac.get(p.getName()).getHoldings();
                            holdings.add(givemoney);
                        }
                    }
                    else if(economyUsed == 0)
                    {
                        // Vault deposits to the player by name.
                        this.economy.depositPlayer(p.getName(), givemoney);
                    }
                }
            }
            else
            {
                if(economyUsed == 1)
                {
                    if(this.ac.exists(p.getName()))
                    {
                        Holdings holdings = this.ac.get(p.getName()).getHoldings();
                        holdings.add(givemoney);
                    }
                }
                else if(economyUsed == 0)
                {
                    this.economy.depositPlayer(p.getName(), givemoney);
                }
            }
            // The earned message follows either branch. iConomy uses the second entry of its major
            // currency name list, and Vault its plural currency name.
            if(economyUsed == 1)
            {
                sendJobsMessage(trans.getTranslation("playerearned").replace("&1", givemoney+"").replace("&2", Constants.Nodes.Major.getStringList().get(1)), p);
            }
            else if(economyUsed == 0)
            {
                sendJobsMessage(trans.getTranslation("playerearned").replace("&1", givemoney+"").replace("&2", this.economy.currencyNamePlural()), p);
            }
            
            // The saved stacks are added back one at a time. addItem fills free or matching slots,
            // so they may not land in their original slots. updateInventory then resends the
            // inventory to the client.
            if(pj.jobtype.equals("normal"))
            {
                for(ItemStack is : this.inventare.get(p))
                {	
                    if(is != null)
                    {
                        p.getInventory().addItem(is);
                    }
                }
                p.updateInventory();
            }
            // poloha has to hold a position for the player, who is sent back there.
            p.teleport(this.poloha.get(p));
            // Players with sj.nolimit, or operators when permission checks are off, are not added
            // to playersw and may join again before the next clear.
            if(plugin.usePermissions)
            {
                if(this.permissionUsed == 1)
                {
                    if(!permission2.has(p, "sj.nolimit"))
                        this.setPlayerWorked(p);
                }
                else if(this.permissionUsed == 0)
                {
                    if(!plugin.permission.has(p, "sj.nolimit"))
                        this.setPlayerWorked(p);
                }
            }
            else
            {
                if(!p.isOp())
                    this.setPlayerWorked(p);
            }
            // The maps are cleaned last, because the steps above still read the job id, the saved
            // inventory and the position from them.
            pj.removeWorker(p);
            this.poloha.remove(p);
            this.zamestnani.remove(p);
            this.inventare.remove(p);
            return;
        }
        else
        {
            plugin.sendJobsMessage(trans.getTranslation("notinjob"), p);
        }
    }

    /**
     * Adds the translated jobs tag in green and shows the text in blue, in the form [tag] -
     * message, to every online player.
     */
    public void broadcastJobsMessage(String msg)
    {
        plugin.getServer().broadcastMessage(ChatColor.GREEN + "[" + trans.getTranslation("jobs") + "] - "+ ChatColor.BLUE + msg);
    }

    /**
     * Same format as broadcastJobsMessage, sent to one player only.
     */
    public void sendJobsMessage(String msg, Player p)
    {
        p.sendMessage(ChatColor.GREEN + "[" + trans.getTranslation("jobs") + "] - "+ ChatColor.BLUE + msg);
    }

    /**
     * Needs Vault installed and enabled and an Economy service registered with Bukkit's services
     * manager; returns whether economy ended up set.
     */
    private boolean setupEconomy()
    {
        Plugin ec = plugin.getServer().getPluginManager().getPlugin("Vault");
        if(ec != null && ec.isEnabled())
        {
            // getRegistration is null when no plugin has registered an Economy service, which
            // leaves economy null.
            RegisteredServiceProvider<Economy> economyProvider = this.getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);
            if (economyProvider != null)
            {
                this.economy = economyProvider.getProvider();
                plugin.sendLog("Using " + this.economy.getName() + " as money plugin");
            }
        }
        if(this.economy != null)
            return true;
        return false;
    }

    /**
     * Hooks iConomy only when the enabled plugin's class is com.iCo6.iConomy, the class imported
     * here, and creates the Accounts object that leaveJob uses to reach holdings. Returns false
     * when economy2 is already set.
     */
    private boolean setupiEconomy()
    {
        if(plugin.economy2 == null)
        {
            Plugin iConomy1 = plugin.getServer().getPluginManager().getPlugin("iConomy");
            if(iConomy1 != null)
            {
                if(iConomy1.isEnabled())
                {
                    // Comparing the class name before the cast rejects another plugin registered
                    // under the name iConomy with a different main class.
                    if(iConomy1.getClass().getName().equals("com.iCo6.iConomy"))
                    {	
                        plugin.economy2  = (iConomy) iConomy1;
                        // Accounts is created once here and reused by leaveJob for every payment.
                        this.ac = new Accounts();
                        plugin.sendLog("Using iConomy as money plugin");
                        return true;
                    }
                    else
                    {
                        plugin.sendLog("iConomy not enabled");
                        return false;
                    }
                }
                else
                {
                    plugin.sendLog("iConomy not enabled");
                    return false;
                }
            }
            else
            {
                plugin.sendLog("iConomy not found");
                return false;
            }
        }
        return false;
    }

    /**
     * Same approach as setupEconomy, but for Vault's Permission service.
     */
    private boolean setupPermissions()
    {
        Plugin ec = plugin.getServer().getPluginManager().getPlugin("Vault");
        if(ec != null && ec.isEnabled())
        {
            RegisteredServiceProvider<Permission> permissionProvider = this.getServer().getServicesManager().getRegistration(net.milkbowl.vault.permission.Permission.class);
            if (permissionProvider != null)
            {
                this.permission = permissionProvider.getProvider();
            }
        }
        // Returns whether a provider was found.
        if(this.permission != null)
            return true;
        return false;
    }
    
    /**
     * Hooks PermissionsEx when it is installed and enabled; returns false otherwise.
     */
    private boolean setupPermissions2()
    {
        final Plugin perms = plugin.getServer().getPluginManager().getPlugin("PermissionsEx");
        if(perms != null)
        {
            if(perms.isEnabled())
            {
                try
                {
                    // A version that parses below 1.16 only logs a warning; the plugin is hooked
                    // and true is returned either way. A version string that is not a single
                    // decimal number, such as 1.16.1, throws NumberFormatException and is ignored.
                    if(Double.valueOf(perms.getDescription().getVersion()) < 1.16)
                    {
                        plugin.sendLog("[PermissionEx] " + perms.getDescription().getVersion() +  " below 1.16 is not compatible with ServerJobs! Falling back to OP only mode. PLEASE UPDATE!");
                    }
                }
                catch(NumberFormatException e)
                {
                    
                }
                // The cast relies on the plugin named PermissionsEx being an instance of the
                // imported PermissionsEx class.
                this.permission2 = (PermissionsEx) perms;
                plugin.sendLog("[PermissionEx] " + perms.getDescription().getVersion() +  " hooked.");
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * The server-wide Minecraft logger; sendLog adds the [ServerJobs] prefix.
     */
    public Logger logger = Logger.getLogger("Minecraft");
    /**
     * Vault economy; null when iConomy was hooked instead.
     */
    public Economy economy = null;
    /**
     * Set only when setupiEconomy hooked iConomy.
     */
    public iConomy economy2 = null;
    /**
     * Vault permissions, asked when permissionUsed is 0.
     */
    public Permission permission = null;
    /**
     * PermissionsEx, asked when permissionUsed is 1.
     */
    public PermissionsEx permission2 = null;
    /**
     * Each working player mapped to the id of their job, a key into jobs; leaveJob removes the
     * entry.
     */
    public HashMap<Player,Integer> zamestnani;
    /**
     * Inventory given back to a player when they leave a normal job.
     */
    public HashMap<Player,ItemStack[]> inventare;
    /**
     * Position a player is teleported back to when they leave.
     */
    public HashMap<Player,Location> poloha;
    /**
     * Cache of the jobs rows by id, rebuilt by readAllJobs and changed in place by the set
     * command.
     */
    public HashMap<Integer,Job> jobs;
    /**
     * Sign location to job id; jobssignsb holds the reverse lookup, and readAllJobs rebuilds both.
     */
    public HashMap<Location,Integer> jobssigns;
    public HashMap<Integer,Location> jobssignsb;
    /**
     * The one SQLite connection, closed in onDisable.
     */
    public Connection conn;
    /**
     * Shared statement for the SQL without parameters. Running a new query on it closes the
     * previous ResultSet, so each result has to be read before the next query.
     */
    public Statement st;
    public BlockListener bllis;
    public PlayerListener pllis;
    public SignControler sglis;
    /**
     * Set in onEnable before the economy check, so messages work even without an economy.
     */
    public Translation trans;
    /**
     * Hour, minute and day of year of the next clear, set by updateClearTime or read from
     * jobscycle. Hour and minute are doubles, and the compound assignments in remainingTime narrow
     * them back to int.
     */
    public double lhodina = 0;
    public double lminuta = 0;
    public int lden = 0;
    /**
     * Clear interval in ticks, -1 when disabled. onEnable replaces this value on every path where
     * an economy was found.
     */
    public int cleartime = 7200000;
    /**
     * When false, admin commands are open to operators only.
     */
    public boolean usePermissions = false;
    /**
     * Row count of jobs from the last readAllJobs.
     */
    public int jobscount = 0;
    /**
     * Read from the config key givemoneyd; decides whether leaveJob pays on a disconnect.
     */
    public boolean giveMoneyAfterDisconnect = true;
    /**
     * Lowest confver accepted from config.yml, and the value written into plugininfo.
     */
    public int supportedConfigVersion = 7;
    /**
     * Read from the config key joblimit; stays -1 unless a config is read.
     */
    public int jobTimeLimit = -1;
    
    /**
     * iConomy account lookup, set only when iConomy was hooked.
     */
    public Accounts ac;
    /**
     * 0 = Vault
     * 1 = iConomy
     */
    public int economyUsed = -1;
    /**
    * 0 = Vault
    * 1 = PermissionsEx
    */
    public int permissionUsed = -1;


    /**
     * Rebuilds jobs, jobssigns and jobssignsb from the database. The maps are cleared first, so an
     * exception partway through leaves them partly filled and is only logged. Job rows are read by
     * column name, so checkCompatibility must already have added jobtype and timelimit to older
     * tables.
     */
    public void readAllJobs()
    {
        this.jobs.clear();
        this.jobssigns.clear();
        this.jobssignsb.clear();
        try
        {
            // The count has its own query; the next query on st closes this ResultSet, so the
            // value is taken before it runs.
            ResultSet rs2 = st.executeQuery("select count(*) from jobs");
            jobscount = rs2.getInt(1);
            ResultSet rs = st.executeQuery("select * from jobs");
            // Rows are read only when the count is positive; an empty table still goes on to the
            // signs.
            if(jobscount > 0)
            {
                while(rs.next())
                {
                    int i = rs.getInt("id");
                    Job j = new Job(rs.getString("name"), plugin.getLocationFromString(rs.getString("wloc")),rs.getString("money"),rs.getString("inventory"),rs.getString("emsg"), rs.getString("lmsg"),rs.getInt("maxp"), rs.getString("jobtype"),rs.getInt("timelimit"),i);
                    this.jobs.put(i,j);
                }
            }
            // The new Job objects count the players who are still working in them.
            for(Map.Entry<Player,Integer> w : this.zamestnani.entrySet())
            {
                if(this.jobs.containsKey(w.getValue()))
                    this.jobs.get(w.getValue()).addWorker(w.getKey());
            }
            plugin.sendLog("Jobs loaded, found "+jobscount+" jobs");
            // Each jobsigns row adds its location and job id to both sign maps; z counts them for
            // the log.
            rs = st.executeQuery("select * from jobsigns;");
            int z = 0;
            while(rs.next())
            {
                z++;
                this.jobssigns.put(getLocationFromString(rs.getString("location")),rs.getInt("job"));
                this.jobssignsb.put(rs.getInt("job"), getLocationFromString(rs.getString("location")));
            }
            plugin.sendLog("Job signs loaded, found "+z+" job signs");
        }
        catch(Exception e)
        {
            plugin.sendLog("Error in SQL : " + e.getMessage());
        }
    }

    /**
     * Adds the player's name to playersw, which canPlayerWork checks. The table has no unique key,
     * so a repeated insert adds a second row, and the existence check treats that the same as one.
     */
    public void setPlayerWorked(Player p)
    {
        try
        {
            PreparedStatement ps = conn.prepareStatement("INSERT INTO playersw VALUES(?)");
            ps.setString(1, p.getName());
            ps.executeUpdate();
            ps.close();
        }
        catch(SQLException e)
        {
            plugin.sendLog("An error while trying to do a SQL INSERT : " +e.getMessage());
        }
    }

    /**
     * Parses the world/x/y/z text written by getStringFromLocation, for example
     * world/10.5/64.0/-3.2. Yaw and pitch are not stored, so the Location gets 0 for both.
     * Bukkit's getWorld gives null for a world name that is not loaded.
     */
    public Location getLocationFromString(String loc)
    {
        String[] loca = loc.split("/");
        return new Location(plugin.getServer().getWorld(loca[0]),Double.parseDouble(loca[1]),Double.parseDouble(loca[2]),Double.parseDouble(loca[3]));
    }

    /**
     * Joins the world name and the three coordinates with slashes, leaving out yaw and pitch.
     */
    public String getStringFromLocation(Location loc)
    {
        return loc.getWorld().getName() +"/"+ loc.getX() +"/" +loc.getY() +"/" +loc.getZ();
    }

    /**
     * Emptying playersw lets every recorded player work again; an SQL error is ignored.
     */
    private void clearPWDB()
    {
        try
        {
            st.executeUpdate("DELETE FROM playersw");
        }
        catch(SQLException e)
        {

        }
    }

    /**
     * True when the timer is disabled or when the player's name has no row in playersw. An SQL
     * error answers false, which keeps the player from working.
     */
    public boolean canPlayerWork(Player p)
    {
        if(cleartime != -1)
        {
            try
            {
                // Looks up the name as a bound parameter; only whether any row exists matters.
                PreparedStatement ps = conn.prepareStatement("SELECT * FROM playersw WHERE name=?");
                ps.setString(1, p.getName());
                ResultSet rs = ps.executeQuery();
                boolean worked = rs.next();
                rs.close();
                ps.close();
                if(worked)
                {
                    return false;
                }
                else
                    return true;
            }
            catch(SQLException e)
            {
                plugin.sendLog("Error in SQL : " + e.getMessage());
                return false;
            }
        }
        else
            return true;
    }

    /**
     * Drops and recreates all five tables. jobs gets the ten columns that the add command's INSERT
     * fills in order; jobsigns holds one sign per job, playersw the names, plugininfo the version
     * row, and jobscycle the next clear moment. The first failing statement stops the rest and is
     * logged.
     */
    private void createDatabaseStructure()
    {
        try
        {
            st.executeUpdate("DROP TABLE IF EXISTS `jobs`");
            st.executeUpdate("DROP TABLE IF EXISTS `jobsigns`");
            st.executeUpdate("DROP TABLE IF EXISTS `playersw`");
            st.executeUpdate("DROP TABLE IF EXISTS `plugininfo`");
            st.executeUpdate("DROP TABLE IF EXISTS `jobscycle`");
            // In SQLite an INTEGER PRIMARY KEY is the rowid; the add command still supplies its
            // own value from getNextId.
            st.executeUpdate("CREATE TABLE jobs (id INTEGER PRIMARY KEY ASC,name text, wloc text, money text,inventory text,emsg text,lmsg text,maxp integer,jobtype text,timelimit integer)");
            st.executeUpdate("CREATE TABLE jobsigns (job INTEGER PRIMARY KEY ASC, location text)");
            st.executeUpdate("CREATE TABLE playersw (name text)");
            st.executeUpdate("CREATE TABLE plugininfo (id INTEGER,value text)");
            // Hour, minute and day of year, in the order onEnable reads them by position.
            st.executeUpdate("CREATE TABLE jobscycle (hoursF INTEGER, minutesF INTEGER, dayofyearF INTEGER)");
            st.executeUpdate("INSERT INTO plugininfo VALUES('1','" + plugin.supportedConfigVersion + "')");
        }
        catch(SQLException e)
        {
            plugin.sendLog("Error while creating new database, contact plugin creator and send him this error : " +e.getMessage());
        }
    }
    
    /**
     * Every log line passes through here and goes out at INFO level with the plugin prefix.
     */
    public void sendLog(String s)
    {
        logger.info("[ServerJobs] " + s);
    }
    
    /**
     * 
     * @return String remaining time to next work in format HourshMinutesm
     */
    public String remainingTime(Player p)
    {
        // Hours and minutes from now until the moment in lden, lhodina and lminuta, worked out the
        // same way as in onEnable. Example: next clear at 14:30 today, now 13:50. The hour gap is
        // 1, but 50 is past 30, so it drops to 0 and the minutes are 10+30 = 40, giving 0h 40m. A
        // moment that has already passed gives 0h 0m.
        if(this.cleartime != -1)
        {
            int hourbetween = 0;
            int minutebetween = 0;
            Calendar c = Calendar.getInstance();
            int nhodin = c.get(Calendar.HOUR_OF_DAY);
            int nminut = c.get(Calendar.MINUTE);
            int nden = c.get(Calendar.DAY_OF_YEAR);
            // Later day: the full days in hours, then the hour gap, minus one hour when the
            // minutes wrap. Next clear on day 101 at 00:20, now day 100 at 22:50: 0 full days,
            // then 24-22+0 = 2, and since 50 is past 20 this becomes 1 hour and 10+20 = 30
            // minutes.
            if(nden < this.lden)
            {
                hourbetween += (this.lden-nden-1)*24;
                if(this.lhodina >= nhodin)
                {
                    hourbetween += 24;
                    hourbetween += (this.lhodina-nhodin);
                }
                else
                {
                    hourbetween += (24-nhodin) + this.lhodina;
                }
                if(nminut > this.lminuta)
                {
                    hourbetween--;
                    minutebetween += (60-nminut) + this.lminuta;
                }
                else
                {
                    minutebetween += (this.lminuta-nminut);
                }
            }
            else if(nden == this.lden)
            {
                if(this.lhodina > nhodin)
                {
                    hourbetween+=(this.lhodina-nhodin);
                    if(nminut > this.lminuta)
                    {
                        hourbetween--;
                        minutebetween+=(60-nminut) + this.lminuta;
                    }
                    else
                        minutebetween+=(this.lminuta-nminut);
                }
                else if(this.lhodina == nhodin)
                {
                    // In the same hour, only minutes still ahead count; otherwise both values stay
                    // 0.
                    if(nminut <= this.lminuta)
                        minutebetween+=(this.lminuta-nminut);
                }
            }
            return hourbetween+"h "+minutebetween+"m";
        }
        // Placeholder text when the timer is disabled.
        return "-h -m";
    }
    
    /**
     * Sends the plugin version as a URL-encoded form to the update service and logs one line for
     * each response line: ok means the plugin is current, and any other text is logged as the
     * newer version. Any failure, including no network, only logs that the check failed.
     */
    public void checkUpdate()
    {
        plugin.sendLog("Checking for updates...");
        PluginDescriptionFile infofile = this.getDescription();
        // Only the version from plugin.yml is sent.
        String version = infofile.getVersion();
        try
        {
            // Construct data
            String data = URLEncoder.encode("version", "UTF-8") + "=" + URLEncoder.encode(version, "UTF-8");
            // Send data
            URL url = new URL("http://www.plugin-updates.example/serverjobs/checkversion.php");
            // This local conn hides the database field of the same name within this method.
            URLConnection conn = url.openConnection();
            // setDoOutput lets the connection send a request body, which makes HTTP send it as a
            // POST.
            conn.setDoOutput(true);
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();
            // Get the response
            BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;

            // Each response line is logged on its own, so a reply of several lines gives several
            // log entries.
            while ((line = rd.readLine()) != null)
            {
                if(line.equals("ok"))
                    plugin.sendLog("You have latest version of this plugin");
                else
                    plugin.sendLog("You have an outdated version, there is a new one " + line);
            }
            wr.close();
            rd.close();
        }
        catch (Exception e)
        {
            plugin.sendLog("Update check failed");
        }
    }
}
