/*
 * Opens DisplayHymnActivity under Robolectric with a hymn number as typed and checks the title,
 * the verse and refrain text with its colours and size, moving between hymns by button and swipe,
 * the looping player over pause and resume, recreation, the up button and text selection. Tests
 * read the text view through shown and fake input with click and drag.
 */
package code.with.zuks.sdahymnal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class DisplayHymnActivityTest {
	/**
	 * This is the same preferences file the activity uses, so tests can set colours and options
	 * before opening a screen and read back the saved text size.
	 */
	private final SharedPreferences settings = RuntimeEnvironment.getApplication()
			.getSharedPreferences(DisplayHymnActivity.USER_PREF, Context.MODE_PRIVATE);

	@Before
	public void registerAudio() {
		// Every data source gets empty media info, so the shadow player can prepare and play
		// without a real audio file.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
	}

	private static ActivityController<DisplayHymnActivity> open(String hymnNo) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisplayHymnActivity.class)
				.putExtra("code.with.zuks.ukrestuengomeni.HYMN_NO", hymnNo);
		return Robolectric.buildActivity(DisplayHymnActivity.class, intent).setup();
	}

	/**
	 * The text view that TextSwitcher.setText filled last. Robolectric's ViewAnimator shadow keeps
	 * its own displayed child, which setText does not move, so the real getNextView names it.
	 */
	private static TextView shown(DisplayHymnActivity activity) {
		return (TextView) ((TextSwitcher) activity.findViewById(R.id.hymn_view)).getNextView();
	}

	private static void click(DisplayHymnActivity activity, int id) {
		activity.findViewById(id).performClick();
	}

	private static void drag(View view, float fromX, float fromY, float toX, float toY) {
		// Only a down and an up event are sent, so a swipe rests on those two points alone.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	@Test
	public void showsTheHymnWithTitleRefrainColoursAndTextSize() {
		// Verses are set to opaque blue; refrain spans must stay black, and no span may match the
		// scroll view's background.
		settings.edit().putInt("verseColor", 0xff0000ff).commit();
		DisplayHymnActivity activity = open("1").get();
		assertEquals("1. Morning Light", activity.getTitle().toString());
		Spanned text = (Spanned) shown(activity).getText();
		String plain = text.toString();
		assertTrue(plain.indexOf("1.") < plain.indexOf("REFRAIN:"));
		assertTrue(plain.indexOf("REFRAIN:") < plain.indexOf("2."));
		int background = ((ColorDrawable) activity.findViewById(R.id.hymn_view_scroll).getBackground()).getColor();
		for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
			boolean refrain = plain.substring(text.getSpanStart(span), text.getSpanEnd(span)).startsWith("REFRAIN");
			assertEquals(refrain ? 0xff000000 : 0xff0000ff, span.getForegroundColor());
			assertTrue(span.getForegroundColor() != background);
		}
		assertEquals(20f, shown(activity).getTextSize(), 0);
		assertEquals(20f, settings.getFloat("textSize", -1), 0);

		// 3-b opens number 3.2, and the unknown suffix in 3-x falls back to hymn 1.
		assertEquals("3-b. Evening Rest (second tune)", open("3-b").get().getTitle().toString());
		assertEquals("1. Morning Light", open("3-x").get().getTitle().toString());
	}

	@Test
	public void previousAndNextFollowTheHymnalAndStopAtItsEnds() {
		DisplayHymnActivity activity = open("1").get();
		// Previous on the first hymn keeps it; from hymn 2 two nexts reach 3-a and 3-b, and the
		// third finds no later hymn.
		click(activity, R.id.previous);
		assertEquals("1. Morning Light", activity.getTitle().toString());
		click(activity, R.id.next);
		assertEquals("2. Quiet Harbour", activity.getTitle().toString());
		assertTrue(shown(activity).getText().toString().contains("harbour wall"));
		click(activity, R.id.next);
		click(activity, R.id.next);
		click(activity, R.id.next);
		assertEquals("3-b. Evening Rest (second tune)", activity.getTitle().toString());
		click(activity, R.id.previous);
		assertEquals("3-a. Evening Rest", activity.getTitle().toString());
	}

	@Test
	public void swipingLeftGoesOnRightGoesBackAndVerticalDoesNothing() {
		DisplayHymnActivity activity = open("2").get();
		// A 150-pixel leftward drag with 20 pixels of drift moves on; the next two rightward drags
		// go back from 3-a to 2 to 1.
		drag(shown(activity), 300, 100, 150, 120);
		assertEquals("3-a. Evening Rest", activity.getTitle().toString());
		drag(shown(activity), 150, 100, 300, 120);
		drag(shown(activity), 150, 100, 300, 120);
		assertEquals("1. Morning Light", activity.getTitle().toString());
		// Here the drag is 150 across but 200 down, and the hymn must not change.
		drag(shown(activity), 100, 100, 250, 300);
		assertEquals("1. Morning Light", activity.getTitle().toString());
	}

	@Test
	public void soundPlaysPausesResumesAndStopsWithTheHymnOrScreen() {
		ActivityController<DisplayHymnActivity> controller = open("1");
		DisplayHymnActivity activity = controller.get();
		click(activity, R.id.midiButton);
		MediaPlayer player = activity.mediaPlayer;
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());
		click(activity, R.id.midiButton);
		assertFalse(player.isPlaying());
		click(activity, R.id.midiButton);
		assertTrue(player.isPlaying());

		controller.pause();
		assertFalse(player.isPlaying());
		controller.resume();
		// Resuming replaces the paused player with a new prepared one and releases the old one,
		// whose shadow state is END.
		assertNotSame(player, activity.mediaPlayer);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(activity.mediaPlayer).getState());

		click(activity, R.id.midiButton);
		player = activity.mediaPlayer;
		// Hymn 2 leaves the sound stopped and its button disabled; on 3-a it plays again while the
		// earlier player stays released.
		click(activity, R.id.next);
		assertFalse(activity.mediaPlayer.isPlaying());
		assertFalse(activity.findViewById(R.id.midiButton).isEnabled());
		click(activity, R.id.next);
		click(activity, R.id.midiButton);
		assertTrue(activity.mediaPlayer.isPlaying());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void recreatingKeepsTheHymnShown() {
		ActivityController<DisplayHymnActivity> controller = open("1");
		click(controller.get(), R.id.next);
		// recreate destroys and rebuilds the activity, so the hymn reached by next, not the one in
		// the intent, must survive.
		controller.recreate();
		assertEquals("2. Quiet Harbour", controller.get().getTitle().toString());
		assertTrue(shown(controller.get()).getText().toString().contains("harbour wall"));
	}

	@Test
	public void upGoesBackToTheLauncher() {
		DisplayHymnActivity activity = open("2").get();
		// The home id is the action bar's up item, which must start MainActivity.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void textStaysSelectableAfterAHymnChange() {
		settings.edit().putBoolean("textSelectable", true).commit();
		DisplayHymnActivity activity = open("1").get();
		// Checking after a hymn change matters because the switcher fills its other text view,
		// which must get the setting too.
		click(activity, R.id.next);
		assertTrue(shown(activity).isTextSelectable());
	}
}
