/*
 * Pulls update, version, url and description text from an XML stream into an UpdataInfo by walking
 * every parser event until the document ends.
 */
package com.video.util;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

import android.util.Xml;

/* 解析升级信息 <info><update/><version/><url/><description/></info> */
public class MwcqUpdataInfoParser {
	public static UpdataInfo getUpdataInfo(InputStream is) throws Exception {
		UpdataInfo info = new UpdataInfo();
		XmlPullParser xmlpull = Xml.newPullParser();
		xmlpull.setInput(is, "utf-8");
		int eventType = xmlpull.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				if ("update".equals(xmlpull.getName())) {
					// Tags are matched by name at any depth. A repeated tag overwrites the earlier
					// value, and an absent tag leaves its field null.
					info.setUpdate(xmlpull.nextText());
				} else if ("version".equals(xmlpull.getName())) {
					info.setVersion(xmlpull.nextText());
				} else if ("url".equals(xmlpull.getName())) {
					info.setUrl(xmlpull.nextText());
				} else if ("description".equals(xmlpull.getName())) {
					info.setDescription(xmlpull.nextText());
				}
			}
			eventType = xmlpull.next();
		}
		return info;
	}
}
