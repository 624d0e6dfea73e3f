package com.solvobex.minecraftjobs.main;

import static com.solvobex.minecraftjobs.main.StandIn.has;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** A job taken and left, paid and permitted through each economy and permission backend. */
class BackendsTest {

	/**
	 * Ten of item 4 at 0.5 each pay 5.0.
	 */
	private static final String[] WORK = { "join Bob", "Bob click 5 64 5", "Bob give 4 10", "Bob /jobs leave", "money Bob" };

	@Test
	void vault() throws Exception {
		try( StandIn s = new StandIn() ){
			// Vault alone supplies both the economy and the permissions.
			has( s.start("Vault"), "Using Stand-in economy as money plugin", "Using permissions (Found using Vault : Stand-in permissions)" );
			has( s.run( StandIn.MINE ), "Admin < [Jobs] - Sign created" );
			has( s.run( WORK ), "Bob < [Jobs] - You earned 5.0 Dollars", "Bob has 5.0 (Vault)" );
		}
	}

	@Test
	void iConomyAndPermissionsEx() throws Exception {
		try( StandIn s = new StandIn() ){
			has( s.start( "iConomy", "PermissionsEx" ), "Using iConomy as money plugin", "[PermissionEx] 1.19 hooked.", "Using PermissionsEx as permission plugin" );
			has( s.run( StandIn.MINE ), "Admin < [Jobs] - Sign created" );
			has( s.run( WORK ), "Bob < [Jobs] - You earned 5.0 Dollars", "Bob has 5.0 (iConomy)" );
			// Eve has no nodes, so PermissionsEx refuses her.
			has( s.run( "join Eve", "Eve /jobs add X" ), "Eve < [Jobs] - You do not have permission" );
		}
	}

	@Test
	void opChecks() throws Exception {
		try( StandIn s = new StandIn() ){
			// security without "perm" uses OP, even where a permission plugin is there.
			s.config("clearinterval: 60\ngivemoneyd: true\njoblimit: -1\nsecurity: op\n");
			has( s.start("Vault"), "Using OP for admin commands" );
			has( s.run( "join Eve", "Eve /jobs add X", "Eve sign 8 64 8 [JOBS]||1|" ), "Eve < [Jobs] - You do not have permission", "Eve < [Jobs] - You may not create this sign" );
			String[] mine = StandIn.MINE.clone();
			// MINE is copied, so Admin joins as op here and other tests still get the shared MINE.
			mine[0] = "join Admin op";
			has( s.run( mine ), "Admin < [Jobs] - Job created", "Admin < [Jobs] - Sign created" );
			// Bob holds no node, yet he takes the job and is paid.
			has( s.run( WORK ), "Bob has 5.0 (Vault)" );
			// An op is not marked as worked.
			s.run( "Admin click 5 64 5", "Admin /jobs leave" );
			assertEquals( "Bob", s.db("SELECT group_concat(name) FROM playersw") );
		}
		try( StandIn s = new StandIn() ){
			// Asked for permissions with no permission plugin, it falls back to OP.
			has( s.start("iConomy"), "Cannot setup permissions!" );
			has( s.run( "join Admin op", "Admin /jobs add X" ), "Admin < [Jobs] - Job created" );
		}
	}
}
