package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a plugin's plugin.yml: its name, version, main class and the commands it declares.
 */
public class PluginDescriptionFile {

	private final String name;
	private final String version;
	private final String main;
	private final Set< String > commands;

	public PluginDescriptionFile( String name, String version ){
		this.name = name;
		this.version = version;
		this.main = null;
		this.commands = Collections.emptySet();
	}

	@SuppressWarnings( "unchecked" )
	public PluginDescriptionFile( InputStream yml ){
		Map< String, Object > map = new Yaml().load( yml );
		// A missing name, version or main key gives the string "null" here, where Bukkit refuses
		// the file with an InvalidDescriptionException.
		name = String.valueOf( map.get("name") );
		version = String.valueOf( map.get("version") );
		main = String.valueOf( map.get("main") );
		Map< String, Object > cmds = (Map< String, Object >)map.get("commands");
		commands = cmds == null ? Collections.< String >emptySet() : cmds.keySet();
	}

	public String getName(){
		return name;
	}

	public String getVersion(){
		return version;
	}

	public String getMain(){
		return main;
	}

	public Set< String > getCommands(){
		return commands;
	}
}
