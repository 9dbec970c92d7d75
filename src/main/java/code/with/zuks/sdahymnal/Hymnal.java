package code.with.zuks.sdahymnal;

import java.util.HashMap;

/**
 * All hymns, keyed by hymn number.
 */
public class Hymnal {
	private HashMap<Double, Hymn> hymns = new HashMap<Double, Hymn>();

	public void addHymn(Hymn hymn){
		hymns.put(hymn.getHymnNo(), hymn);
	}

	/** The hymn with that number, or null when there is none. */
	public Hymn getHymn(double hymnNo){
		return hymns.get(hymnNo);
	}

	public HashMap<Double, Hymn> getHymns() {
		return hymns;
	}

	public void setHymnalVerseColor(String verseColor){
		for(Hymn hymn : hymns.values())
			hymn.setVerseColor(verseColor);
	}

	public void setHymnalChorusColor(String chorusColor){
		for(Hymn hymn : hymns.values())
			hymn.setChorusColor(chorusColor);
	}
}
