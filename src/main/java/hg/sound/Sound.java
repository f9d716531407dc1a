/*
 * Holds the table of sound rows read from the resource /st and decides which sounds may play,
 * passing the Player work to an ISound backend that init builds by name. loadTable must run before
 * init, because the backend's constructor reads this table. Until init succeeds, backend is null
 * and the methods that test it do nothing. Requests go either straight to playSound or through the
 * 20-entry channelQueue, which tickQueue drains one sound per call by priority. The backend calls
 * onSoundEnd when a sound finishes, and onSoundEnd repeats or chains rows.
 */
package hg.sound;

import hg.util.Util;

import java.io.DataInputStream;
import java.io.InputStream;

import unnamed.HG;

public final class Sound {
	protected static int soundCount = 0;

	// 11 ints per sound: state, flags, format, priority, group, next sound,
	// an int read from the table, volume setting, unused, preload mode, alias
	protected static int[] table = null;

	private static ISound backend = null;
	/**
	 * The value -1 means no group; stopAll resets it, and onSoundEnd can change it when chaining.
	 */
	private static int currentGroup = -1;
	private static int lastSound = -1;

	private static int[][] channelQueue = null;

	/**
	 * A row whose flags byte is -1 reads no more bytes and gets format -1, so playSound ignores
	 * it. Every row starts in state -1 with preload mode 0. A read error is swallowed, and later
	 * rows keep zeros.
	 */
	public static final void loadTable() {
		try {
			DataInputStream dis = new DataInputStream(Util.openResource("/st"));
			soundCount = dis.readShort();
			table = new int[soundCount * 11];
			for (int i = 0; i < soundCount; i++) {
				int offset = i * 11;

				table[(offset + 1)] = (dis.readByte());
				if (table[(offset + 1)] != -1) {

					table[(offset + 2)] = dis.readByte();
					table[(offset + 3)] = dis.readByte();
					table[(offset + 4)] = dis.readByte();
					table[(offset + 5)] = dis.readByte();
					table[(offset + 6)] = dis.readInt();
					table[(offset + 7)] = dis.readByte();
					table[(offset + 9)] = 0;
					table[offset] = -1;
					table[(offset + 10)] = dis.readByte();
				} else {
					table[(offset + 1)] = 0;
					table[(offset + 2)] = -1;
					table[(offset + 3)] = 0;
					table[(offset + 4)] = -1;
					table[(offset + 5)] = -1;
					table[(offset + 6)] = -1;
					table[(offset + 7)] = -1;
					table[(offset + 9)] = 0;
					table[offset] = -1;
					table[(offset + 10)] = -1;
				}
			}
			dis.close();
		} catch (Throwable localThrowable) {
		}
	}

	public static void init() {
		try {
			// If this class cannot be built, backend stays null and play requests are ignored.
			backend = (ISound) Class.forName("hg.sound.JSR135SimuSound").newInstance();
			// Each entry is {sound id, ticks left}, and id -1 marks a free entry.
			channelQueue = new int[20][2];
			for (int i = 0; i < 20; i++) {
				channelQueue[i][0] = -1;
			}
		} catch (Throwable localThrowable) {
		}
	}

	/**
	 * Indices below 10 are padded with a zero: row 3 in MIDI opens /03.mid, and row 12 in WAV
	 * opens /12.wav.
	 */
	protected static InputStream openStream(int index) {
		int offset = index * 11;
		InputStream ret = null;
		try {
			String ext = null;
			switch (table[(offset + 2)]) {
				case 1:
					ext = ".mid";

					break;
				case 2:
					ext = ".amr";

					break;
				case 4:
					ext = ".mmf";

					break;
				case 6:
					ext = ".wav";

					break;
				case 7:
					ext = ".mp3";

					break;
			}
			String filePath = (index < 10 ? "/0" : "/") + index + ext;
			ret = Util.openResource(filePath);
		} catch (Throwable localThrowable) {
		}
		return ret;
	}

	public static void selectGroup(int group) {
		if (currentGroup != group) {
			// stopAll clears currentGroup, so the new group must be stored after it.
			stopAll();
			currentGroup = group;
			// Music starts only if setting 4 is above zero or setting 1 or 3 is nonzero. The group
			// is stored either way, so resumeAll can start it later.
			if (currentGroup != -1) {
				if ((HG.getSetting(4) > 0)
						|| (HG.getSetting(1) != 0) || (HG.getSetting(3) != 0)) {
					playRandomInGroup(currentGroup);
				}
			}
		}
	}

	public static int getCurrentGroup() {
		return currentGroup;
	}

	public static int getLastSound() {
		return lastSound;
	}

	/**
	 * Takes the first free entry and gives it two ticks of life; setting i = 20 ends the scan.
	 * When all 20 entries are in use, the request is dropped.
	 */
	public static void enqueue(int id) {
		if (backend != null) {
			for (int i = 0; i < 20; i++) {
				if (channelQueue[i][0] == -1) {
					channelQueue[i][0] = id;
					channelQueue[i][1] = 2;

					i = 20;
				}
			}
		}
	}

	/**
	 * Each call ages every entry and plays only the highest-priority one; on ties the earliest
	 * entry wins because the test is strict. An entry queued with 2 can be picked on the next two
	 * calls and is dropped on the third. Rows with negative priority never beat the starting -1,
	 * so they never play from here.
	 */
	public static void tickQueue() {
		if (backend != null) {
			int sndQueuePos = -1;

			int priority = -1;
			for (int i = 0; i < 20; i++) {
				if (channelQueue[i][0] >= 0) {
					channelQueue[i][1] -= 1;
					if (channelQueue[i][1] == -1) {
						channelQueue[i][0] = -1;
					} else if (table[(channelQueue[i][0] * 11 + 3)] > priority) {
						priority = table[(channelQueue[i][0] * 11 + 3)];
						sndQueuePos = i;
					}
				}
			}
			if (priority >= 0) {
				playSound(channelQueue[sndQueuePos][0]);
				channelQueue[sndQueuePos][0] = -1;
			}
		}
	}

	public static final void playSound(int index)

	{
		try {
			if (backend != null) {
				int index2 = index * 11;
				// Slot 10 redirects once to another row, which is then checked, played and
				// recorded instead.
				if (table[(index2 + 10)] != -1) {
					index = table[(index2 + 10)];
					index2 = index * 11;
				}
				if (table[(index * 11 + 2)] == -1) {
					return;
				}
				// When 0x10 and 0x20 are both set, the row plays if setting 4 or 5 is above zero.
				// Otherwise, when slot 7 holds 4 or 5, that one setting must be above zero.
				if ((table[(index2 + 1)] & 0x30) == 48) {
					if (Math.max(HG.getSetting(4),
							HG.getSetting(5)) <= 0) {
						return;
					}
				} else {
					if ((table[(index2 + 7)] == 4) && (
							HG.getSetting(4) <= 0)) {
						return;
					}
					if ((table[(index2 + 7)] == 5) && (
							HG.getSetting(5) <= 0)) {
						return;
					}
				}
				// State 0 means the row is already playing, so the same row never starts twice.
				if (table[index2] == 0) {
					return;
				}
				if ((table[(index * 11 + 1)] & 0x10) == 16) {
					// Do not start if a neighbouring sound of the same group is already playing
					int g = table[(index2 + 4)];
					int i;
					// Only rows that sit next to each other in the table with the same group
					// count; a row of that group beyond a row of another group does not block this
					// one.
					for (i = index2 - 11; i >= 0; i -= 11) {
						if (table[(i + 4)] != g) {
							break;
						}
						if (table[i] == 0) {
							return;
						}
					}
					i = table.length - 11;
					for (int j = index2 + 11; j <= i; j += 11) {
						if (table[(j + 4)] != g) {
							break;
						}
						if (table[j] == 0) {
							return;
						}
					}
				} else {
					// Sounds without 0x10 are capped at two at a time; a third request is dropped,
					// not queued.
					int c = 0;
					for (int i = 0; i < soundCount; i++) {
						if ((table[i * 11] == 0) && ((
								table[(i * 11 + 1)] & 0x10) != 16)) {
							c++;
						}
					}
					if (c >= 2) {
						return;
					}
				}
				backend.preparePlayer(index);
				backend.startPlayback(index);
				// This holds the row after the alias is resolved.
				lastSound = index;
			}
		} catch (Throwable localThrowable) {
		}
	}

	/**
	 * Members are counted, then the one at the position Util.random returns is played in table
	 * order. For example, with members at rows 2, 5 and 9, a value of 1 plays row 5; a value
	 * outside 0..num-1 plays nothing.
	 */
	public static final void playRandomInGroup(int group) {
		int num = 0;
		for (int i = 0; i < soundCount; i++) {
			if (table[(i * 11 + 4)] == group) {
				num++;
			}
		}
		if (num > 0) {
			num = Util.random(num);
			int id = 0;
			for (int i = 0; i < soundCount; i++) {
				if (table[(i * 11 + 4)] == group) {
					if (id == num) {
						playSound(i);
						break;
					}
					id++;
				}
			}
		}
	}

	/**
	 * Follows the alias as playSound does, so the row that actually played is the one stopped.
	 */
	public static final void stopSound(int index) {
		if (backend != null) {
			if (table[(index * 11 + 10)] != -1) {
				index = table[(index * 11 + 10)];
			}
			backend.stopPlayer(index);
			lastSound = -1;
		}
	}

	/**
	 * Only rows in state 0 are stopped; paused rows keep 3 and can still be resumed.
	 */
	public static final void stopAll() {
		if (backend != null) {
			for (int i = 0; i < soundCount; i++) {
				if (table[(i * 11)] == 0) {
					backend.stopPlayer(i);
				}
			}
			currentGroup = -1;
			lastSound = -1;
		}
	}

	public static final void pauseAll() {
		try {
			if (backend != null) {
				backend.pausePlayers();
			}
		} catch (Throwable localThrowable) {
		}
	}

	public static final void resumeAll() {
		try {
			if (backend != null) {
				backend.resumePlayers();
			}
			if (currentGroup != -1) {
				playRandomInGroup(currentGroup);
			}
		} catch (Throwable localThrowable) {
		}
	}

	public static void preloadPlayers() {
		try {
			backend.preloadAll();
		} catch (Throwable localThrowable) {
		}
	}

	/**
	 * This method and play call the backend without testing it, so they need a successful init.
	 */
	public static void updateVolume() {
		backend.resumeMusic();
	}

	public static void play(int type, int key) {
		backend.playEffect(type, key);
	}

	/**
	 * stopSound marks the row stopped and may free its player. Flag 0x8 repeats: a random member
	 * of the row's group, or the row itself when its group is -1. Slot 5 then chains to a next
	 * row; if that row has 0x8, its group becomes the current group.
	 */
	protected static void onSoundEnd(int index) {
		int offset = index * 11;
		stopSound(index);
		if ((table[(offset + 1)] & 0x8) != 0) {
			int grp;
			if ((grp = table[(offset + 4)]) != -1) {
				playRandomInGroup(grp);
			} else {
				playSound(index);
			}
		}
		if (table[(offset + 5)] != -1) {
			index = table[(offset + 5)];
			int nextGrp = table[(index * 11 + 4)];
			if ((table[(index * 11 + 1)] & 0x8) != 0) {
				currentGroup = nextGrp;
			}
			playSound(index);
		}
	}
}
