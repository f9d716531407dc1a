/*
 * Tests Util's fixed point trigonometry, seeded random numbers and numbered record storage, all
 * inside the headless emulator started once for the class.
 */
package hg.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

public class UtilTest {
	@BeforeClass
	public static void startEmulator() {
		EmulatorTestSupport.start();
	}

	@Test
	public void sineAndCosineUse512StepsATurnIn16_16FixedPoint() {
		assertEquals(0, Util.sin(0));
		assertEquals(65536, Util.sin(128));
		assertEquals(0, Util.sin(256));
		assertEquals(-65536, Util.sin(384));
		// 64 steps is an eighth turn: 65536 times sin 45 degrees is 46340.95, rounded to 46341.
		assertEquals(46341, Util.sin(64));
		assertEquals(-46341, Util.sin(320));
		assertEquals(65536, Util.cos(0));
		assertEquals(-65536, Util.cos(256));
		// angles of a turn or more wrap, as ProjectileManager never resets its angle
		assertEquals(Util.sin(64), Util.sin(512 + 64));
		// -64 and 448 differ by 512, one full turn.
		assertEquals(Util.sin(448), Util.sin(-64));
	}

	@Test
	public void randomWithBoundZeroOrLessIsZero() {
		assertEquals(0, Util.random(0));
		assertEquals(0, Util.random(-5));
	}

	@Test
	public void sameSeedGivesSameNumbersInRange() {
		Util.setSeed(1337);
		int[] first = new int[20];
		for (int i = 0; i < first.length; i++) {
			first[i] = Util.random(12);
			assertTrue(first[i] >= 0 && first[i] < 12);
		}
		// Setting the same seed again must replay the same twenty numbers.
		Util.setSeed(1337);
		for (int i = 0; i < first.length; i++) {
			assertEquals(first[i], Util.random(12));
		}
		// Clears the fixed seed so later tests don't draw from a replayed sequence.
		Util.resetRandom();
	}

	@Test
	public void recordIsWrittenReadBackAndReplaced() throws Exception {
		// Record stores outlive each test in the emulator's memory, so the slot is emptied first.
		Util.deleteRecord(3);
		assertFalse(Util.recordExists(3));

		DataOutputStream dos = Util.openRecordOutput(3);
		dos.writeInt(42);
		dos.writeUTF("slot");
		Util.closeRecordOutput();
		assertTrue(Util.recordExists(3));
		assertEquals(42, Util.openRecordInput(3).readInt());

		// a second save of the same record replaces the first
		Util.openRecordOutput(3).writeInt(7);
		Util.closeRecordOutput();
		assertEquals(7, Util.openRecordInput(3).readInt());
		// Record 4 was never written, so saving record 3 leaves other slots untouched.
		assertFalse(Util.recordExists(4));
	}

	@Test
	public void deletedRecordIsGoneAndDeletingAgainIsHarmless() {
		Util.openRecordOutput(0);
		Util.closeRecordOutput();
		Util.deleteRecord(0);
		assertFalse(Util.recordExists(0));
		// Deleting an absent record must not throw, or this test fails.
		Util.deleteRecord(0);
	}

	@Test(expected = Exception.class)
	public void readingAMissingRecordThrows() throws Exception {
		Util.deleteRecord(14);
		// Opening a record that does not exist throws instead of returning an empty stream.
		Util.openRecordInput(14);
	}
}
