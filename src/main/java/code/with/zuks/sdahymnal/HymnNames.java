package code.with.zuks.sdahymnal;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * The hymns' names in the hymnal's order, which is the ascending order of their numbers.
 */
public class HymnNames {
	private TreeMap<Double, String> names = new TreeMap<Double, String>();

	public void addHymnName(double hymnNo, String name){
		names.put(hymnNo, name);
	}

	public int getHymnPosFromNo(double hymnNo){
		return names.headMap(hymnNo).size();
	}

	public double getHymnNoFromPos(int pos){
		return new ArrayList<Double>(names.keySet()).get(pos);
	}

	/** The number as printed, 3.1 as "3-a", then the name: "3-a. Evening Rest". */
	public String getFullHymnName(double hymnNo){
		int no = (int) hymnNo;
		long letter = Math.round((hymnNo - no) * 10);
		return (letter == 0 ? "" + no : no + "-" + (char) ('a' + letter - 1)) + ". " + names.get(hymnNo);
	}
}
