/*
 * Builds a Hymnal and a HymnNames from the hymns XML resource in one pass, run lazily by either
 * getter. Each hymn start tag makes the current Hymn, and later verse tags add to it, so verses
 * need a preceding hymn element.
 */
package code.with.zuks.sdahymnal;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the hymnal from res/xml/hymns.xml: each hymn element has a number, a name and an optional
 * chorus, and holds its numbered verse elements.
 */
public class XMLExtractor {
	private Hymnal hymnal;
	private HymnNames hymnNames;

	public Hymnal getHymnal(Context ctx){
		read(ctx);
		return hymnal;
	}

	public HymnNames getHymnalNames(Context ctx){
		read(ctx);
		return hymnNames;
	}

	private void read(Context ctx){
		// A non-null hymnal means the resource was read already, so later getter calls reuse the
		// same objects.
		if(hymnal != null)
			return;
		hymnal = new Hymnal();
		hymnNames = new HymnNames();
		XmlResourceParser parser = ctx.getResources().getXml(R.xml.hymns);
		try {
			Hymn hymn = null;
			for(int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()){
				if(event != XmlPullParser.START_TAG)
					continue;
				if(parser.getName().equals("hymn")){
					hymn = new Hymn(ctx);
					hymn.setHymnNo(Double.parseDouble(parser.getAttributeValue(null, "no")));
					hymn.setChorus(parser.getAttributeValue(null, "chorus"));
					hymnal.addHymn(hymn);
					hymnNames.addHymnName(hymn.getHymnNo(), parser.getAttributeValue(null, "name"));
				}
				else if(parser.getName().equals("verse")){
					int verseNo = Integer.parseInt(parser.getAttributeValue(null, "no"));
					hymn.addVerse(verseNo, new Verse(verseNo, parser.nextText()));
				}
			}
		} catch (Exception e) {
			// Bad number attributes and parse errors surface as one unchecked exception, and
			// finally still closes the parser.
			throw new RuntimeException("Cannot read the hymnal", e);
		} finally {
			parser.close();
		}
	}
}
