package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Stand-in for the base class of a plugin: the server hands it its description, jar and data
 * folder, then enables it.
 */
public abstract class JavaPlugin implements Plugin {

	private Server server;
	private PluginDescriptionFile description;
	private File file;
	private File dataFolder;
	private FileConfiguration config;
	private boolean enabled = false;

	public final void init( Server server, PluginDescriptionFile description, File file, File dataFolder ){
		this.server = server;
		this.description = description;
		this.file = file;
		this.dataFolder = dataFolder;
	}

	public Server getServer(){
		return server;
	}

	@Override
	public PluginDescriptionFile getDescription(){
		return description;
	}

	protected File getFile(){
		return file;
	}

	public File getDataFolder(){
		return dataFolder;
	}

	/** Read from config.yml in the data folder the first time it is asked for. */
	public FileConfiguration getConfig(){
		// Unlike Bukkit, no defaults come from a config.yml inside the jar.
		if( config == null ){
			config = new FileConfiguration( new File( dataFolder, "config.yml" ) );
		}
		return config;
	}

	@Override
	public boolean isEnabled(){
		return enabled;
	}

	public final void setEnabled( boolean enable ){
		if( enabled != enable ){
			enabled = enable;
			if( enable ){
				onEnable();
			}else{
				onDisable();
			}
		}
	}

	public void onEnable(){
	}

	public void onDisable(){
	}

	public boolean onCommand( CommandSender sender, Command command, String label, String[] args ){
		return false;
	}
}
