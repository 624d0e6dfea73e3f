package com.solvobex.minecraftjobs.main;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import standin.Console;

/**
 * target/ServerJobs.jar in the stand-in server, in a folder of its own, driven by console lines.
 */
class StandIn implements AutoCloseable {

	/** An admin with sj.admin and sj.signs makes job 1, "Mine", at 100 70 100, and its sign at 5 64 5. */
	static final String[] MINE = { "join Admin", "perm Admin sj.admin", "perm Admin sj.signs", "Admin /jobs add Mine",
			"Admin goto 100 70 100", "Admin /jobs set 1 wp", "Admin /jobs set 1 item 4-0.5;35:14-2", "Admin /jobs set 1 inv 270-1",
			"Admin /jobs set 1 enter Welcome", "Admin /jobs set 1 leave Bye", "Admin goto 0 64 0", "Admin sign 5 64 5 [JOBS]||1|" };

	static{
		// The update check goes through this proxy setting; nothing listens on a port just freed.
		try( ServerSocket s = new ServerSocket(0) ){
			proxy( s.getLocalPort() );
		}catch( IOException e ){
			throw new IllegalStateException( e );
		}
	}

	final File dir;
	final File data;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Console console;

	StandIn() throws IOException {
		// Each instance has a fresh folder, so tests share no config or database.
		dir = Files.createTempDirectory("serverjobs").toFile();
		data = new File( dir, "plugins/ServerJobs" );
		data.mkdirs();
		// The jar path is relative to the working folder, so the plugin must be built before the
		// tests run.
		Files.copy( new File("target/ServerJobs.jar").toPath(), new File( dir, "plugins/ServerJobs.jar" ).toPath() );
	}

	/**
	 * System properties are JVM-wide: the setting holds for every later server in this JVM until
	 * it is set again.
	 */
	static void proxy( int port ){
		System.setProperty( "http.proxyHost", "127.0.0.1" );
		System.setProperty( "http.proxyPort", "" + port );
	}

	/** Writes a current config.yml with these settings after confver. */
	StandIn config( String yml ) throws IOException {
		// Version 7 is current, so the plugin keeps these settings; a config with an older version
		// is replaced by defaults.
		Files.writeString( new File( data, "config.yml" ).toPath(), "confver: 7\n" + yml );
		return this;
	}

	/** Starts the server with these stand-in plugins; returns what it printed. */
	String start( String... standins ) throws IOException {
		console = new Console( dir, new PrintStream( out, true ), standins );
		return take();
	}

	/** Runs console lines; returns what they printed. */
	String run( String... lines ){
		for( String l : lines ){
			console.line( l );
		}
		return take();
	}

	String stop(){
		// Clearing console keeps close from stopping twice and lets start run again on the same
		// folder.
		String s = run("stop");
		console = null;
		return s;
	}

	private String take(){
		String s = out.toString();
		// Each call returns only the output since the last one.
		out.reset();
		return s;
	}

	/** The first column of a query on the plugin's database, or null where there is no row. */
	String db( String sql ) throws SQLException {
		try( Connection c = DriverManager.getConnection( "jdbc:sqlite:" + new File( data, "maindb.db" ) ); Statement st = c.createStatement() ){
			ResultSet rs = st.executeQuery( sql );
			// Only the first row counts.
			return rs.next() ? rs.getString(1) : null;
		}
	}

	@Override
	public void close(){
		if( console != null ){
			stop();
		}
	}

	static void has( String out, String... parts ){
		for( String p : parts ){
			assertTrue( out.contains(p), "expected \"" + p + "\" in:\n" + out );
		}
	}

	static void hasNot( String out, String... parts ){
		for( String p : parts ){
			assertFalse( out.contains(p), "did not expect \"" + p + "\" in:\n" + out );
		}
	}
}
