package server;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.URI;

/** Starts the server stand-in once for the whole test run, at the address the tiiku.server setting names. */
public class StandIn {
	public static void start() throws IOException {
		try {
			StandInServer.start(URI.create(System.getProperty("tiiku.server")).getPort(), new File("stubs/server/data"));
		} catch (BindException alreadyRunning) {
			// started by an earlier test (Robolectric loads classes again for each sandbox)
		}
	}
}
