package code.with.zuks.sdahymnal;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextSwitcher;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app under Robolectric, which stands in for the phone: opens the launcher, types the
 * hymn number given as -Dhymn, taps Open, starts the screen that the launcher asked for and prints
 * its title and text. Run: mvn -q test -Dtest=StartApp -Dhymn=3-a
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		// Robolectric's stand-in for the phone's audio player plays the hymn's raw file.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) main.findViewById(R.id.hymn_no)).setText(System.getProperty("hymn", ""));
		main.findViewById(R.id.open).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		if (intent == null) {
			System.out.println("No hymn opened: give its number, e.g. -Dhymn=3-a");
			return;
		}
		DisplayHymnActivity hymn = Robolectric.buildActivity(DisplayHymnActivity.class, intent).setup().get();
		TextView text = (TextView) ((TextSwitcher) hymn.findViewById(R.id.hymn_view)).getCurrentView();
		System.out.println(hymn.getTitle() + "\n\n" + text.getText());
	}
}
