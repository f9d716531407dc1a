package hg.sound;

import static org.junit.Assert.assertEquals;

import hg.util.EmulatorTestSupport;

import org.junit.Test;

import unnamed.HG;

/** Reads the shipped /st: rows 0 and 2 music (groups 1 and 2), 1 and 3-6 empty, 7-25 effects. */
public class SoundTest {
	@Test
	public void loadTableReadsEmptyAndFullRowsOfSt() {
		Sound.loadTable();
		assertEquals(26, Sound.soundCount);
		assertEquals(26 * 11, Sound.table.length);
		// an empty row (flags byte -1, one byte): no format, group, follow-up or alias
		int row = 1 * 11;
		assertEquals(-1, Sound.table[row]);
		assertEquals(0, Sound.table[row + 1]);
		assertEquals(-1, Sound.table[row + 2]);
		assertEquals(-1, Sound.table[row + 4]);
		assertEquals(-1, Sound.table[row + 5]);
		assertEquals(-1, Sound.table[row + 10]);
		// a full row (11 bytes) after it: MIDI music of group 2, volume from setting 4
		row = 2 * 11;
		assertEquals(-1, Sound.table[row]);
		assertEquals(0x18, Sound.table[row + 1]);
		assertEquals(1, Sound.table[row + 2]);
		assertEquals(2, Sound.table[row + 4]);
		assertEquals(4, Sound.table[row + 7]);
		assertEquals(-1, Sound.table[row + 10]);
		// the last row is still in step: a MIDI effect, volume from setting 5
		row = 25 * 11;
		assertEquals(1, Sound.table[row + 2]);
		assertEquals(5, Sound.table[row + 7]);
	}

	@Test
	public void volumeChangeWithNoMusicPlayingAndItsVolumeAtZeroStartsNothing() {
		EmulatorTestSupport.start();
		Sound.loadTable();
		Sound.init();
		HG.setSetting(4, 0);
		// the music slider's call (type 4) for music row 0, which cannot start at volume 0
		Sound.play(4, 0);
		assertEquals(-1, Sound.getLastSound());
	}
}
