/*
 * Follows players through a job: taking it at a sign, having the kit swapped in for their
 * inventory, being paid on leaving, the worked list, and each way a job ends. Most tests start
 * from twoJobs, which adds a quest job beside Mine. They compare StandIn.run output with the
 * position and inventory lines that the inv command prints.
 */
package com.solvobex.minecraftjobs.main;

import static com.solvobex.minecraftjobs.main.StandIn.has;
import static com.solvobex.minecraftjobs.main.StandIn.hasNot;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class WorkTest {

	/**
	 * Position lines for where a newly joined player stands and for the shared workplace of both
	 * jobs; inv prints items as id:data x amount.
	 */
	private static final String AT_HOME = "is at world 0.0 64.0 0.0 and holds ";
	private static final String AT_WORK = "is at world 100.0 70.0 100.0 and holds ";

	/** Mine, and job 2 "Quest", a quest job at the same place with its sign at 6 64 6. */
	private static StandIn twoJobs( String config ) throws Exception {
		StandIn s = new StandIn();
		if( config != null ){
			s.config( config );
		}
		s.start("Vault");
		s.run( StandIn.MINE );
		s.run( "Admin /jobs add Quest", "Admin /jobs set 2 type q", "Admin goto 100 70 100", "Admin /jobs set 2 wp", "Admin /jobs set 2 item 4-1",
				"Admin /jobs set 2 leave Done", "Admin sign 6 64 6 [JOBS]||2|", "Admin sign 7 64 7 [payout]||2|", "join Bob", "Bob give 1 10" );
		return s;
	}

	@Test
	void takingAJob() throws Exception {
		try( StandIn s = twoJobs(null) ){
			// The double space comes from the stored enter message, which ends in a space. Bob's
			// own items are replaced by the 270-1 kit.
			has( s.run( "Bob /jobs time", "Bob click 5 64 5", "Bob inv" ), "Bob < [Jobs] - You can work now", "Bob < [Jobs] - Welcome  .Type /jobs leave to leave the job", "Bob " + AT_WORK + "[270:0x1]" );
			has( s.run( "Admin /jobs add Farm", "join Eve", "Eve click 5 64 5" ), "Eve < [Jobs] - This job is full" );
			// Quest has no kit, so Eve keeps her own items while she works.
			has( s.run( "Eve give 1 3", "Eve click 6 64 6", "Eve inv" ), "Eve " + AT_WORK + "[1:0x3]" );
			s.run( "Bob /jobs leave", "Eve goto 7 64 7", "Eve click 7 64 7" );
			String worked = s.run( "Bob click 5 64 5", "Bob /jobs time", "Bob /remtime", "Bob inv" );
			// The whole output is matched in order: the click refusal, then the same wait from
			// both /jobs time and /remtime, then Bob back with his own items.
			assertTrue( worked.matches("(?s)Bob < You have already worked, you can work again in \\d+h \\d+m\n" +
					"(Bob < \\[Jobs\\] - You can work again in \\d+h \\d+m\n){2}Bob " + AT_HOME + "\\[1:0x10\\]\n"), worked );
			s.run( "perm Admin sj.clearw", "Admin /jobs clearworked" );
			has( s.run( "Bob click 5 64 5", "Eve click 6 64 6" ), "Bob < [Jobs] - Welcome", "Eve < [Jobs] -" );
		}
	}

	@Test
	void aFreeJobSignTakesAFreeSlot() throws Exception {
		try( StandIn s = new StandIn() ){
			// A [Job] sign that names no job, in place before the start. Clicking it gives a free
			// slot in Mine, the only job.
			Files.writeString( new File( s.dir, "signs.txt" ).toPath(), "9 64 9 [Job]|||\n" );
			s.start("Vault");
			s.run( StandIn.MINE );
			s.run( "Admin /jobs set 1 maxp 2", "join Bob", "join Eve", "join Carl", "Bob click 9 64 9" );
			// Mine's two slots go to Bob and Eve, so Carl is refused.
			has( s.run( "Eve click 9 64 9", "Carl click 9 64 9" ), "Eve < [Jobs] - Welcome", "Carl < [Jobs] - All jobs are actually occupied" );
		}
	}

	@Test
	void leavingByCommandAndPayoutSign() throws Exception {
		try( StandIn s = twoJobs(null) ){
			// Starting from 3 64 3 makes that the place Bob is returned to.
			s.run( "Bob goto 3 64 3", "Bob click 5 64 5", "Bob give 4 10", "Bob give 35:14 2", "Bob give 35 5" );
			has( s.run( "Bob click 7 64 7" ), "Bob < [Jobs] - This is not a quest job" );
			// The pay string 4-0.5;35:14-2 gives 10 × 0.5 + 2 × 2 = 9.0; item 35 without data 14
			// earns nothing.
			has( s.run( "Bob /jobs leave", "Bob inv", "money Bob" ), "Bob < [Jobs] - Bye", "Bob < [Jobs] - You earned 9.0 Dollars", "Bob is at world 3.0 64.0 3.0 and holds [1:0x10]", "Bob has 9.0 (Vault)" );
			assertEquals( "Bob", s.db("SELECT name FROM playersw") );
			s.run( "join Eve", "perm Eve sj.nolimit", "Eve click 5 64 5" );
			has( s.run( "Eve /leavejob", "Eve inv" ), "Eve < [Jobs] - Bye", "Eve " + AT_HOME + "[]" );
			// With sj.nolimit, Eve is not added to the worked list.
			assertNull( s.db("SELECT name FROM playersw WHERE name='Eve'") );
			s.run( "Eve click 6 64 6", "Eve give 4 3" );
			// Neither command ends a quest job.
			has( s.run( "Eve /jobs leave", "Eve /leavejob", "Eve inv" ), "Eve " + AT_WORK + "[4:0x3]" );
			// Only the payout sign ends it: 3 × 1.0 = 3.0, and Eve keeps the items she gathered.
			has( s.run( "Eve click 7 64 7", "Eve inv", "money Eve" ), "Eve < [Jobs] - Done", "Eve < [Jobs] - You earned 3.0 Dollars", "Eve " + AT_HOME + "[4:0x3]", "Eve has 3.0 (Vault)" );
		}
	}

	@Test
	void leavingByTimeLimitQuitAndStop() throws Exception {
		try( StandIn s = twoJobs(null) ){
			s.run( "Admin /jobs set 1 timelimit 5", "Bob click 5 64 5", "Bob give 4 2" );
			// With a limit of 5 minutes, nothing happens after 4. After the fifth the job ends and
			// pays 2 × 0.5 = 1.0.
			hasNot( s.run( "wait 4" ), "Bob <" );
			has( s.run( "wait 1", "Bob inv" ), "Bob < [Jobs] - You earned 1.0 Dollars", "Bob " + AT_HOME + "[1:0x10]" );
			s.run( "join Eve", "Eve click 6 64 6", "Eve give 4 2", "Eve quit" );
			has( s.run( "money Eve" ), "Eve has 2.0 (Vault)" );
			s.run( "join Carl", "Carl click 6 64 6", "Carl give 4 4" );
			has( s.stop(), "Carl < [Jobs] - You earned 4.0 Dollars" );
		}
		// With givemoneyd false, quitting pays nothing.
		try( StandIn s = twoJobs("clearinterval: 60\ngivemoneyd: false\njoblimit: -1\nsecurity: permissions\n") ){
			s.run( "Bob click 5 64 5", "Bob give 4 2", "Bob quit" );
			has( s.run( "money Bob" ), "Bob has 0.0 (Vault)" );
		}
	}

	@Test
	void whileWorkingOtherCommandsAreRefused() throws Exception {
		try( StandIn s = twoJobs(null) ){
			s.run( "Bob click 5 64 5" );
			String refused = s.run( "Bob /jobs time", "Bob /help" );
			has( refused, "Bob < [Jobs] - You are working; use /jobs leave first" );
			hasNot( refused, "Unknown command", "You can work" );
			has( s.run( "Bob /jobs leave" ), "Bob < [Jobs] - You earned" );
			s.run( "Admin click 6 64 6" );
			has( s.run( "Admin /jobs add Farm" ), "Admin < [Jobs] - Job created" );
		}
	}

	@Test
	void clearCycleLetsPlayersWorkAgain() throws Exception {
		try( StandIn s = twoJobs("clearinterval: 60\ngivemoneyd: true\njoblimit: -1\nsecurity: permissions\n") ){
			s.run( "Bob click 5 64 5", "Bob /jobs leave" );
			has( s.run( "wait 59", "Bob click 5 64 5" ), "Bob < You have already worked" );
			has( s.run( "wait 1" ), "* [Jobs] - Everyone can work again; the next clear is in 60 minutes" );
			has( s.run( "Bob click 5 64 5" ), "Bob < [Jobs] - Welcome" );
		}
	}

	@Test
	void singleEntryPayAndKitStrings() throws Exception {
		try( StandIn s = twoJobs(null) ){
			s.run( "Admin /jobs set 1 item 35:14-2", "Admin /jobs set 1 inv 35-14-3" );
			// Kit items count toward pay: 3 × 2 = 6.0.
			has( s.run( "Bob click 5 64 5", "Bob inv", "Bob /jobs leave" ), "Bob " + AT_WORK + "[35:14x3]", "You earned 6.0 Dollars" );
			s.run( "Admin /jobs set 1 item 4-0.5", "Admin /jobs set 1 inv 0-0", "join Eve", "Eve click 5 64 5" );
			// A kit of 0-0 gives an empty inventory, and only item 4 is now paid: 3 × 0.5 = 1.5.
			has( s.run( "Eve inv", "Eve give 4 3", "Eve give 35:14 1", "Eve /jobs leave" ), "Eve " + AT_WORK + "[]", "You earned 1.5 Dollars" );
		}
	}
}
