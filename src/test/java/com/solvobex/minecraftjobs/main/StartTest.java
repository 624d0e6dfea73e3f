/*
 * Checks start-up: a first and a second start on the same folder, translation values, an older
 * config file and an older database, a missing economy, and the update check. Each StandIn keeps
 * its files in its own temporary folder, so a test can write files before start() and read them
 * afterwards.
 */
package com.solvobex.minecraftjobs.main;

import static com.solvobex.minecraftjobs.main.StandIn.has;
import static com.solvobex.minecraftjobs.main.StandIn.hasNot;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import standin.UpdateServer;

class StartTest {

	@Test
	void firstStartMakesConfigDatabaseAndTimerAndSecondResumesThem() throws Exception {
		try( StandIn s = new StandIn() ){
			has( s.start("Vault"), "Settings not found, copying defaults", "Database not found. Generating new one.", "Starting new timer...", "succesfully started" );
			assertTrue( Files.readString( new File( s.data, "config.yml" ).toPath() ).contains("confver: 7") );
			assertEquals( "7", s.db("SELECT value FROM plugininfo") );
			assertNotNull( s.db("SELECT * FROM jobscycle") );
			s.run( StandIn.MINE );
			s.stop();
			String second = s.start("Vault");
			// The second start reads the config, database, job and sign written by the first, and
			// resumes the saved clear timer instead of making a new one.
			has( second, "Configuration loaded sucesfully", "Clear time is now : 1200 minutes", "Database read", "Jobs loaded, found 1 jobs", "Job signs loaded, found 1 job signs", "Starting old timer..." );
			hasNot( second, "Starting new timer..." );
			// The kit survives the restart: Bob is given Mine's 270-1 at its workplace.
			has( s.run( "join Bob", "Bob click 5 64 5", "Bob inv" ), "Bob is at world 100.0 70.0 100.0 and holds [270:0x1]" );
		}
	}

	@Test
	void translationValuesMayHoldEqualsOrBeEmpty() throws Exception {
		try( StandIn s = new StandIn() ){
			try( FileSystem jar = FileSystems.newFileSystem( new File( s.dir, "plugins/ServerJobs.jar" ).toPath() ) ){
				Path en = jar.getPath("translations/en_US.txt");
				// These lines are appended to the translation file inside the jar. A value may
				// itself hold =, and an empty value does not stop the start.
				Files.writeString( en, Files.readString(en) + "jobcreated=Job created, id = next\nwantleave=\n" );
			}
			has( s.start("Vault"), "succesfully started" );
			has( s.run( StandIn.MINE ), "Admin < [Jobs] - Job created, id = next" );
		}
	}

	@Test
	void olderConfigIsReplaced() throws Exception {
		try( StandIn s = new StandIn() ){
			Files.writeString( new File( s.data, "config.yml" ).toPath(), "confver: 6\nsecurity: op\n" );
			// The outdated file is replaced whole, so its security: op is lost and permissions are
			// used.
			has( s.start("Vault"), "Config is outdated, copying new", "Using permissions" );
			assertTrue( Files.readString( new File( s.data, "config.yml" ).toPath() ).contains("confver: 7") );
		}
	}

	@Test
	void withoutEconomyThePluginDoesNotStartAndCommandsSaySo() throws Exception {
		try( StandIn s = new StandIn() ){
			has( s.start("PermissionsEx"), "Economy plugin not found", "ServerJobs - v1.0 failed to start" );
			has( s.run( "join Bob op", "Bob /jobs list" ), "Bob < [Jobs] - Server don't have installed economy plugin" );
		}
	}

	@Test
	void olderDatabaseIsRenamedAndUpgraded() throws Exception {
		try( StandIn s = new StandIn() ){
			// Builds a database under the older file name maindb, without the jobtype and
			// timelimit columns, holding one job.
			try( Connection c = DriverManager.getConnection( "jdbc:sqlite:" + new File( s.data, "maindb" ) ); Statement st = c.createStatement() ){
				st.executeUpdate("CREATE TABLE jobs (id INTEGER PRIMARY KEY ASC,name text, wloc text, money text,inventory text,emsg text,lmsg text,maxp integer)");
				st.executeUpdate("CREATE TABLE jobsigns (job INTEGER PRIMARY KEY ASC, location text)");
				st.executeUpdate("CREATE TABLE playersw (name text)");
				st.executeUpdate("CREATE TABLE jobscycle (hoursF INTEGER, minutesF INTEGER, dayofyearF INTEGER)");
				st.executeUpdate("INSERT INTO jobs VALUES (1,'Old','world/10.0/64.0/10.0','4-1','4-1','Hi','Bye',2)");
			}
			has( s.start("Vault"), "Outdated database, updated to new version.", "Jobs loaded, found 1 jobs" );
			assertFalse( new File( s.data, "maindb" ).exists() );
			assertEquals( "normal", s.db("SELECT jobtype FROM jobs") );
			// The new columns are filled with normal and -1 for the old row.
			assertEquals( "-1", s.db("SELECT timelimit FROM jobs") );
			s.run( "join Admin", "perm Admin sj.signs", "Admin sign 5 64 5 [JOBS]||1|", "join Bob", "Bob click 5 64 5", "wait 60" );
			// With a time limit of -1, Bob is still at work after 60 minutes, holding the 4-1 kit
			// as one of item 4.
			has( s.run("Bob inv"), "Bob is at world 10.0 64.0 10.0 and holds [4:0x1]" );
		}
	}

	@Test
	void updateCheckAsksTheUpdateServer() throws Exception {
		for( String latest : new String[]{ "1.0", "1.1" } ){
			HttpServer u = UpdateServer.start( 0, latest );
			// Points the update check at this server. The plugin reports v1.0, so 1.0 counts as
			// latest and 1.1 as newer.
			StandIn.proxy( u.getAddress().getPort() );
			try( StandIn s = new StandIn() ){
				has( s.start("Vault"), latest.equals("1.0") ? "You have latest version of this plugin" : "You have an outdated version, there is a new one 1.1" );
			}finally{
				u.stop(0);
			}
		}
		// The proxy still names the port of the stopped server, so the check fails.
		try( StandIn s = new StandIn() ){
			has( s.start("Vault"), "Update check failed" );
		}
	}
}
