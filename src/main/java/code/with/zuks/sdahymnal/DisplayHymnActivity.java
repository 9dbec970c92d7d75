/*
 * Shows one hymn as HTML in a two-view text switcher. The user moves to the next or previous hymn
 * with buttons or a horizontal swipe, and a looping sound resource plays for the hymn when one
 * exists. onCreate turns the incoming hymn number into a double, loads the hymnal and the name
 * index, and applies text size and colours from the shared "userPref" preferences. nextHymn,
 * previousHymn and selectHymn each update currentHymn, refresh the sound button through handleMidi
 * and redraw the text. The lifecycle methods and playMidi share one MediaPlayer and rebuild it
 * after it has been stopped, while playingMidiNo records which hymn it was built for.
 */
package code.with.zuks.sdahymnal;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.Html;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.util.StringTokenizer;

public class DisplayHymnActivity extends Activity {
	private TextSwitcher hymnDisplay;
	private ScrollView hymnDisplayScrollView;
	private ScrollView acknScrollView;
	private Hymnal uKE;
	private HymnNames hNames;
	/**
	 * Hymn number kept as a double so lettered variants carry a fraction, e.g. "12-b" is held as
	 * 12.2.
	 */
	private double currentHymn;
	private float x1, x2, y1, y2, dx, dy;
	/**
	 * changing is set on each touch down and cleared after a swipe; selectable mirrors whether the
	 * text views currently allow selection.
	 */
	private boolean changing, selectable;
	private Context ctx;
	private float textSize;
	private SharedPreferences settings;
	private SharedPreferences.Editor userPrefEditor;
	MediaPlayer mediaPlayer;
	private boolean isPlaying;
	private ImageButton midiButton;
	/**
	 * Hymn the current player was built for; setting it to -1 makes the next playMidi build a new
	 * player instead of resuming.
	 */
	double playingMidiNo;
	public static final String USER_PREF = "userPref";
	private MyTouchListener motionL;
	private TextView t1, t2;
	Activity activity = this;
	@Override
	protected void onDestroy(){
		super.onDestroy();
		mediaPlayer.stop();
		mediaPlayer.release();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		 isPlaying = mediaPlayer.isPlaying();
		mediaPlayer.stop();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		if(midiExists(currentHymn))
		{
			int url = songUrl(currentHymn);
			// A stopped MediaPlayer cannot start again without being prepared, so the old one,
			// stopped by onPause, is released and a fresh player is built for the current hymn.
			mediaPlayer.release();
			mediaPlayer = MediaPlayer.create(activity, url);
			midiButton.setBackgroundResource(R.drawable.play);//play button is selectedByDefault
	        
		}
		else
		{
			midiButton.setBackgroundResource(R.drawable.no_sound);
		}
	}
	@SuppressLint("NewApi")
	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_display_hymn2);		
		Intent intent = getIntent();
		motionL = new MyTouchListener();
		midiButton = findViewById(R.id.midiButton);
		mediaPlayer = new MediaPlayer();
		
		ctx = getApplicationContext();
		settings  = getSharedPreferences(USER_PREF, MODE_PRIVATE);
		userPrefEditor = settings.edit();
		
		// Stored text size, or 20 if none has been saved.
		textSize = settings.getFloat("textSize", 20);
		
		// A plain number such as "45" becomes 45.0; "12-b" goes through splitHymn and getDeAlpha
		// and becomes 12.2.
		double hymnNo = prepareHymnNo(intent.getStringExtra(MainActivity.HYMN_NO));
		changing = false;
		XMLExtractor xmlExtractor = new XMLExtractor();
		hNames = xmlExtractor.getHymnalNames(getApplicationContext());
		uKE  = xmlExtractor.getHymnal(getApplicationContext());
		// Colours are stored as ints and handed over as decimal text, e.g. Color.BLACK becomes
		// "-16777216".
		uKE.setHymnalVerseColor(settings.getInt("verseColor", Color.BLACK)+"");
		uKE.setHymnalChorusColor(settings.getInt("chorusColor", Color.BLACK)+"");
		Hymn hymnObj = uKE.getHymn(hymnNo);
		// Taken from the hymn object found rather than from hymnNo, so currentHymn matches what is
		// shown.
		currentHymn = hymnObj.getHymnNo();
		handleMidi(currentHymn);
		setTitle(hNames.getFullHymnName(currentHymn));
	    String hymn = hymnObj.toString();
		changing = false;
		
		hymnDisplay = findViewById(R.id.hymn_view);
		selectable = false;

		t1 = hymnDisplay.findViewById(R.id.hymn_view1);
		t2 = hymnDisplay.findViewById(R.id.hymn_view2);
		setTextSize(textSize);
		
		t1.setOnTouchListener(motionL);
		t2.setOnTouchListener(motionL);
		hymnDisplayScrollView = findViewById(R.id.hymn_view_scroll);
		hymnDisplayScrollView.setBackgroundColor(settings.getInt("backgroundColor", 0xffdddddd));
		hymnDisplay.setText(Html.fromHtml(hymn));
		setupActionBar();
		
		// setTextIsSelectable is absent on older platforms; catching NoSuchMethodError lets the
		// screen open there with selection left off.
		try{
			if(settings.getBoolean("textSelectable", false))
			{
				t1.setTextIsSelectable(true);
				t2.setTextIsSelectable(true);
				selectable =true;
			}
				
		}
		catch(NoSuchMethodError nSM	){}
		
	}
	
	/**
	 * Resolves a raw resource by name. The fraction is dropped, so 12.2 looks up "s012" and shares
	 * the base hymn's sound. getIdentifier returns 0 when no such resource exists, which is what
	 * midiExists tests.
	 */
	public int songUrl(double no){
		int songNo = (int)no;
		String song = getSong(songNo);
		return ctx.getResources().getIdentifier("code.with.zuks.sdahymnal:raw/"
                + song, null, null);
		
	}
	
	public boolean midiExists(double no){
		if(songUrl(no) != 0)
			return true;
		return false;
	}
	
	/**
	 * Pads to three digits: 7 gives "s007", 45 gives "s045", 123 gives "s123".
	 */
	public String getSong(int no){
		
		return (no < 10) ? "s00" + no 
		: (no < 100) ? "s0" + no 
		: "s" + no;
			
		
	}
	
	public void setTextSize(float textSize)
	{
		t1.setTextSize(textSize);
		t2.setTextSize(textSize);
		
		// The -1 default never equals a real size, so the first call stores the size; later calls
		// write only when it changes.
		if(settings.getFloat("textSize", -1) != textSize)
		{
			userPrefEditor.putFloat("textSize", textSize);
			userPrefEditor.commit();
		}
	}

	@SuppressLint("NewApi")
	public void disableSelectable(boolean disable){
		try{
			if(settings.getBoolean("textSelectable", false))
			{
				t1.setTextIsSelectable(!disable);
				t2.setTextIsSelectable(!disable);
				selectable = !disable;
			}
				
		}
		catch(NoSuchMethodError nSM	){}
		
	}
	/**
	 * Any value other than left or right keeps whatever animations were set last.
	 */
	public void animDir(String dir){
		if(dir.equalsIgnoreCase("left")){
			hymnDisplay.setInAnimation(ctx, R.anim.slide_in_right);
			hymnDisplay.setOutAnimation(ctx, R.anim.slide_out_left);
		}else if(dir.equalsIgnoreCase("right")){
			hymnDisplay.setInAnimation(ctx, android.R.anim.slide_in_left);
			hymnDisplay.setOutAnimation(ctx, android.R.anim.slide_out_right);
		}
	}
	public boolean isInteger(String s)
	{
		boolean isValidInteger = false;
		   try
		   {
		      Integer.parseInt(s);

		         // s is a valid integer

		         isValidInteger = true;
		   }
		   catch (NumberFormatException ex)
		   {
		      // s is not an integer
		   }

		return isValidInteger;
	}
	/**
	 * Expects a dash; without one the second nextToken throws NoSuchElementException.
	 */
	public String[] splitHymn(String h)
	{
		String[] split = new String[2];
		StringTokenizer tk = new StringTokenizer(h,"-");
		split[0]=tk.nextToken();
		split[1]=tk.nextToken();
		return split;
	}
	public double prepareHymnNo(String hN)
	{
		hN =hN.trim();
		if(isInteger(hN))
			return Double.parseDouble(hN);
		else
		{
			String[] split = splitHymn(hN);
			return getDeAlpha(split[0], split[1]);
		}
			
		
	}
	
	/**
	 * Adds a tenth per letter: "a" adds .1, "b" .2, "c" .3. Any other letter returns hymn 1
	 * whatever the number was.
	 */
	public double getDeAlpha(String a, String b)
	{
		a=a.trim();
		b=b.trim();
		if(b.equalsIgnoreCase("a"))
			return Double.parseDouble(a)+.1;
		else if(b.equalsIgnoreCase("b"))
			return Double.parseDouble(a)+.2;
		else if(b.equalsIgnoreCase("c"))
			return Double.parseDouble(a)+.3;
		else
			return 1;
	}
	public void nextHymn(View view) { 
		
		animDir("left");
		// Moves by position in the name index rather than by number, so gaps and lettered hymns
		// are stepped through in index order; the size check stops at the last hymn.
		int hymnalSize = uKE.getHymns().size();
		int curPos = hNames.getHymnPosFromNo(currentHymn);
		if(curPos < hymnalSize-1){
			// Selection is switched off while the switcher swaps text and restored afterwards.
			disableSelectable(true);
			Hymn hymnObj = uKE.getHymn(hNames.getHymnNoFromPos(curPos+1));
			if(hymnObj != null){
				currentHymn = hNames.getHymnNoFromPos(curPos+1);
				// Reset so a later play builds a player for the new hymn rather than resuming the
				// old one.
				playingMidiNo = -1;
				handleMidi(currentHymn);
				
			    String hymnString = hymnObj.toString();		    
				hymnDisplay.setText(Html.fromHtml(hymnString));
				setTitle(hNames.getFullHymnName(currentHymn));
				hymnDisplayScrollView.scrollTo(0, 0);
			}
			disableSelectable(false);
		}
			

	}  
	
	public void playMidi(View view){

		playMidi();
		
		
		
	}
	
	/**
	 * Acts as a play/pause toggle. If the player is running this hymn, it pauses. If it is idle on
	 * this hymn, it resumes. Otherwise the player is released, rebuilt for the current hymn and
	 * started looping.
	 */
	public void playMidi(){
		if(midiExists(currentHymn))
		{
			int url = songUrl(currentHymn);
			
			
			if(mediaPlayer.isPlaying()){
					if(playingMidiNo == currentHymn){
						mediaPlayer.pause();
						midiButton.setBackgroundResource(R.drawable.play);
					}else{
						playingMidiNo = currentHymn;
						mediaPlayer.stop();
						mediaPlayer.release();
						midiButton.setBackgroundResource(R.drawable.pause);
						mediaPlayer = MediaPlayer.create(activity, url);
				        mediaPlayer.start();
				        mediaPlayer.setLooping(true);
					}
				}
			else{
				if(playingMidiNo == currentHymn){
					
					midiButton.setBackgroundResource(R.drawable.pause);
					mediaPlayer.start();
				}else{
					playingMidiNo = currentHymn;
					midiButton.setBackgroundResource(R.drawable.pause);
					// The old player is released before being replaced; MediaPlayer.create returns
					// a player that is already prepared, so start can follow directly.
					mediaPlayer.release();
					mediaPlayer = MediaPlayer.create(activity, url);
			        mediaPlayer.start();
			        mediaPlayer.setLooping(true);
			        
				}
				
			}
		}
		
}
	
	public void previousHymn(View view) {
		animDir("right");
		int curPos = hNames.getHymnPosFromNo(currentHymn);

		// At position 0 nothing changes, apart from the slide animation direction set above.
		if(curPos > 0){
			disableSelectable(true);
			Hymn hymnObj = uKE.getHymn(hNames.getHymnNoFromPos(curPos-1));

	
			if(hymnObj != null){
				currentHymn = hNames.getHymnNoFromPos(curPos-1);
				playingMidiNo = -1;
				handleMidi(currentHymn);
			    String hymnString = hymnObj.toString();
				hymnDisplay.setText(Html.fromHtml(hymnString));
				setTitle(hNames.getFullHymnName(currentHymn));
				hymnDisplayScrollView.scrollTo(0, 0);
			}
			disableSelectable(false);
		}
		

	}  

	@Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		   // Only the hymn number is kept; onRestoreInstanceState redraws it through selectHymn.
		   savedInstanceState.putDouble("currentHymn", currentHymn);
		   mediaPlayer.stop();

	   }

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		currentHymn = savedInstanceState.getDouble("currentHymn"); 
		
		selectHymn(currentHymn);
	   
	}

	/**
	 * A number with no matching hymn leaves the screen and currentHymn unchanged.
	 */
	public void selectHymn(double hymnNo) {		
		Hymn hymnObj = uKE.getHymn(hymnNo);

	
		if(hymnObj != null){
			currentHymn = hymnNo;
			handleMidi(currentHymn);
		    String hymnString = hymnObj.toString();
			hymnDisplay.setText(Html.fromHtml(hymnString));
			setTitle(hNames.getFullHymnName(currentHymn));
			hymnDisplayScrollView.scrollTo(0, 0);
		}
			

	}  
	
	/**
	 * The button is disabled when the hymn has no sound resource, so playMidi cannot be reached
	 * from it then.
	 */
	public void handleMidi(double currentHymn)
	{
		if(midiExists(currentHymn))
		{
			
			
			midiButton.setBackgroundResource(R.drawable.play);//play button is selectedByDefault
			midiButton.setEnabled(true);
		}
		else
		{
			midiButton.setBackgroundResource(R.drawable.no_sound);
			midiButton.setEnabled(false);
		}
		// Stopping here means sound from the previous page does not carry over after the hymn
		// changes.
		if(mediaPlayer!=null){
        	if(mediaPlayer.isPlaying()){
	        	mediaPlayer.stop();
        	}
        }
	}
       
        

   

	/**
	 * Set up the {@link android.app.ActionBar}, if the API is available.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// This ID represents the Home or Up button; navigate up one
				// level in the application structure.
				NavUtils.navigateUpFromSameTask(this);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	/**
	 * Turns touches on the text views into page swipes. A horizontal travel over 100 px that
	 * exceeds the vertical travel goes to the previous hymn when moving right and to the next when
	 * moving left. Example: down at x=300, then x=150 with dy=20 gives dx=-150, so nextHymn runs.
	 */
	private class MyTouchListener implements View.OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event!=null){
				         
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					x1 = event.getX();
					y1 = event.getY();
					// Keeps the scroll view from taking the gesture until it shows vertical
					// movement.
					hymnDisplayScrollView.requestDisallowInterceptTouchEvent(true);

					changing = true;
					if(!selectable)
						return true;
					else
						return false;
					
				case MotionEvent.ACTION_MOVE:

					x2 = event.getX();
					y2 = event.getY();
					 double dy1 = y2-y1;
					 // More than 50 px of vertical travel hands the gesture back so the page can
					 // scroll.
					 if(Math.abs(dy1)>50){
						 hymnDisplayScrollView.requestDisallowInterceptTouchEvent(false);
					 }
					 
					
				// The move case has no break, so every move event also runs this swipe test;
				// clearing changing after a swipe keeps one gesture from turning more than one
				// page.
				case MotionEvent.ACTION_UP:					
					if(changing){
						x2 = event.getX();
						y2 = event.getY();
						 dx = x2-x1;
						 dy = y2-y1;
							if(Math.abs(dx)>Math.abs(dy)){
							//swipe
								if(Math.abs(dx) > 100){
									t1.setOnTouchListener(null);
									t2.setOnTouchListener(null);
									if(dx>0)
										previousHymn(v);
									else
										nextHymn(v);
									t1.setOnTouchListener(motionL);
									t2.setOnTouchListener(motionL);
									changing =false;
								}
								
							
				}
					}
						
				
				}
				
			}
			
			// Consumes the event while selection is off; returning false when selection is on lets
			// the text view handle the touch for selecting.
			if(!selectable)
				return true;
			else
				return false;
		}
		
	}
}
