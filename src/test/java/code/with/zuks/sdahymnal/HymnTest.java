/*
 * Loads the test hymnal through XMLExtractor and checks hymn search, where the refrain is placed
 * in a hymn's text, and the order of hymn numbers and names.
 */
package code.with.zuks.sdahymnal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HymnTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final XMLExtractor extractor = new XMLExtractor();

	private static final String REFRAIN = "REFRAIN:<br />Sing";

	private static int refrains(String hymn) {
		// The -1 limit keeps a trailing empty piece, so a refrain at the very end of the text is
		// still counted: n matches always give n + 1 pieces.
		return hymn.split(REFRAIN, -1).length - 1;
	}

	@Test
	public void containsIgnoresCaseExclamationAndHyphen() {
		Hymn hymn = extractor.getHymnal(ctx).getHymn(1);
		assertTrue(hymn.contains("  WHEN the morning! "));
		assertTrue(hymn.contains("Alleluia"));
		assertFalse(hymn.contains("harbour"));
	}

	@Test
	public void refrainFollowsVerseOneOrEveryVerseWithoutRefrainWhenCrIsOn() {
		String hymn = extractor.getHymnal(ctx).getHymn(1).toString();
		assertEquals(1, refrains(hymn));
		assertTrue(hymn.indexOf("morning light") < hymn.indexOf(REFRAIN));
		assertTrue(hymn.indexOf(REFRAIN) < hymn.indexOf("noon"));
		assertTrue(hymn.indexOf("noon") < hymn.indexOf("evening"));

		// With cr on, the same hymn's text holds the refrain twice, the second still before the
		// evening verse.
		ctx.getSharedPreferences(Hymn.USER_PREF, Context.MODE_PRIVATE).edit().putBoolean("cr", true).commit();
		hymn = extractor.getHymnal(ctx).getHymn(1).toString();
		assertEquals(2, refrains(hymn));
		assertTrue(hymn.lastIndexOf(REFRAIN) < hymn.indexOf("evening"));
	}

	@Test
	public void namesFollowTheNumbersInOrderAndUnknownNumbersHaveNoHymn() {
		HymnNames names = extractor.getHymnalNames(ctx);
		// Numbers 3.1 and 3.2 sit at positions 2 and 3, so exactly two hymns come before 3.1;
		// number 5 has no hymn.
		assertEquals(2, names.getHymnPosFromNo(3.1));
		assertEquals(3.2, names.getHymnNoFromPos(3), 0);
		assertEquals("3-a. Evening Rest", names.getFullHymnName(3.1));
		assertNull(extractor.getHymnal(ctx).getHymn(5));
	}
}
