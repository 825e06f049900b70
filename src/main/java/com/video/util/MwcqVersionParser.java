/*
 * Returns the text of the first version tag found at any depth in the XML stream, or an empty
 * string when the document has none.
 */
package com.video.util;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

import android.util.Xml;

/* 解析 assets/version.xml 的 <version> */
public class MwcqVersionParser {
	public static String getVersion(InputStream is) throws Exception {
		XmlPullParser xmlpull = Xml.newPullParser();
		xmlpull.setInput(is, "utf-8");
		int eventType = xmlpull.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG && "version".equals(xmlpull.getName()))
				return xmlpull.nextText();
			eventType = xmlpull.next();
		}
		return "";
	}
}
