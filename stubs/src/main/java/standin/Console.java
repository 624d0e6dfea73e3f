package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.jar.JarFile;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;

import com.iCo6.iConomy;
import com.iCo6.system.Accounts;

import net.milkbowl.vault.Vault;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

import ru.tehkode.permissions.bukkit.PermissionsEx;

/**
 * A stand-in Minecraft server, driven from a console. It enables the stand-in plugins it is
 * named (Vault, iConomy, PermissionsEx), loads every jar in plugins/ as a Bukkit server does, and
 * then reads lines such as "join Bob", "Bob /jobs list" or "wait 5" (see README.md).
 */
public class Console {

	private final File dir;
	/** Where the world's signs are kept between starts: a line "X Y Z L0|L1|L2|L3" a sign. */
	private final File signs;
	private final Server server;
	private final World world;
	private final ArrayList< JavaPlugin > plugins = new ArrayList< JavaPlugin >();
	private final Logger log = Logger.getLogger("Minecraft");
	private final Handler handler;

	public Console( File dir, PrintStream out, String... standins ) throws IOException {
		this.dir = dir;
		server = new Server( out );
		world = server.getWorld("world");
		handler = new Handler(){
			public void publish( LogRecord r ){
				Throwable t = r.getThrown();
				server.print( r.getMessage() + (t == null ? "" : ": " + t + (t.getStackTrace().length > 0 ? " at " + t.getStackTrace()[0] : "")) );
			}
			public void flush(){
			}
			public void close(){
			}
		};
		log.setUseParentHandlers( false );
		log.addHandler( handler );
		signs = new File( dir, "signs.txt" );
		if( signs.exists() ){
			for( String l : Files.readAllLines( signs.toPath() ) ){
				String[] w = l.split( " ", 4 );
				String[] lines = w[3].split( "\\|", -1 );
				Sign s = world.placeSign( Integer.parseInt(w[0]), Integer.parseInt(w[1]), Integer.parseInt(w[2]) ).getState();
				for( int i = 0; i < 4; i++ ){
					s.setLine( i, lines[i] );
				}
			}
		}
		for( String name : standins ){
			JavaPlugin p = name.equals("Vault") ? new Vault() : name.equals("iConomy") ? new iConomy() : name.equals("PermissionsEx") ? new PermissionsEx() : null;
			if( p == null ){
				stop();
				throw new IllegalArgumentException( "No stand-in plugin " + name + "; there are Vault, iConomy and PermissionsEx" );
			}
			p.init( server, new PluginDescriptionFile( name, name.equals("PermissionsEx") ? "1.19" : "1.0" ), null, new File( dir, "plugins/" + name ) );
			enable( p );
		}
		File[] jars = new File( dir, "plugins" ).listFiles( ( d, n ) -> n.endsWith(".jar") );
		if( jars != null ){
			// Jars load in file-name order here, where a Bukkit server orders plugins by the
			// dependencies their plugin.yml files declare.
			Arrays.sort( jars );
			for( File jar : jars ){
				load( jar );
			}
		}
	}

	/** Reads plugin.yml, creates the main class through a class loader of its own, and enables it. */
	private void load( File jar ) throws IOException {
		PluginDescriptionFile d;
		try( JarFile jf = new JarFile(jar) ){
			ZipEntry yml = jf.getEntry("plugin.yml");
			if( yml == null ){
				log.severe( "Could not load " + jar.getName() + ": it has no plugin.yml" );
				return;
			}
			d = new PluginDescriptionFile( jf.getInputStream(yml) );
		}
		try{
			// Each jar gets a loader of its own, whose parent is this class's loader, so one jar
			// cannot see another jar's classes, unlike Bukkit, where plugins can load classes from
			// other plugins.
			ClassLoader cl = new URLClassLoader( new URL[]{ jar.toURI().toURL() }, Console.class.getClassLoader() );
			JavaPlugin p = (JavaPlugin)cl.loadClass( d.getMain() ).getDeclaredConstructor().newInstance();
			p.init( server, d, jar, new File( dir, "plugins/" + d.getName() ) );
			enable( p );
		}catch( ReflectiveOperationException | ClassCastException e ){
			log.log( Level.SEVERE, "Could not load " + jar.getName(), e );
		}
	}

	private void enable( JavaPlugin p ){
		server.getPluginManager().addPlugin( p );
		plugins.add( p );
		log.info( "Enabling " + p.getDescription().getName() + " v" + p.getDescription().getVersion() );
		try{
			p.setEnabled( true );
		}catch( RuntimeException e ){
			log.log( Level.SEVERE, "Error while enabling " + p.getDescription().getName(), e );
		}
	}

	/** Disables every plugin, the last enabled first, and keeps the world's signs. */
	public void stop(){
		log.info( "Stopping the server" );
		Collections.reverse( plugins );
		for( JavaPlugin p : plugins ){
			try{
				p.setEnabled( false );
			}catch( RuntimeException e ){
				log.log( Level.SEVERE, "Error while disabling " + p.getDescription().getName(), e );
			}
		}
		plugins.clear();
		ArrayList< String > kept = new ArrayList< String >();
		for( Block b : world.getBlocks() ){
			Location l = b.getLocation();
			Sign s = b.getState();
			kept.add( (int)l.getX() + " " + (int)l.getY() + " " + (int)l.getZ() + " " + s.getLine(0) + "|" + s.getLine(1) + "|" + s.getLine(2) + "|" + s.getLine(3) );
		}
		try{
			Files.write( signs.toPath(), kept );
		}catch( IOException e ){
			log.log( Level.SEVERE, "Could not keep the world's signs", e );
		}
		log.removeHandler( handler );
	}

	/** Carries out one console line; false once the server has stopped. */
	public boolean line( String line ){
		String[] w = line.trim().split(" +");
		try{
			switch( w[0] ){
				case "":
					return true;
				case "stop":
					stop();
					return false;
				case "join":
					join( w[1], w.length > 2 && w[2].equals("op") );
					return true;
				case "perm":
					perm( w[1], w[2] );
					return true;
				case "money":
					money( w[1] );
					return true;
				case "wait":
					server.getScheduler().advance( Long.parseLong(w[1]) * 1200 );
					return true;
			}
			Player p = server.players.get( w[0] );
			if( p == null ){
				server.print( "No player " + w[0] + " is online, and there is no console command " + w[0] );
			}else if( w[1].startsWith("/") ){
				command( p, line.substring( line.indexOf('/') ) );
			}else{
				act( p, w );
			}
		}catch( RuntimeException e ){
			server.print( "Cannot do \"" + line + "\": " + e );
		}
		return true;
	}

	private void join( String name, boolean op ){
		if( server.players.containsKey(name) ){
			server.print( name + " is online already" );
			return;
		}
		Player p = new Player( server, name, op, new Location( world, 0, 64, 0 ) );
		server.players.put( name, p );
		server.print( name + " joined" + (op ? " as an op" : "") );
		server.getPluginManager().callEvent( new PlayerJoinEvent(p) );
	}

	/** Grants the node in each permission stand-in that is loaded. */
	private void perm( String name, String node ){
		RegisteredServiceProvider< Permission > vault = server.getServicesManager().getRegistration( Permission.class );
		PermissionsEx pex = (PermissionsEx)server.getPluginManager().getPlugin("PermissionsEx");
		if( vault == null && pex == null ){
			server.print( "No permission plugin is loaded" );
			return;
		}
		if( vault != null ){
			vault.getProvider().grant( name, node );
		}
		if( pex != null ){
			pex.grant( name, node );
		}
		server.print( name + " was granted " + node );
	}

	/** Prints the balance in each economy stand-in that is loaded. */
	private void money( String name ){
		RegisteredServiceProvider< Economy > vault = server.getServicesManager().getRegistration( Economy.class );
		if( vault != null ){
			server.print( name + " has " + vault.getProvider().getBalance(name) + " (Vault)" );
		}
		if( server.getPluginManager().getPlugin("iConomy") != null ){
			Accounts a = new Accounts();
			server.print( a.exists(name) ? name + " has " + a.get(name).getHoldings().getBalance() + " (iConomy)" : name + " has no iConomy account" );
		}
	}

	/** A command typed by a player: PlayerCommandPreprocessEvent, then the plugin that declares it. */
	private void command( Player p, String message ){
		PlayerCommandPreprocessEvent e = new PlayerCommandPreprocessEvent( p, message );
		server.getPluginManager().callEvent( e );
		if( e.isCancelled() ){
			return;
		}
		String[] words = message.substring(1).split(" +");
		String label = words[0];
		for( JavaPlugin pl : plugins ){
			for( String c : pl.getDescription().getCommands() ){
				// Only the declared command names match here; Bukkit also matches a command's
				// aliases from plugin.yml.
				if( c.equalsIgnoreCase(label) ){
					try{
						// The result of onCommand is ignored here; when it is false, Bukkit sends
						// the player the command's usage text from plugin.yml.
						pl.onCommand( p, new Command(c), label, Arrays.copyOfRange( words, 1, words.length ) );
					}catch( RuntimeException ex ){
						p.sendMessage( "An internal error occurred while attempting to perform this command" );
						log.log( Level.SEVERE, "Exception executing command '" + label + "' in plugin " + pl.getDescription().getName(), ex );
					}
					return;
				}
			}
		}
		p.sendMessage( "Unknown command " + label );
	}

	private void act( Player p, String[] w ){
		switch( w[1] ){
			case "goto":
				p.teleport( new Location( world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]) ) );
				break;
			case "sign":
				String[] lines = Arrays.copyOf( String.join( " ", Arrays.copyOfRange( w, 5, w.length ) ).split( "\\|", -1 ), 4 );
				for( int i = 0; i < 4; i++ ){
					lines[i] = lines[i] == null ? "" : lines[i];
				}
				Block b = world.placeSign( Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]) );
				SignChangeEvent e = new SignChangeEvent( b, p, lines );
				server.getPluginManager().callEvent( e );
				Sign s = b.getState();
				for( int i = 0; i < 4; i++ ){
					if( !e.isCancelled() ){
						s.setLine( i, e.getLine(i) );
					}
					lines[i] = s.getLine(i);
				}
				server.print( "Sign at " + b.getLocation() + ": " + String.join( "|", lines ) );
				break;
			case "click":
				server.getPluginManager().callEvent( new PlayerInteractEvent( p, blockAt(w) ) );
				break;
			case "break":
				Block block = blockAt( w );
				if( block == null ){
					server.print( "There is no block there" );
				}else{
					// BlockBreakEvent cannot be cancelled here, so the block is always removed,
					// while in Bukkit a cancelled break leaves the block standing.
					server.getPluginManager().callEvent( new BlockBreakEvent(block) );
					world.removeBlock( block );
				}
				break;
			case "give":
				String[] item = w[2].split(":");
				p.getInventory().addItem( new ItemStack( Integer.parseInt(item[0]), Integer.parseInt(w[3]), item.length > 1 ? Short.parseShort(item[1]) : 0 ) );
				break;
			case "inv":
				ArrayList< String > items = new ArrayList< String >();
				for( ItemStack is : p.getInventory().getContents() ){
					if( is != null ){
						items.add( is.toString() );
					}
				}
				server.print( p.getName() + " is at " + p.getLocation() + " and holds " + items );
				break;
			case "quit":
				server.getPluginManager().callEvent( new PlayerQuitEvent(p) );
				server.players.remove( p.getName() );
				server.print( p.getName() + " left" );
				break;
			default:
				server.print( "There is no player action " + w[1] );
		}
	}

	private Block blockAt( String[] w ){
		return world.getBlockAt( Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]) );
	}

	public static void main( String[] args ) throws IOException {
		Console c = new Console( new File("").getAbsoluteFile(), System.out, args );
		BufferedReader in = new BufferedReader( new InputStreamReader(System.in) );
		String l;
		while( (l = in.readLine()) != null ){
			if( !c.line(l) ){
				return;
			}
		}
		c.stop();
	}
}
