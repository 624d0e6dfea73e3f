/*
 * Drives the /jobs admin commands through a StandIn server and checks both the printed replies and
 * the rows left in the plugin's SQLite database. Each test starts a new server with the Vault
 * backend and sets up jobs with console lines. StandIn.run returns only what was printed since the
 * last call, so each has() sees just the replies to its own lines. The tests cover creating,
 * showing, changing, listing and removing jobs, the refusals for bad input, and the permission
 * node each guarded command needs.
 */
package com.solvobex.minecraftjobs.main;

import static com.solvobex.minecraftjobs.main.StandIn.has;
import static com.solvobex.minecraftjobs.main.StandIn.hasNot;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AdminCommandsTest {

	/**
	 * Prefix of every plugin reply to the player named Admin; the expected texts below join it to
	 * the message.
	 */
	private static final String TAG = "Admin < [Jobs] - ";

	@Test
	void addInfoAndRemove() throws Exception {
		try( StandIn s = new StandIn() ){
			s.start("Vault");
			s.run( StandIn.MINE );
			// MINE already made job 1, so this job gets id 2. Its workplace is Admin's position at
			// that moment, 0 64 0, where MINE left Admin.
			has( s.run("Admin /jobs add Quarry"), TAG + "Job created" );
			assertEquals( "world/0.0/64.0/0.0", s.db("SELECT wloc FROM jobs WHERE id=2") );
			// The 15-letter name is refused, and so is an add with no name at all.
			has( s.run( "Admin /jobs add ABCDEFGHIJKLMNO", "Admin /jobs add" ), TAG + "The name is too long", TAG + "Enter a job name" );
			has( s.run("Admin /jobs info 1"), "-- Job info : Mine --", "Job ID : 1", "Job enter message : Welcome", "Job leave message : Bye", "Job max workers : 1", "Job inventory : WOOD_PICKAXE-1x ," );
			has( s.run( "Admin /jobs info 9", "Admin /jobs info" ), TAG + "Invalid job ID", TAG + "Enter a job ID" );
			s.run( "join Bob", "Bob click 5 64 5", "Bob give 4 2" );
			// Bob gathered two of item 4, which Mine's pay string rates at 0.5 each. Removing the
			// job while he works pays 2 × 0.5 = 1.0 and puts him back at 0 64 0 with the inventory
			// he had before, which was empty. The reload then finds only Quarry.
			has( s.run( "Admin /jobs remove 1", "Bob inv" ), TAG + "Job 1 removed", "found 1 jobs", "Bob < [Jobs] - You earned 1.0 Dollars", "Bob is at world 0.0 64.0 0.0 and holds []" );
			assertNull( s.db("SELECT * FROM jobs WHERE id=1") );
			// Removing the job also drops the row for its sign.
			assertNull( s.db("SELECT * FROM jobsigns") );
			has( s.run( "Admin /jobs remove 1", "Admin /jobs remove" ), TAG + "Job 1 not found", TAG + "Enter a job ID" );
		}
	}

	@Test
	void setEachAttribute() throws Exception {
		try( StandIn s = new StandIn() ){
			s.start("Vault");
			s.run( "join Admin", "perm Admin sj.admin", "Admin /jobs add Mine", "Admin goto 1 2 3" );
			has( s.run( "Admin /jobs set 1 wp" ), TAG + "Workplace set" );
			assertEquals( "world/1.0/2.0/3.0", s.db("SELECT wloc FROM jobs") );
			has( s.run( "Admin give 1 64", "Admin give 35:14 3", "Admin /jobs set 1 inv" ), TAG + "Job inventory set" );
			// Held items are saved as id-data-amount per slot, and empty slots as 0-0-0, so only
			// the start of the string is checked.
			assertTrue( s.db("SELECT inventory FROM jobs").startsWith("1-0-64;35-14-3;0-0-0;") );
			s.run( "Admin /jobs set 1 inv 270-1;0-0" );
			assertEquals( "270-1;0-0", s.db("SELECT inventory FROM jobs") );
			has( s.run("Admin /jobs set 1 item 4-0.5;35:14-2"), TAG + "Job pay set" );
			assertEquals( "4-0.5;35:14-2", s.db("SELECT money FROM jobs") );
			has( s.run( "Admin /jobs set 1 enter Hello there", "Admin /jobs set 1 leave Bye now" ), TAG + "Enter message set", TAG + "Leave message set" );
			// Each word of a message is stored followed by a space, which gives the trailing
			// space.
			assertEquals( "Hello there ", s.db("SELECT emsg FROM jobs") );
			assertEquals( "Bye now ", s.db("SELECT lmsg FROM jobs") );
			has( s.run("Admin /jobs set 1 type q"), TAG + "Job type set" );
			assertEquals( "quest", s.db("SELECT jobtype FROM jobs") );
			s.run("Admin /jobs set 1 type x");
			// Any type other than q is stored as normal.
			assertEquals( "normal", s.db("SELECT jobtype FROM jobs") );
			has( s.run("Admin /jobs set 1 timelimit 5"), TAG + "Time limit set" );
			assertEquals( "5", s.db("SELECT timelimit FROM jobs") );
			has( s.run( "Admin /jobs set 1 maxp 3", "Admin /jobs info 1" ), TAG + "Max workers set to 3", "Job max workers : 3" );
			assertEquals( "3", s.db("SELECT maxp FROM jobs") );
		}
	}

	@Test
	void setRefusesWhatItCannotUse() throws Exception {
		try( StandIn s = new StandIn() ){
			s.start("Vault");
			s.run( "join Admin", "perm Admin sj.admin", "Admin /jobs add Mine" );
			has( s.run("Admin /jobs set 1 colour red"), TAG + "No such flag" );
			has( s.run( "Admin /jobs set 1 item abc", "Admin /jobs set 1 inv 1-1;abc" ), TAG + "Invalid value" );
			// Both bad strings are refused whole, so money and inventory keep the empty value a
			// new job starts with.
			assertEquals( "", s.db("SELECT money FROM jobs") );
			assertEquals( "", s.db("SELECT inventory FROM jobs") );
			has( s.run("Admin /jobs set 9 wp"), TAG + "Job 9 not found" );
			has( s.run("Admin /jobs set 0 wp"), TAG + "Invalid job ID" );
			has( s.run("Admin /jobs set wp 1"), TAG + "Give the job ID first" );
			has( s.run("Admin /jobs set 1"), TAG + "Enter a job ID" );
			for( String flag : new String[]{ "item", "enter", "leave", "type", "timelimit", "maxp" } ){
				has( s.run("Admin /jobs set 1 " + flag), TAG + "Enter a value" );
			}
		}
	}

	@Test
	void listPagesFreeJobsHelpAndTheRest() throws Exception {
		try( StandIn s = new StandIn() ){
			s.start("Vault");
			s.run( "join Admin", "perm Admin sj.admin", "perm Admin sj.list", "perm Admin sj.free" );
			for( int i = 1; i <= 17; i++ ){
				s.run( "Admin /jobs add J" + i );
			}
			String first = s.run("Admin /jobs list");
			has( first, "page 1 of 2", "Job name : J1 - Job ID : 1", "Job name : J15 - Job ID : 15" );
			hasNot( first, "J16" );
			assertEquals( first, s.run("Admin /jobs list 1") );
			String second = s.run("Admin /jobs list 2");
			has( second, "page 2 of 2", "Job name : J16 - Job ID : 16", "Job name : J17 - Job ID : 17" );
			// The space after J1 keeps it from matching J16 and J17.
			hasNot( second, "J1 ", "J15" );
			has( s.run("Admin /jobs list 3"), TAG + "There is no such page" );
			s.run( "Admin /jobs set 1 wp", "Admin /jobs set 1 maxp 0" );
			String free = s.run("Admin /jobs free");
			has( free, "Job : 2 Name : J2 Workers : 0/1" );
			hasNot( free, "Job : 1 " );
			has( s.run("Admin /jobs help"), "/jobs list <page> - list the jobs", "/jobs clearworked - let everyone work again" );
			has( s.run("Admin /jobs wp"), TAG + "This does nothing" );
			has( s.run("Admin /jobs"), TAG + "Enter a parameter" );
		}
	}

	@Test
	void guardedCommandsNeedTheirNode() throws Exception {
		try( StandIn s = new StandIn() ){
			s.start("Vault");
			s.run( StandIn.MINE );
			s.run( "join Bob", "perm Bob sj.nolimit" );
			for( String c : new String[]{ "add X", "remove 1", "set 1 maxp 5", "info 1", "wp", "free", "list" } ){
				has( s.run("Bob /jobs " + c), "Bob < [Jobs] - You do not have permission" );
			}
			// The count and maxp are unchanged, so the refused add and set had no effect.
			assertEquals( "1", s.db("SELECT count(*) FROM jobs") );
			assertEquals( "1", s.db("SELECT maxp FROM jobs") );
			s.run( "join Eve", "Eve click 5 64 5", "Eve /jobs leave", "Bob /jobs clearworked" );
			assertEquals( "Eve", s.db("SELECT name FROM playersw") );
			s.run( "perm Bob sj.clearw", "Bob /jobs clearworked" );
			assertNull( s.db("SELECT name FROM playersw") );
		}
	}
}
