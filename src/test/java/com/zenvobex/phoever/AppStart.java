package com.zenvobex.phoever;

import org.junit.Test;

/**
 * The start (README): runs the API server replacement and starts the app from the launcher's
 * intent under Robolectric, printing each screen it reaches until HomeActivity.
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		// Fails with a timeout or assertion if the splash does not lead to MainActivity and then
		// HomeActivity.
		launch();
	}
}
