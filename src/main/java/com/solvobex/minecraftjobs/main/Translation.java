/*
 * Loads key=value text for one language from translations/<lang>.txt inside a jar and serves it
 * through getTranslation. Lookups find nothing until readTranslation has run, and the map stays
 * empty if loading fails.
 */
package com.solvobex.minecraftjobs.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public class Translation {

	public HashMap< String, String > trans = new HashMap< String, String >();
	public ServerJobs plugin;
    public JarFile file = null;

	public Translation( ServerJobs sj, File fname ){
		plugin = sj;
        try{
            file = new JarFile(fname);
        }catch(IOException ex){}
	}
	
	/**
	 * Returns null for a key the loaded file does not have.
	 */
	public String getTranslation( String key ){
		return trans.get(key);
	}
	
	public void readTranslation( String lang ){
		// Emptied first so keys from an earlier language do not linger.
		if( trans.size() > 0 ){
			trans.clear();
		}
		InputStream input = null;
        BufferedReader br = null;
        String line;
		plugin.sendLog( "Reading language" );
		try {
            ZipEntry copy = file.getEntry("translations/" + lang + ".txt");
            // A missing entry is raised as FileNotFoundException so the catch below logs it and
            // the map stays empty.
            if( copy == null ){
                throw new FileNotFoundException();
            }
            input = file.getInputStream(copy);
            br = new BufferedReader( new InputStreamReader(input, "UTF-8") );
            while( (line = br.readLine()) != null ){
                // Lines starting with "#" and lines without "=" are skipped; keys and values are
                // not trimmed, so "job = X" gives the key "job " and the value " X".
                if( !line.startsWith("#") ){
                    if( line.contains("=") ){
                        // Split at the first "=" only, so a value may contain "=" and "key=" gives
                        // an empty value.
                        String[] preklad = line.split("=", 2);
                        trans.put( preklad[0], preklad[1] );
                    }
                }
            }
        } catch (IOException e) {
            plugin.sendLog("Error while loading translation : " + e.getMessage());
        } finally {
            try{
                if( input != null ){
                    input.close();
                }
            }catch( IOException e ){}
        }
	}
}
