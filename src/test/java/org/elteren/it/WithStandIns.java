package org.elteren.it;

import org.elteren.standin.StandIn;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Base of the integration tests: the stand-in program runs in this process while a test class runs
 * (a subclass's own @BeforeClass runs after the start).
 */
abstract class WithStandIns {

	@BeforeClass
	public static void startStandIns() throws Exception {
		StandIn.start();
	}

	@AfterClass
	public static void stopStandIns() {
		StandIn.stop();
	}
}
