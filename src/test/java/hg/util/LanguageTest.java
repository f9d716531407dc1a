/*
 * Text ids above 65535 read bank one: 65536 + 142 and 142 give different texts.
 */
package hg.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LanguageTest {
	@Test
	public void idInBankOneIsBankTimes65536PlusIndex() {
		// quest 16's title is text 1:142
		assertEquals("Quest 16", Language.get(65536 + 142));
		assertEquals("Name 100", Language.get(142));
	}
}
