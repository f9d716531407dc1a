package hg.sound;

/**
 * The audio backend Sound drives; Sound loads hg.sound.JSR135SimuSound by name as one.
 * Indices are rows of Sound's table.
 */
public interface ISound {
	void stopPlayer(int index);

	void preparePlayer(int index);

	void startPlayback(int index);

	void pausePlayers();

	void resumePlayers();

	/** type 4 reapplies the volume of the playing music (or starts key); others play key. */
	void playEffect(int type, int key);

	void preloadAll();

	void resumeMusic();
}
