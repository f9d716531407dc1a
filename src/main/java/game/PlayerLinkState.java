/*
 * Keeps, for each of 50 indexes, random pairings of level unit and building ids with config slots,
 * plus packed per-id flag bits, and applies them to a Level. On the first assignLinks call for an
 * index (global bit index + 550 clear) it draws the pairings and marks the bit. Every call then
 * reattaches configs and uses the flags to disable, remove or reactivate entities. updateLink
 * records flags as entities change, and write/read save and restore all 50 entries in one fixed
 * byte layout.
 */
package game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import unnamed.HG;

public final class PlayerLinkState {
	/**
	 * Each Vector holds Link(id, slot) pairs for one index; entries stay null until assignLinks or
	 * read fills them.
	 */
	private Vector[] unitLinks;
	private Vector[] buildingLinks;
	/**
	 * Six ints of ten 3-bit groups cover ids 0..59; read and written by hasFlag/setFlag, which
	 * assignLinks and updateLink use with building ids.
	 */
	private int[][] unitFlags;
	/**
	 * Four ints of fifteen 2-bit groups cover ids 0..59; read and written by
	 * hasBuildingFlag/setBuildingFlag, which assignLinks and updateLink use with unit ids.
	 */
	private int[][] buildingFlags;
	// Bit weights: ten 3-bit flag groups per int, or fifteen 2-bit flag groups per int.
	private static int[] flagBits10;
	private static int[] flagBits15;

	public PlayerLinkState() {
		this.unitLinks = new Vector[50];
		this.buildingLinks = new Vector[50];
		this.unitFlags = new int[50][6];
		this.buildingFlags = new int[50][4];
	}

	/**
	 * Precondition: the level must hold at least Config.unitSlots linkable units with empty link
	 * lists and Config.buildingSlots active, built buildings with empty link lists, or the picking
	 * loops below never end.
	 */
	public final void assignLinks(final Level level, final int n, final boolean b) {
		if (!HG.flags.isSet(n + 550)) {
			this.unitLinks[n] = new Vector();
			this.buildingLinks[n] = new Vector();
			final int size = level.units.size();
			final int size2 = level.buildings.size();
			final int size3 = Config.unitConfigs.size();
			final int size4 = Config.buildingConfigs.size();
			final int unitSlots = Config.unitSlots;
			final int buildingSlots = Config.buildingSlots;
			// Marks which config indexes are chosen; exactly unitSlots of size3 (and buildingSlots
			// of size4) end up true.
			final boolean[] array = new boolean[size3];
			final boolean[] array2 = new boolean[size4];
			for (int i = 0; i < size3; ++i) {
				array[i] = false;
			}
			for (int j = 0; j < size4; ++j) {
				array2[j] = false;
			}
			GameUtil.reset();
			for (int k = 0; k < unitSlots; ++k) {
				int n2 = GameUtil.random(size3);
				// Linear probing: a draw that hits a taken index steps forward and wraps, e.g.
				// size3 = 5 with 3 taken moves to 4, then 0.
				while (array[n2]) {
					n2 = (n2 + 1) % size3;
				}
				array[n2] = true;
			}
			for (int l = 0; l < buildingSlots; ++l) {
				int n3 = GameUtil.random(size4);
				while (array2[n3]) {
					n3 = (n3 + 1) % size4;
				}
				array2[n3] = true;
			}
			int n4 = 0;
			// units and buildings picked in this call, whose own lists are not filled yet
			final boolean[] unitPicked = new boolean[size];
			final boolean[] buildingPicked = new boolean[size2];
			// Each unit slot gets a fresh random eligible unit, while n4 walks the chosen config
			// indexes in ascending order, so the lowest chosen index goes to the first picked
			// unit.
			for (int index = 0; index < unitSlots; ++index) {
				boolean b2 = false;
				while (!b2) {
					final int pick = GameUtil.random(size);
					final Unit unit = (Unit) level.units.elementAt(pick);
					if (unit.linkable && unit.links.items.size() == 0 && !unitPicked[pick]) {
						unitPicked[pick] = true;
						while (!array[n4]) {
							++n4;
						}
						final Link link = new Link(unit.id, n4);
						this.unitLinks[n].addElement(link);
						b2 = true;
						++n4;
					}
				}
			}
			int n5 = 0;
			for (int n6 = 0; n6 < buildingSlots; ++n6) {
				boolean b3 = false;
				while (!b3) {
					final int pick = GameUtil.random(size2);
					final Building building = (Building) level.buildings.elementAt(pick);
					if (building.active && building.built && building.links.items.size() == 0 && !buildingPicked[pick]) {
						buildingPicked[pick] = true;
						while (!array2[n5]) {
							++n5;
						}
						final Link link2 = new Link(building.id, n5);
						this.buildingLinks[n].addElement(link2);
						b3 = true;
						++n5;
					}
				}
			}
			for (int n7 = 0; n7 < level.buildings.size(); ++n7) {
				final Building building2 = (Building) level.buildings.elementAt(n7);
				if (building2.active) {
					this.setFlag(n, building2.id, 4, true);
				} else {
					this.setFlag(n, building2.id, 4, false);
				}
			}
			// Set only after all drawing finishes, so the pairings are drawn once per index and
			// later calls go straight to reapplying them.
			HG.flags.setBit(n + 550);
		}
		// Runs on every call: each link finds its unit by id and adds a config, slots below 64
		// from unitConfigs and 64 and up from sharedConfigs (slot 66 gives sharedConfigs element
		// 2).
		for (int n8 = 0; n8 < this.unitLinks[n].size(); ++n8) {
			final Link link3 = (Link) this.unitLinks[n].elementAt(n8);
			for (int n9 = 0; n9 < level.units.size(); ++n9) {
				final Unit unit2 = (Unit) level.units.elementAt(n9);
				if (unit2.id == link3.id) {
					if (link3.slot < 64) {
						unit2.links.items.addElement(Config.unitConfigs.elementAt(link3.slot));
					} else {
						unit2.links.items.addElement(Config.sharedConfigs.elementAt(link3.slot - 64));
					}
				}
			}
		}
		for (int n10 = 0; n10 < this.buildingLinks[n].size(); ++n10) {
			final Link link4 = (Link) this.buildingLinks[n].elementAt(n10);
			for (int n11 = 0; n11 < level.buildings.size(); ++n11) {
				final Building building3 = (Building) level.buildings.elementAt(n11);
				if (building3.id == link4.id) {
					if (link4.slot < 64) {
						building3.links.items.addElement(Config.buildingConfigs.elementAt(link4.slot));
					} else {
						building3.links.items.addElement(Config.sharedConfigs.elementAt(link4.slot - 64));
					}
				}
			}
		}
		// Kind 0 buildings are always forced active and have flag 4 set, whatever was stored
		// before.
		for (int n12 = 0; n12 < level.buildings.size(); ++n12) {
			final Building entity = (Building) level.buildings.elementAt(n12);
			if (entity.kind == 0) {
				this.setFlag(n, entity.id, 4, true);
				int index2 = 0;
				Object cell = null;
				entity.active = true;
			}
		}
		// One value per building id 0..59, drawn after seeding with HG.seed. Both draws happen
		// every pass, so the sequence does not depend on which values pass the chance test; ids
		// that fail it keep 0.
		final int[] array3 = new int[60];
		GameUtil.seed(HG.seed);
		for (int n13 = 0; n13 < 60; ++n13) {
			final int n14 = GameUtil.random(Config.linkMax - Config.linkMin) + Config.linkMin;
			if (GameUtil.random(100) < Config.linkChance) {
				array3[n13] = n14;
			}
		}
		for (int n15 = 0; n15 < level.buildings.size(); ++n15) {
			final Building building4 = (Building) level.buildings.elementAt(n15);
			final int id = building4.id;
			if (this.hasFlag(n, id, 1)) {
				// A flag-1 building without flag 2 that still has links is frozen with work 0,
				// limit 9999, rate 0.
				if (!this.hasFlag(n, id, 2) && building4.links.items.size() != 0) {
					building4.disabled = true;
					building4.work = 0;
					building4.limit = 9999;
					building4.rate = 0;
					building4.reset();
					building4.refresh();
				} else if (building4.chance > GameUtil.random(100) && b) {
					this.setFlag(n, id, 1, false);
					building4.links.add(new Command(array3[building4.id]));
				} else {
					// The index steps back after removal so the element shifted into slot n15 is
					// not skipped.
					level.buildings.removeElementAt(n15);
					level.entities.removeElement(building4);
					--n15;
				}
			} else if (this.hasFlag(n, id, 4)) {
				building4.active = true;
			} else {
				building4.active = false;
			}
		}
		// Flag 1 turns a unit inactive; flag 2 marks its link done, may hand it to HG.owner, and
		// drops the links object of linkable units.
		for (int n16 = 0; n16 < level.units.size(); ++n16) {
			final Unit unit3 = (Unit) level.units.elementAt(n16);
			final int n17 = unit3.id;
			if (this.hasBuildingFlag(n, n17, 1)) {
				unit3.active = false;
			}
			if (this.hasBuildingFlag(n, n17, 2)) {
				unit3.linkDone = true;
				if (unit3.forced) {
					unit3.setOwner(HG.owner, false);
				}
				if (unit3.linkable) {
					unit3.links = null;
				}
			}
		}
		GameUtil.reset();
	}

	/**
	 * Splits the id into word n2 / 10 and group n2 % 10; n3 selects a bit inside the group. E.g.
	 * id 23, n3 4: word 2, weight 512 × 4 = 2048.
	 */
	public final boolean hasFlag(final int n, final int n2, final int n3) {
		boolean b = false;
		final int n4 = n2 / 10;
		final int n5 = n2 % 10;
		// Since the largest weight times 4 is 2^29, the sign bit is never involved and > 0 means
		// any selected bit is set.
		if ((this.unitFlags[n][n4] & PlayerLinkState.flagBits10[n5] * n3) > 0) {
			b = true;
		}
		return b;
	}

	/**
	 * Same scheme with 2-bit groups: id 17, n3 2 gives word 1, weight 16 × 2 = 32.
	 */
	private boolean hasBuildingFlag(final int n, final int n2, final int n3) {
		boolean b = false;
		final int n4 = n2 / 15;
		final int n5 = n2 % 15;
		if ((this.buildingFlags[n][n4] & PlayerLinkState.flagBits15[n5] * n3) > 0) {
			b = true;
		}
		return b;
	}

	public final void setFlag(final int n, final int n2, final int n3, final boolean b) {
		final int n4 = n2 / 10;
		final int n5 = n2 % 10;
		if (b) {
			final int[] array = this.unitFlags[n];
			final int n6 = n4;
			array[n6] |= PlayerLinkState.flagBits10[n5] * n3;
		} else {
			final int[] array2 = this.unitFlags[n];
			final int n7 = n4;
			// Subtracting from Integer.MAX_VALUE makes a mask with only the target bits cleared
			// (the sign bit also clears but is never set).
			array2[n7] &= Integer.MAX_VALUE - PlayerLinkState.flagBits10[n5] * n3;
		}
	}

	/**
	 * Only ever sets bits; in this class only read, by overwriting whole words, removes them.
	 */
	public final void setBuildingFlag(final int n, final int n2, final int n3, final boolean b) {
		final int n4 = n2 / 15;
		final int n5 = n2 % 15;
		final int[] array = this.buildingFlags[n];
		final int n6 = n4;
		array[n6] |= PlayerLinkState.flagBits15[n5] * n3;
	}

	/**
	 * Finds the entity by identity in the level list to get its id; if it is not there, id stays
	 * -1 and nothing changes. Flag value 2 also drops its pairings from this index's link list.
	 */
	public final void updateLink(final Level level, final int n, final Entity o, final int n2, final boolean b) {
		int id = -1;
		if (o instanceof Building) {
			for (int i = 0; i < level.buildings.size(); ++i) {
				final Building building = (Building) level.buildings.elementAt(i);
				if (building == o) {
					id = building.id;
				}
			}
			if (id >= 0) {
				this.setFlag(n, id, n2, true);
				if (n2 == 2) {
					final Building building2 = (Building) o;
					for (int j = 0; j < this.buildingLinks[n].size(); ++j) {
						final Link link = (Link) this.buildingLinks[n].elementAt(j);
						if (building2.id == link.id) {
							this.buildingLinks[n].removeElementAt(j);
						}
					}
				}
			}
		}
		if (o instanceof Unit) {
			for (int k = 0; k < level.units.size(); ++k) {
				final Unit unit = (Unit) level.units.elementAt(k);
				if (unit == o) {
					id = unit.id;
				}
			}
			if (id >= 0) {
				this.setBuildingFlag(n, id, n2, true);
				if (n2 == 2) {
					final Unit unit2 = (Unit) o;
					if (unit2.linkable) {
						for (int l = 0; l < this.unitLinks[n].size(); ++l) {
							final Link link2 = (Link) this.unitLinks[n].elementAt(l);
							if (unit2.id == link2.id) {
								this.unitLinks[n].removeElementAt(l);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Per index: byte 1, unit link count, id/slot byte pairs, building link count, pairs; or byte
	 * -1 when undrawn. The ten flag ints follow in both cases. Any exception ends the write
	 * silently, leaving the stream partial.
	 */
	public final void write(final DataOutputStream dataOutputStream) {
		try {
			for (int i = 0; i < 50; ++i) {
				if (HG.flags.isSet(i + 550)) {
					dataOutputStream.writeByte(1);
					dataOutputStream.writeByte(this.unitLinks[i].size());
					// writeByte keeps only the low eight bits of counts, ids and slots.
					for (int size = this.unitLinks[i].size(), j = 0; j < size; ++j) {
						final Link link = (Link) this.unitLinks[i].elementAt(j);
						dataOutputStream.writeByte(link.id);
						dataOutputStream.writeByte(link.slot);
					}
					dataOutputStream.writeByte(this.buildingLinks[i].size());
					for (int size2 = this.buildingLinks[i].size(), k = 0; k < size2; ++k) {
						final Link link2 = (Link) this.buildingLinks[i].elementAt(k);
						dataOutputStream.writeByte(link2.id);
						dataOutputStream.writeByte(link2.slot);
					}
				} else {
					dataOutputStream.writeByte(-1);
				}
				for (int n = 0; n < 6; ++n) {
					dataOutputStream.writeInt(this.unitFlags[i][n]);
				}
				for (int n = 0; n < 4; ++n) {
					dataOutputStream.writeInt(this.buildingFlags[i][n]);
				}
			}
			return;
		} catch (Throwable t) {
			return;
		}
	}

	/**
	 * Mirrors write exactly; any other marker byte than 1 skips the link lists and leaves that
	 * index's vectors as they were. Any failure stops silently with earlier entries already
	 * loaded.
	 */
	public final void read(final DataInputStream dataInputStream) {
		try {
			for (int i = 0; i < 50; ++i) {
				if (dataInputStream.readByte() == 1) {
					this.unitLinks[i] = new Vector();
					this.buildingLinks[i] = new Vector();
					// readByte is signed, so counts, ids and slots come back unchanged only within
					// 0..127.
					for (int j = dataInputStream.readByte(), k = 0; k < j; ++k) {
						final byte b = dataInputStream.readByte();
						final byte b2 = dataInputStream.readByte();
						final Link link = new Link(b, b2);
						this.unitLinks[i].addElement(link);
					}
					final byte b3 = dataInputStream.readByte();
					for (int l = 0; l < b3; ++l) {
						final byte b4 = dataInputStream.readByte();
						final byte b5 = dataInputStream.readByte();
						final Link link2 = new Link(b4, b5);
						this.buildingLinks[i].addElement(link2);
					}
				}
				for (int n = 0; n < 6; ++n) {
					this.unitFlags[i][n] = dataInputStream.readInt();
				}
				for (int n = 0; n < 4; ++n) {
					this.buildingFlags[i][n] = dataInputStream.readInt();
				}
			}
			return;
		} catch (Throwable t) {
			return;
		}
	}

	static {
		// Weights are powers of 8 (flagBits10) and of 4 (flagBits15), so each id's group occupies
		// its own 3 or 2 bits.
		PlayerLinkState.flagBits10 = new int[] { 1, 8, 64, 512, 4096, 32768, 262144, 2097152, 16777216, 134217728 };
		PlayerLinkState.flagBits15 = new int[] { 1, 4, 16, 64, 256, 1024, 4096, 16384, 65536, 262144, 1048576, 4194304, 16777216, 67108864, 268435456 };
	}
}
