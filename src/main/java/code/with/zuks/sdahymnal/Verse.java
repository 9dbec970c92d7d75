package code.with.zuks.sdahymnal;

/**
 * One numbered verse of a hymn.
 */
public class Verse {
	private int verseNo;
	private String contant;

	public Verse(int verseNo, String contant) {
		this.verseNo = verseNo;
		this.contant = contant;
	}

	public int getVerseNo() {
		return verseNo;
	}

	public String getContant() {
		return contant;
	}

	/**
	 * The target comes already trimmed, lowercased and stripped of "!" and "-"; the verse text is
	 * treated the same way before it is searched.
	 */
	public boolean contains(String target)
	{
		return contant.trim().toLowerCase().replace("!", "").replace("-", "").contains(target);
	}
}
