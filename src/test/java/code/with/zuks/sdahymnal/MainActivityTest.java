/*
 * Checks that the launcher's Open button starts nothing while the number field is empty, and that
 * with 3-a typed it starts DisplayHymnActivity carrying the text unchanged under the literal extra
 * key.
 */
package code.with.zuks.sdahymnal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void openStartsTheTypedHymnAndAnEmptyFieldNothing() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Under Robolectric, getNextStartedActivity returns null when no activity was started,
		// which is what an empty field must give.
		main.findViewById(R.id.open).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());

		((EditText) main.findViewById(R.id.hymn_no)).setText("3-a");
		main.findViewById(R.id.open).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(DisplayHymnActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("3-a", started.getStringExtra("code.with.zuks.ukrestuengomeni.HYMN_NO"));
	}
}
