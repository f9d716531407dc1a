package hg.util;

import org.microemu.app.Headless;

/**
 * Starts MicroEmulator's headless environment (the default device, in-memory record stores) once
 * per test JVM, so tests can use the MIDP runtime: RecordStore, Image, Font.
 *
 * Use: call EmulatorTestSupport.start() first, e.g. in a @BeforeClass method. Record stores live
 * in memory for the whole run, so a test that needs an empty store deletes it itself.
 */
public final class EmulatorTestSupport {
	private static boolean started = false;

	public static synchronized void start() {
		if (!started) {
			Headless.main(new String[0]);
			started = true;
		}
	}
}
