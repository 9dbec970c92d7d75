/*
 * Holds one hymn's number, optional refrain and numbered verses, and renders them as the HTML
 * string that the display screen shows. Colours are kept as strings that go straight into font
 * tags. The "cr" flag in the shared "userPref" preferences decides how often toString repeats the
 * refrain. setVerses copies a map into the hymn, and contains searches the refrain and verses for
 * a normalised target.
 */
package code.with.zuks.sdahymnal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class Hymn {
	private double hymnNo;
	private String chorus;
	private String verseColor, chorusColor;
	/**
	 * Keyed by verse number; toString orders them through a sorted copy.
	 */
	private  HashMap<Integer, Verse> verses;
	private Context ctx;
	private SharedPreferences settings;
	private SharedPreferences.Editor userPrefEditor;
	public static final String USER_PREF = "userPref";
	public Hymn(Context ctx){
		hymnNo = -1;
		chorus = null;
		// These are the default colors; the other constructors use them for colors they don't receive.
		chorusColor = "#000000";
		verseColor = "#000000";
		verses = new HashMap<Integer, Verse>();
		
		this.ctx = ctx;
		settings = ctx.getSharedPreferences(USER_PREF, Context.MODE_PRIVATE);
		userPrefEditor = settings.edit();
	}
	public Hymn(double hymnNo, String chorus, HashMap<Integer, Verse> verses, Context ctx) {
		super();
		this.hymnNo = hymnNo;
		this.chorus = chorus;
		chorusColor = "#000000";
		verseColor = "#000000";
		setVerses(verses);
		this.ctx = ctx;
		settings = ctx.getSharedPreferences(USER_PREF, Context.MODE_PRIVATE);
		userPrefEditor = settings.edit();
	}
	public Hymn(double hymnNo, String chorus, String chorusColor, HashMap<Integer, Verse> verses, Context ctx) {
		super();
		this.hymnNo = hymnNo;
		this.chorus = chorus;
		this.chorusColor = chorusColor;
		verseColor = "#000000";
		this.ctx = ctx;
		settings = ctx.getSharedPreferences(USER_PREF, Context.MODE_PRIVATE);
		userPrefEditor = settings.edit();
		setVerses(verses);
	}

	@Override
	public String toString(){
		String hymnString = "";
		// Sorted copy, so the removals in the loop leave the verses field untouched.
		TreeMap<Integer, Verse> map = new TreeMap<Integer, Verse>(verses);
		for (Iterator<Map.Entry<Integer, Verse>> it  = map.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<Integer, Verse> pairs = it.next();
			 Verse thisV = pairs.getValue();
			int thisVN = thisV.getVerseNo();
			 String thisVC = thisV.getContant();
		    hymnString += "<font color="+verseColor+">" + thisVN + ".\n" + thisVC + "</font>\n\n";
		    // the refrain follows every verse that lacks one, or only the first verse when "cr" is off
		    if((settings.getBoolean("cr",false) && !thisVC.contains("REFRAIN")) || (!settings.getBoolean("cr",false) && thisVN ==1 ))
		    hymnString += (chorus == null) ? "" :"<i><font color="+chorusColor+">REFRAIN:\n" + chorus+ "\n\n</font></i>";

		    it.remove();
		}
		
		// Literal backslash-n and backslash-t sequences in the text become real breaks and tabs
		// first; then every newline becomes <br />, since HTML rendering ignores raw newlines.
		return hymnString.replace("\\n", "\n").replace("\\t", "\t").replace("\n", "<br />");
	}

	public double getHymnNo() {
		return hymnNo;
	}

	public void setHymnNo(double hymnNo) {
		this.hymnNo = hymnNo;
	}

	public String getChorus() {
		return chorus;
	}

	public void setChorus(String chorus) {
		this.chorus = chorus;
	}
	

	public String getChorusColor() {
		return chorusColor;
	}
	public void setChorusColor(String chorusColor) {
		this.chorusColor = chorusColor;
	}
	
	public String getVerseColor() {
		return verseColor;
	}
	public void setVerseColor(String verseColor) {
		this.verseColor = verseColor;
	}
	public HashMap<Integer, Verse> getVerses() {
		return verses;
	}

	/**
	 * Copies each entry into a new map and removes it from the argument, so the caller's map is
	 * empty afterwards.
	 */
	public void setVerses(HashMap<Integer, Verse> verses) {
		this.verses = new HashMap<Integer, Verse>();
		for (Iterator<Map.Entry<Integer, Verse>> it  = verses.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<Integer, Verse> pairs = it.next();
			 
			    this.verses.put(pairs.getKey(), pairs.getValue());
			 
		    it.remove();
		}
		
	}

	public boolean contains(String target)
	{
		// The target and the refrain are both lower-cased with "!" and "-" removed, so
		// "Holy-Holy!" matches "holyholy".
		target = target.trim().toLowerCase();
		target = target.replace("!", "");
		target = target.replace("-", "");
		
		if(chorus != null)
		{
			String chorusAdj = chorus.trim();
			if(chorusAdj.toLowerCase().replace("!", "").replace("-", "").contains(target))
				return true;
		}
			
		
		
		TreeMap<Integer, Verse> map = new TreeMap<Integer, Verse>(verses);
		for (Iterator<Map.Entry<Integer, Verse>> it  = map.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<Integer, Verse> pairs = it.next();
			Verse thisV = pairs.getValue();
			if(thisV.contains(target))
				return true;
		    it.remove();
		}
		return false;
	}
	/**
	 * Replaces any verse already stored under that number.
	 */
	public void addVerse(Integer verseNo, Verse v){
		this.verses.put(verseNo, v);
	}
}
