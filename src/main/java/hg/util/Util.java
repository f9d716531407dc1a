package hg.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.rms.RecordStore;

/**
 * Shared helpers of the hg.* code: one random generator (seedable for deterministic runs),
 * sine and cosine in 16.16 fixed point with 512 steps a turn, integer square root, clamping,
 * resource opening, and records 0..14 kept one per RecordStore ("hg" + number, one record each).
 */
public final class Util {
	private static Random random = new Random();

	// Sine of a quarter turn, 129 entries for angles 0..128, 65536 standing for one.
	private static int[] sineTable = null;

	private static int openRecordId = -1;
	private static ByteArrayOutputStream recordBuffer = null;

	/** A value in [0, n); 0 when n is 0 or less (callers pass differences that may be). */
	public static int random(int n) {
		if (n <= 0) {
			return 0;
		}
		return random.nextInt(n);
	}

	public static void setSeed(int seed) {
		random.setSeed(seed);
	}

	/** Back to unpredictable numbers after a seeded run. */
	public static void resetRandom() {
		random = new Random();
	}

	/** angle: 512 a turn (any int); result: 16.16 fixed point, 65536 = 1. */
	public static int sin(int angle) {
		if (sineTable == null) {
			sineTable = new int[129];
			for (int i = 0; i <= 128; i++) {
				sineTable[i] = (int) Math.floor(Math.sin(i * Math.PI / 256) * 65536 + 0.5);
			}
		}
		angle &= 511;
		if (angle < 128) {
			return sineTable[angle];
		}
		if (angle < 256) {
			return sineTable[256 - angle];
		}
		if (angle < 384) {
			return -sineTable[angle - 256];
		}
		return -sineTable[512 - angle];
	}

	public static int cos(int angle) {
		return sin(angle + 128);
	}

	/** Integer square root (rounded down); 0 for v of 0 or less. */
	public static int sqrt(int v) {
		int r = 0;
		int bit = 1 << 30;
		while (bit > v) {
			bit >>= 2;
		}
		while (bit != 0) {
			if (v >= r + bit) {
				v -= r + bit;
				r = (r >> 1) + bit;
			} else {
				r >>= 1;
			}
			bit >>= 2;
		}
		return r;
	}

	/** v limited to 0..max; with max below 0 the lower bound wins, giving 0. */
	public static int clamp(int v, int max) {
		return Math.max(Math.min(v, max), 0);
	}

	public static InputStream openResource(String path) {
		return Util.class.getResourceAsStream(path);
	}

	/** Starts writing record id; closeRecordOutput stores what was written. */
	public static DataOutputStream openRecordOutput(int id) {
		openRecordId = id;
		recordBuffer = new ByteArrayOutputStream();
		return new DataOutputStream(recordBuffer);
	}

	public static void closeRecordOutput() {
		try {
			byte[] data = recordBuffer.toByteArray();
			RecordStore rs = RecordStore.openRecordStore("hg" + openRecordId, true);
			try {
				if (rs.getNumRecords() == 0) {
					rs.addRecord(data, 0, data.length);
				} else {
					rs.setRecord(1, data, 0, data.length);
				}
			} finally {
				rs.closeRecordStore();
			}
		} catch (Exception e) {
		}
		openRecordId = -1;
		recordBuffer = null;
	}

	public static DataInputStream openRecordInput(int id) throws Exception {
		RecordStore rs = RecordStore.openRecordStore("hg" + id, false);
		try {
			return new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
		} finally {
			rs.closeRecordStore();
		}
	}

	public static boolean recordExists(int id) {
		try {
			RecordStore rs = RecordStore.openRecordStore("hg" + id, false);
			int n = rs.getNumRecords();
			rs.closeRecordStore();
			return n > 0;
		} catch (Exception e) {
			return false;
		}
	}

	/** A missing record is not an error. */
	public static void deleteRecord(int id) {
		try {
			RecordStore.deleteRecordStore("hg" + id);
		} catch (Exception e) {
		}
	}
}
