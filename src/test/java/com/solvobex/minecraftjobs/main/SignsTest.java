/*
 * Checks how the plugin rewrites, refuses and removes the signs that players place. It judges each
 * case by the text the sign shows afterwards, its four lines joined by |, and by the jobsigns
 * table.
 */
package com.solvobex.minecraftjobs.main;

import static com.solvobex.minecraftjobs.main.StandIn.has;
import static com.solvobex.minecraftjobs.main.StandIn.hasNot;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class SignsTest {

	@Test
	void jobAndPayoutSignsAndBreakingAJobSign() throws Exception {
		try( StandIn s = new StandIn() ){
			s.start("Vault");
			// The typed [JOBS]||1| is rewritten with a [Job] header, and the job's name takes the
			// place of its id.
			has( s.run( StandIn.MINE ), "Admin < [Jobs] - Sign created", "Sign at world 5.0 64.0 5.0: [Job]||Mine|" );
			assertEquals( "world/5.0/64.0/5.0", s.db("SELECT location FROM jobsigns WHERE job=1") );
			// A payout sign keeps the job id on its fourth line.
			has( s.run("Admin sign 6 64 5 [payout]||1|"), "Sign at world 6.0 64.0 5.0: [Payout]||Mine|1" );
			has( s.run("Admin break 5 64 5"), "Job signs loaded, found 0 job signs" );
			assertNull( s.db("SELECT * FROM jobsigns") );
			// Breaking the payout sign does not reload the jobs.
			hasNot( s.run("Admin break 6 64 5"), "Jobs loaded" );
		}
	}

	@Test
	void badSignsAreRefused() throws Exception {
		try( StandIn s = new StandIn() ){
			s.start("Vault");
			s.run( StandIn.MINE );
			for( String header : new String[]{ "[JOBS]", "[payout]" } ){
				has( s.run("Admin sign 7 64 7 " + header + "||9|"), "Admin < [Jobs] - Invalid job ID", "Sign at world 7.0 64.0 7.0: |||" );
				has( s.run("Admin sign 7 64 7 " + header + "|||"), "Sign at world 7.0 64.0 7.0: |Error|Bad format|" );
			}
			// Headers typed in their already-rewritten form are not accepted, and the sign is
			// blanked.
			has( s.run( "Admin sign 7 64 7 [Job]||Mine|" ), "Sign at world 7.0 64.0 7.0: |||" );
			has( s.run( "Admin sign 7 64 7 [Payout]||Mine|1" ), "Sign at world 7.0 64.0 7.0: |||" );
			s.run("join Bob");
			has( s.run("Bob sign 8 64 8 [JOBS]||1|"), "Bob < [Jobs] - You may not create this sign", "Sign at world 8.0 64.0 8.0: |||" );
			has( s.run("Bob sign 8 64 8 [payout]||1|"), "Bob < [Jobs] - You may not create this sign", "Sign at world 8.0 64.0 8.0: |||" );
			assertEquals( "1", s.db("SELECT count(*) FROM jobsigns") );
		}
	}
}
