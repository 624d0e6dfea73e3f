package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a plugin's config.yml: top-level keys read as numbers, flags and text, with 0, false
 * and null where a key is missing.
 */
public class FileConfiguration {

	private final Map< String, Object > values = new HashMap< String, Object >();

	public FileConfiguration( File file ){
		if( file.isFile() ){
			try( InputStream in = new FileInputStream(file) ){
				Map< String, Object > map = new Yaml().load( in );
				if( map != null ){
					values.putAll( map );
				}
			}catch( IOException e ){
				throw new IllegalStateException( "Cannot read " + file, e );
			}
		}
	}

	public int getInt( String path ){
		// Dotted paths are read as one key, unlike Bukkit's nested sections.
		Object v = values.get( path );
		return v instanceof Number ? ((Number)v).intValue() : 0;
	}

	public boolean getBoolean( String path ){
		Object v = values.get( path );
		return v instanceof Boolean ? (Boolean)v : false;
	}

	public String getString( String path ){
		Object v = values.get( path );
		return v == null ? null : String.valueOf( v );
	}
}
