/*
 * Plays each sound row through its own JSR-135 Player, under the control of Sound. Sound decides
 * whether a row may play and then calls preparePlayer followed by startPlayback. This class
 * creates, starts, stops and closes the Player, and writes the row's state slot: 0 after a start,
 * 1 after a stop and 3 when paused. The int table is the same array Sound loaded, so
 * Sound.loadTable must run before the constructor. Player events return through playerUpdate,
 * which passes end-of-media to Sound.onSoundEnd and tears the player down on error.
 */
package hg.sound;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

import unnamed.HG;

public class JSR135SimuSound
		implements ISound, PlayerListener {
	/**
	 * Both fields are static, so each new instance repoints them for every instance.
	 */
	private static int[] table = null;
	private static Player[] players = null;

	public JSR135SimuSound() {
		table = Sound.table;
		// There is one player slot per 11-int row; for example, a 330-int table gives 30 slots.
		players = new Player[table.length / 11];
	}

	/**
	 * Marks the row stopped even when it has no player, and stops a running player. The player is
	 * freed unless flag 0x2 is set; a kept player is left for the next startPlayback to start
	 * again.
	 */
	public final void stopPlayer(int index)

	{
		try {
			int offset = index * 11;
			Player p = players[index];
			table[offset] = 1;
			if ((p != null)
					&& (p.getState() != Player.CLOSED)) {
				if (p.getState() == Player.STARTED) {
					p.stop();
				}
				if ((table[(offset + 1)] & 0x2) == 0) {
					releasePlayer(index);
				}
			}
		} catch (Throwable localThrowable) {
		}
	}

	/**
	 * Removing the listener first keeps this closing player from reaching playerUpdate, and
	 * nulling the slot lets the next preparePlayer build a new one.
	 */
	private void releasePlayer(int index)

	{
		try {
			Player p;
			if ((p = players[index]) != null) {
				p.removePlayerListener(this);
				// Deallocating first drops a prefetched player to REALIZED, so the close below also
				// applies.
				if (p.getState() == Player.PREFETCHED) {
					p.deallocate();
				}
				if ((p.getState() == Player.REALIZED) || (p.getState() == Player.UNREALIZED)) {
					p.close();
				}
				players[index] = null;
			}
		} catch (Throwable localThrowable) {
		}
	}

	/**
	 * Builds a player only for an empty slot. The format slot picks the MIME type, a format
	 * outside the listed ones passes a null type, and Sound.openStream supplies the data.
	 */
	public final void preparePlayer(int index)

	{
		try {
			int offset = index * 11;
			int flags = table[(offset + 1)];
			Player p = players[index];
			if ((p == null)
					&& (flags != -1)) {
				String contentType = null;

				switch (table[(offset + 2)]) {
					case 1:
						contentType = "audio/midi";

						break;
					case 2:
						contentType = "audio/amr";

						break;
					case 4:
						contentType = "audio/mmf";

						break;
					case 6:
						contentType = "audio/x-wav";

						break;
					case 7:
						contentType = "audio/mpeg";

						break;
				}
				players[index] = (p = Manager.createPlayer(
						Sound.openStream(index), contentType));
				// Each step has its own try, so a failed realize or prefetch still leaves the
				// player stored, listened to and set to one pass; startPlayback starts it only if
				// it reached PREFETCHED.
				try {
					p.realize();
				} catch (Throwable localThrowable1) {
				}
				try {
					p.prefetch();
				} catch (Throwable localThrowable2) {
				}
				try {
					// This gives one pass per start; repeats come from Sound.onSoundEnd when flag
					// 0x8 is set.
					p.setLoopCount(1);
				} catch (Throwable localThrowable3) {
				}
				p.addPlayerListener(this);
			}
		} catch (Throwable localThrowable4) {
		}
	}

	public final void startPlayback(int index)

	{
		try {
			Player p;
			int state = 0;
			// This returns when the player exists and is STARTED, the only state not listed, so a
			// running sound is not restarted.
			if (((p = players[index]) != null)
					&& ((state = p.getState()) != Player.CLOSED) && (state != Player.PREFETCHED)
					&& (state != Player.REALIZED) && (state != Player.UNREALIZED)) {
				return;
			}
			// An empty slot here means preparePlayer made no player, so there is nothing to start.
			if (p == null) {
				return;
			}
			try {
				if ((state != Player.PREFETCHED) && (state != Player.CLOSED) && (state != Player.STARTED)) {
					preparePlayer(index);
				}
			} catch (Throwable localThrowable) {
			}
			if (p == null) {
				return;
			}
			// Only a PREFETCHED player is started; a CLOSED or unprefetched one stays silent and
			// its state slot is left as it was.
			if (p.getState() == Player.PREFETCHED) {
				VolumeControl vc = null;
				try {
					int index2 = index * 11;
					if (table[(index2 + 7)] != -1) {
						int vol = 0;
						// Rows with both 0x10 and 0x20 set take the louder of settings 4 and 5, so
						// settings 40 and 70 give level 70. Other rows use the setting whose
						// number is in slot 7.
						if ((table[(index2 + 1)] & 0x30) == 48) {
							vol = Math.max(HG.getSetting(4),
									HG.getSetting(5));
						} else {
							vol = HG.getSetting((byte) table[(index2 + 7)]);
						}
						vc = (VolumeControl) p.getControl("VolumeControl");
						vc.setLevel(vol);
					}
				} catch (Throwable localThrowable1) {
				}
				p.start();
				// This is written only after start returns, so state 0 marks only players that
				// really started.
				table[(index * 11)] = 0;
			}
		} catch (MediaException me) {
			// A failed start leaves the row marked stopped and its player closed, so the next
			// playSound builds a fresh one.
			stopPlayer(index);
			releasePlayer(index);
		} catch (Throwable th) {
		}
	}

	/**
	 * stopSound writes state 1 through stopPlayer, so the paused mark 3 must be written after it
	 * or it would be overwritten.
	 */
	public final void pausePlayers() {
		for (int i = 0; i < Sound.soundCount; i++) {
			if (table[(i * 11)] == 0) {
				Sound.stopSound(i);
				table[(i * 11)] = 3;
			}
		}
	}

	public final void resumePlayers() {
		for (int i = 0; i < Sound.soundCount; i++) {
			// playSound treats only 0 as playing, so a row at 3 can start again. If playSound
			// refuses it, it stays at 3 and a later resume tries again.
			if (table[(i * 11)] == 3) {
				Sound.playSound(i);
			}
		}
	}

	public void playerUpdate(Player player, String con, Object obj) {
		try {
			int i = -1;
			// The row is found by identity among the first soundCount slots; events from a player
			// not stored there are ignored.
			for (int i2 = 0; i2 < Sound.soundCount; i2++) {
				if (players[i2] == player) {
					i = i2;

					break;
				}
			}
			if (i != -1) {
				// END_OF_MEDIA hands the row to Sound.onSoundEnd, which stops it and may repeat or
				// chain; ERROR closes the player.
				if (con.equals(PlayerListener.END_OF_MEDIA)) {
					Sound.onSoundEnd(i);
				}
				if (con.equals(PlayerListener.ERROR)) {
					stopPlayer(i);
					releasePlayer(i);
					return;
				}
			}
		} catch (Throwable localThrowable) {
		}
	}

	/**
	 * For type 4, the volume of the first playing row with flag 0x10 is set again from the setting
	 * named in its slot 7, even for 0x30 rows. When no such row plays, key is played first and
	 * gets that treatment instead. Other types just play key.
	 */
	public final void playEffect(int type, int key) {
		int offset = -1;

		Player p = null;
		switch (type) {
			case 4:
				for (int i = 0; i < players.length; i++) {
					if ((table[(i * 11)] == 0) && ((
							table[(i * 11 + 1)] & 0x10) != 0)) {
						offset = i;

						break;
					}
				}
				if (offset == -1) {
					offset = key;
					Sound.playSound(key);
				}
				if (offset != -1) {
					int i = offset * 11;
					// no player when the sound did not start (volume 0, or an alias row played)
					if (table[(i + 7)] != -1 && players[offset] != null) {
						p = players[offset];
						VolumeControl vc = (VolumeControl) p.getControl(
								"VolumeControl");
						vc.setLevel(
								HG.getSetting((byte) table[(i + 7)]));
					}
				}
				break;
			default:
				Sound.playSound(key);
		}
	}

	/**
	 * Slot 9 chooses per row: 0 closes and drops any player, and 1 builds one ahead of play.
	 */
	public final void preloadAll() {
		for (int i = 0; i < players.length; i++) {
			int offset = i * 11;
			if (table[(offset + 9)] == 0) {
				if (players[i] != null) {
					players[i].close();
				}
				players[i] = null;
			} else if ((table[(offset + 9)] == 1)
					&& (players[i] == null)) {
				preparePlayer(i);
			}
			// Progress runs from 85 up to below 100 in integer steps; for example, with 30 rows, i
			// = 10 reports 85 + 150/30 = 90.
			HG.setLoadProgress(85 + i * 15 / players.length);
		}
	}

	/**
	 * With setting 4 above zero, this sets the volume of the first playing 0x10 row again and asks
	 * for a random sound of the current group. playSound may refuse that sound, for example when
	 * the pick is already playing. Otherwise everything stops, which also clears the current
	 * group.
	 */
	public final void resumeMusic() {
		if (HG.getSetting(4) > 0) {
			int offset = -1;

			Player p = null;
			for (int i = 0; i < players.length; i++) {
				if ((table[(i * 11)] == 0) && ((
						table[(i * 11 + 1)] & 0x10) != 0)) {
					offset = i;

					break;
				}
			}
			if (offset != -1) {
				int i = offset * 11;
				if (table[(i + 7)] != -1) {
					p = players[offset];
					VolumeControl vc = (VolumeControl) p.getControl(
							"VolumeControl");
					vc.setLevel(HG.getSetting((byte) table[(i + 7)]));
				}
			}
			Sound.playRandomInGroup(Sound.getCurrentGroup());
		} else {
			Sound.stopAll();
		}
	}
}
