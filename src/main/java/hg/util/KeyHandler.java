package hg.util;

/**
 * Names of the keys bound to game actions, for the help text. The bindings are HG's fixed key
 * table: action 1 has key mask 128, bit 7, which is key code 48, the "0" key.
 */
public final class KeyHandler {
	private static final String[] names = { "", "0" };

	/** The name of the key bound to action; keySet -1 means the default keys. */
	public static String getKeyName(int action, int keySet) {
		return action >= 0 && action < names.length ? names[action] : "";
	}
}
