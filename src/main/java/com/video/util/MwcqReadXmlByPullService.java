/*
 * Parses XML responses from the server with Android's pull parser and turns them into the app's
 * data objects. Every method walks the event stream until END_DOCUMENT. When a record's opening
 * tag appears (such as v, i, md, user, module or info), it creates a holder object. It fills that
 * holder from the text of child tags read with nextText, and hands the holder off when the
 * record's closing tag arrives. Some methods push results into static stores (MwcqGlobalData,
 * MwcqBestVideoTypes, MwcqBestVideos, MwcqZSKDataManage) or save them through config classes.
 * Others return a list or a single item, or append to a list the caller passes in and return a
 * total read from the document. Numeric fields go through Integer parsing, so non-numeric text
 * throws NumberFormatException out to the caller.
 */
package com.video.util;

import android.util.Xml;

import com.video.bestvideo.MwcqBestVideoItem;
import com.video.bestvideo.MwcqBestVideoTypeItem;
import com.video.bestvideo.MwcqBestVideoTypes;
import com.video.bestvideo.MwcqBestVideos;
import com.video.contact.MwcqContactItem;
import com.video.contact.MwcqMsnItem;
import com.video.live.MwcqLiveItem;
import com.video.live.MwcqLiveTypeItem;
import com.video.medicalprofession.MwcqMedicalItem;
import com.video.msgservere00006d3.MwcqMsgItem;
import com.video.smse00006d3.MwcqSmsInviteVideoData;
import com.video.smse00006d3.MwcqSmsLeaveWordData;
import com.video.widgete00006d3.MwcqMarqueeItem;
import com.video.widgete00006d3.MwcqVideoInfo;
import com.video.zsk.MwcqZSKDataManage;
import com.video.zsk.MwcqZSKElement;
import com.video.zsk.MwcqZSKModuleElement;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * XML服务,解析XML
 */
public class MwcqReadXmlByPullService {
	/* 初始登录,获取模块启动信息 */
	public static void ParserFirstLogin(InputStream inputStream)
			throws Exception {
		// Each of these four holders is non-null only between its record's start tag and end tag,
		// so a child tag is applied only to the holder that is open at that moment.
		MwcqModelItem modelitem = null;
		MwcqVideoType videotypeitem = null;
		MwcqUserInfo userinfo = null;
		MwcqZSKModuleElement startid = null;
		String modulsurl = "";
		XmlPullParser xmlpull = Xml.newPullParser();
		// The stream is decoded as UTF-8 whatever the document declares.
		xmlpull.setInput(inputStream, "utf-8");
		int eventType = xmlpull.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String strTmp;
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				strTmp = xmlpull.getName();
				// The s3 text is read and thrown away. nextText leaves the parser on the matching
				// END_TAG, so later getName calls in this same pass still return "s3" and match
				// nothing else. The loop's next() then steps past that END_TAG, so the END_TAG
				// case never sees the closing tag of a text-only element.
				if ("s3".equals(xmlpull.getName())) {
					strTmp = xmlpull.nextText();
				}
				// updateflag goes to global data wherever it appears, whether or not a record is
				// open.
				if ("updateflag".equals(xmlpull.getName())) {
					strTmp = xmlpull.nextText();
					MwcqGlobalData.setUpdateFlagForZSK(strTmp);
				}
				// A module record supplies a name and a firstid. The firstid text must be an
				// integer or parseInt throws.
				if ("module".equals(xmlpull.getName())) {
					startid = new MwcqZSKModuleElement();
				} else if (startid != null) {
					if ("name".equals(xmlpull.getName())) {
						strTmp = xmlpull.nextText();
						startid.setModule(strTmp);
					} else if ("firstid".equals(xmlpull.getName())) {
						strTmp = xmlpull.nextText();
						startid.setStartId(Integer.parseInt(strTmp));
					}
				}
				// md records carry a model name (mn) and a url. Both are used when the md end tag
				// arrives.
				if ("md".equals(xmlpull.getName())) {
					modelitem = new MwcqModelItem();
				} else if (modelitem != null) {
					if ("mn".equals(xmlpull.getName())) {
						strTmp = xmlpull.nextText();
						modelitem.setName(strTmp);
					} else if ("url".equals(xmlpull.getName())) {
						strTmp = xmlpull.nextText();
						modelitem.setUrl(strTmp);
					}
				}
				// A v record describes a video type. Its image tag is read here, so the user
				// branch below does not read it while this holder is open.
				if ("v".equals(xmlpull.getName())) {
					videotypeitem = new MwcqVideoType();
				} else if (videotypeitem != null) {
					if ("videoid".equals(xmlpull.getName())) {
						strTmp = xmlpull.nextText();
						videotypeitem.setVideoTypeId(strTmp);
					} else if ("typename".equals(xmlpull.getName())) {
						strTmp = xmlpull.nextText();
						videotypeitem.setVideoTypeName(strTmp);
					} else if ("image".equals(xmlpull.getName())) {
						strTmp = xmlpull.nextText();
						videotypeitem.setImage(strTmp);
					}
				}
				// A user record's fields are gathered here and only persisted on its end tag.
				if ("user".equals(xmlpull.getName())) {
					userinfo = new MwcqUserInfo();
				} else if (userinfo != null) {
					if ("userid".equals(xmlpull.getName())) {
						strTmp = xmlpull.nextText();
						userinfo.setUserId(strTmp);
					} else if ("nickname".equals(xmlpull.getName())) {
						strTmp = xmlpull.nextText();
						userinfo.setNickName(strTmp);
					} else if ("sex".equals(xmlpull.getName())) {
						strTmp = xmlpull.nextText();
						userinfo.setSex(strTmp);
					} else if ("birthday".equals(xmlpull.getName())) {
						strTmp = xmlpull.nextText();
						userinfo.setBirthday(strTmp);
					} else if ("age".equals(xmlpull.getName())) {
						strTmp = xmlpull.nextText();
						userinfo.setAge(strTmp);
					} else if ("city".equals(xmlpull.getName())) {
						strTmp = xmlpull.nextText();
						userinfo.setCity(strTmp);
					} else if ("level".equals(xmlpull.getName())) {
						strTmp = xmlpull.nextText();
						userinfo.setLevel(strTmp);
					} else if ("image".equals(xmlpull.getName())) {
						strTmp = xmlpull.nextText();
						userinfo.setImage(strTmp);
					} else if ("mobile".equals(xmlpull.getName())) {
						strTmp = xmlpull.nextText();
						userinfo.setMobile(strTmp);
					} else if ("address".equals(xmlpull.getName())) {
						strTmp = xmlpull.nextText();
						userinfo.setAddress(strTmp);
					} else if ("msg_count".equals(xmlpull.getName())) {
						strTmp = xmlpull.nextText();
						userinfo.setMsg_count(strTmp);
					} else if ("msg_url".equals(xmlpull.getName())) {
						strTmp = xmlpull.nextText();
						userinfo.setMsg_Url(strTmp);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				// At each md end tag, the model is registered globally and the whole accumulated
				// string is saved again. The saved value after the loop therefore covers every md
				// record.
				if ("md".equals(xmlpull.getName()) && modelitem != null) {
					MwcqGlobalData.AddModelItem(modelitem);
					modulsurl += modelitem.getName() + "@" + modelitem.getUrl()
							+ ";";
					// A fresh config object is made per record. Each save writes the longer,
					// cumulative string.
					MwcqLoginConfig config = new MwcqLoginConfig();
					config.saveModulesUrl(modulsurl);
					// 增加更新上传图片视频的IP
					if (modelitem.getName().equals("MwcqUploadVideoDomain")) {
						MwcqUploadIPConfig ipconfig = new MwcqUploadIPConfig();
						ipconfig.saveUploadVideoIP(modelitem.getUrl());
					}
					if (modelitem.getName().equals("MwcqUploadImageDomain")) {
						MwcqUploadIPConfig ipconfig = new MwcqUploadIPConfig();
						ipconfig.saveUploadImageIP(modelitem.getUrl());
					}

					modelitem = null;
				}
				if ("v".equals(xmlpull.getName()) && videotypeitem != null) {
					MwcqGlobalData.AddVideoTypeItem(videotypeitem);
					videotypeitem = null;
				}
				// Copies the user record into global data and into the saved login config.
				// msg_count and msg_url are kept only in the global object, because no config save
				// is made for them.
				if ("user".equals(xmlpull.getName())) {
					MwcqGlobalData.setUserInfo(userinfo);
					MwcqLoginConfig config = new MwcqLoginConfig();
					config.saveAddress(userinfo.getAddress());
					config.saveAge(userinfo.getAge());
					config.saveBirthday(userinfo.getBirthday());
					config.saveCity(userinfo.getCity());
					config.saveImage(userinfo.getImage());
					config.saveLevel(userinfo.getLevel());
					config.saveMobile(userinfo.getMobile());
					config.saveNickName(userinfo.getNickName());
					config.saveSex(userinfo.getSex());
					config.saveUserId(userinfo.getUserId());

					userinfo = null;
				}
				// Adds the start id to the global array, then either updates the stored start id
				// or inserts it, depending on whether the module name already exists in the store.
				if ("module".equals(xmlpull.getName())) {
					MwcqGlobalData.addStartIdToArray(startid);
					if (MwcqZSKDataManage.moduleStartIdExists(startid
							.getModule())) {
						MwcqZSKDataManage.updateModuleStartId(startid);
					} else {
						MwcqZSKDataManage.insertModuleStartId(startid);
					}
					startid = null;
				}
				break;
			}
			// next() moves to the following event. It also skips the END_TAG that nextText stopped
			// on.
			eventType = xmlpull.next();
		}// end while
	}

	/*
	 * 好视频首页视频类别 <v><id>12</id><name>muse</name><icon>图标链接</icon
	 * ><url>RTSP流地址</url ></v>
	 */
	public static void ParserBestVideoTypeList(InputStream inputStream)
			throws Exception {
		// The shared list starts afresh so that it holds only the categories of this response.
		MwcqBestVideoTypes.Reset();
		// Holds the category being built. It is non-null only inside a v element.
		MwcqBestVideoTypeItem bestvideotypeitem = null;
		XmlPullParser xmlpull = Xml.newPullParser();
		xmlpull.setInput(inputStream, "utf-8");
		int eventType = xmlpull.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String strTmp;
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				strTmp = xmlpull.getName();
				if ("s3".equals(xmlpull.getName())) {
					strTmp = xmlpull.nextText();
				}
				// l1 carries the list count reported by the server. It is stored apart from the
				// items actually added, so the two can differ.
				if ("l1".equals(xmlpull.getName())) {
					strTmp = xmlpull.nextText();
					MwcqBestVideoTypes.setListCount(Integer.parseInt(strTmp));
				}
				if ("v".equals(xmlpull.getName())) {
					bestvideotypeitem = new MwcqBestVideoTypeItem();
				} else if (bestvideotypeitem != null) {
					if ("id".equals(xmlpull.getName())) {
						strTmp = xmlpull.nextText();
						// Integer.valueOf throws on a non-numeric id, and the shared list keeps
						// whatever was added before the failure.
						bestvideotypeitem.setId(Integer.valueOf(strTmp));
					} else if ("name".equals(xmlpull.getName())) {
						strTmp = xmlpull.nextText();
						bestvideotypeitem.setName(strTmp);
					} else if ("count".equals(xmlpull.getName())) {
						// The count text is parsed inline, with the same NumberFormatException
						// rule as id.
						bestvideotypeitem.setCount(Integer.valueOf(xmlpull.nextText()));
					} else if ("icon".equals(xmlpull.getName())) {
						// The icon link is stored through setUrl.
						strTmp = xmlpull.nextText();
						bestvideotypeitem.setUrl(strTmp);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				strTmp = xmlpull.getName();
				// Each v end tag appends the finished category and closes the holder, so child
				// tags after it are ignored until the next v.
				if ("v".equals(xmlpull.getName())) {
					MwcqBestVideoTypes.AddVideoType(bestvideotypeitem);
					bestvideotypeitem = null;
				}
				break;
			}
			eventType = xmlpull.next();
		}// end while
	}

	/*
	 * 好视频的视频列表（每个版块里的所有视频item） <v> <id>12</id>
	 * <name>sample</name> <icon>图标链接</icon> <url>RTSP流地址</url> </v>
	 */
	public static void ParserBestVideoItems(InputStream inputStream)
			throws Exception {
		// Runs before any item is added, so the shared best-video store is acted on before this
		// response's items arrive.
		MwcqBestVideos.CleanBestVideos();
		MwcqBestVideoItem videoitem = null;
		XmlPullParser xmlpull = Xml.newPullParser();
		xmlpull.setInput(inputStream, "utf-8");
		int eventType = xmlpull.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String strTmp;
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				strTmp = xmlpull.getName();
				if ("s3".equals(xmlpull.getName())) {
					strTmp = xmlpull.nextText();
				}
				if ("l1".equals(xmlpull.getName())) {
					strTmp = xmlpull.nextText();
					// The server-reported count is stored separately from the number of v records
					// that follow.
					MwcqBestVideos.setListCount(Integer.parseInt(strTmp));
				}
				if ("v".equals(xmlpull.getName())) {
					videoitem = new MwcqBestVideoItem();
				} else if (videoitem != null) {
					if ("id".equals(xmlpull.getName())) {
						videoitem.setId(Integer.valueOf(xmlpull.nextText()));
					} else if ("name".equals(xmlpull.getName())) {
						videoitem.setName(xmlpull.nextText());
					} else if ("count".equals(xmlpull.getName())) {
						videoitem.setCount(Integer.valueOf(xmlpull.nextText()));
					} else if ("icon".equals(xmlpull.getName())) {
						// icon and url both write through setUrl, so the later of the two in a
						// record wins. For example, icon then url leaves the url text.
						videoitem.setUrl(xmlpull.nextText());
					} else if ("url".equals(xmlpull.getName())) {
						videoitem.setUrl(xmlpull.nextText());
					} else if ("address".equals(xmlpull.getName())) {
						videoitem.setAddress(xmlpull.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				strTmp = xmlpull.getName();
				if ("v".equals(xmlpull.getName())) {
					// Each finished video is appended to the shared MwcqBestVideos store.
					MwcqBestVideos.AddBestVideoItem(videoitem);
					videoitem = null;
				}
				break;
			}
			eventType = xmlpull.next();
		}
	}

	/* 直播首页分类LiveType */
	public static void ParserLiveTypeList(InputStream inputStream)
			throws Exception {
		MwcqBestVideoItem videoitem = null;
		XmlPullParser xmlpull = Xml.newPullParser();
		// A null encoding tells the pull parser to work out the encoding from the document itself,
		// unlike the UTF-8 methods around it.
		xmlpull.setInput(inputStream, null);
		int eventType = xmlpull.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String strTmp;
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				strTmp = xmlpull.getName();
				if ("s3".equals(xmlpull.getName())) {
					strTmp = xmlpull.nextText();
				}
				if ("l1".equals(xmlpull.getName())) {
					// l1 is read and discarded here. The best-video parsers store it instead.
					strTmp = xmlpull.nextText();
				}
				if ("v".equals(xmlpull.getName())) {
					videoitem = new MwcqBestVideoItem();
				} else if (videoitem != null) {
					if ("id".equals(xmlpull.getName())) {
						videoitem.setId(Integer.valueOf(xmlpull.nextText()));
					} else if ("name".equals(xmlpull.getName())) {
						videoitem.setName(xmlpull.nextText());
					} else if ("count".equals(xmlpull.getName())) {
						videoitem.setCount(Integer.valueOf(xmlpull.nextText()));
					} else if ("icon".equals(xmlpull.getName())) {
						// As in ParserBestVideoItems, icon and url share setUrl, and the last one
						// read wins.
						videoitem.setUrl(xmlpull.nextText());
					} else if ("url".equals(xmlpull.getName())) {
						videoitem.setUrl(xmlpull.nextText());
					} else if ("address".equals(xmlpull.getName())) {
						videoitem.setAddress(xmlpull.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				strTmp = xmlpull.getName();
				if ("v".equals(xmlpull.getName())) {
					// Items go into the same MwcqBestVideos store that ParserBestVideoItems fills.
					// Nothing here clears that store first, so they are added after whatever it
					// already holds.
					MwcqBestVideos.AddBestVideoItem(videoitem);
					videoitem = null;
				}
				break;
			}
			eventType = xmlpull.next();
		}
	}
	/**
	 * String overload. It parses with a namespace-aware parser from a factory and returns its own
	 * list rather than writing to shared state.
	 */
	public static List<MwcqLiveTypeItem> ParserLiveTypeList(String xmldata) throws Exception{
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance(); 
		factory.setNamespaceAware(true); 
		XmlPullParser xpp = factory.newPullParser(); 
		String strTmp;
		xpp.setInput(new StringReader ( xmldata));
		
		int eventType = xpp.getEventType();
		
		List<MwcqLiveTypeItem> itemlist = null;
		MwcqLiveTypeItem videoitem = null;

		// The list is created up front, so a document without v records yields an empty list, not
		// null.
		itemlist = new ArrayList<MwcqLiveTypeItem>();

		while(eventType != XmlPullParser.END_DOCUMENT)
		{
			switch(eventType)
			{
			case XmlPullParser.START_TAG:
				String nodeName=xpp.getName();
				if("v".equals(nodeName))
				{
					videoitem = new MwcqLiveTypeItem();
				}
				else if (videoitem != null) {
					// These are separate ifs, not else-ifs. After nextText the current name is
					// unchanged, and each name matches only its own check, so at most one field is
					// set per tag.
					if ("rip".equals(xpp.getName())) {
						strTmp = xpp.nextText();
						// rip and rpt give the content address and port. lip and lpt give the
						// category address and port. All are kept as strings.
						videoitem.setContentAddress(strTmp);
					}
					if ("rpt".equals(xpp.getName())) {
						strTmp = xpp.nextText();
						videoitem.setContentPort(strTmp);
					} 
					if ("lip".equals(xpp.getName())) {
						strTmp = xpp.nextText();
						videoitem.setCategoryAddress(strTmp);
					}
					if ("lpt".equals(xpp.getName())) {
						strTmp = xpp.nextText();
						videoitem.setCategoryPort(strTmp);
					}
					if ("sn".equals(xpp.getName())) {
						strTmp = xpp.nextText();
						videoitem.setSn(strTmp);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				strTmp = xpp.getName();
				if ("v".equals(xpp.getName())) {
					// Each v end tag adds the finished live-type item in document order.
					itemlist.add(videoitem);
					videoitem = null;
				}
				break;
			}
			eventType =xpp.next(); 
		}
		return itemlist;
	}


	/**
	 * Parses a live room list from a string into a fresh list, following the same pattern as the
	 * string overload above.
	 */
	public static List<MwcqLiveItem> ParserLiveVideosItem(String xmldata) throws Exception{
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true); 
		XmlPullParser xpp = factory.newPullParser(); 
		String strTmp;
		xpp.setInput( new StringReader ( xmldata) );

		int eventType = xpp.getEventType();

		List<MwcqLiveItem> itemlist = null;
		MwcqLiveItem videoitem = null;

		itemlist = new ArrayList<MwcqLiveItem>();

		while(eventType != XmlPullParser.END_DOCUMENT)
		{
			switch(eventType)
			{
			case XmlPullParser.START_TAG:
				String nodeName=xpp.getName();
				if("v".equals(nodeName))
				{
					videoitem = new MwcqLiveItem();
				}
				else if (videoitem != null) {
					// Short tag names map to room fields: t is the name, k the room type id, pw
					// the room password, ln and gn the female and male counts, mu the maximum
					// count, and l the location.
					if ("t".equals(xpp.getName())) {
						strTmp = xpp.nextText();
						videoitem.setName(strTmp);
					}
					if ("id".equals(xpp.getName())) {
						strTmp = xpp.nextText();
						videoitem.setId(strTmp);
					} 
					if ("k".equals(xpp.getName())) {
						strTmp = xpp.nextText();
						videoitem.setRoomtypeid(strTmp);
					}
					if ("pw".equals(xpp.getName())) {
						strTmp = xpp.nextText();
						videoitem.setRoompsw(strTmp);
					}
					if ("ln".equals(xpp.getName())) {
						strTmp = xpp.nextText();
						videoitem.setFemaleCount(strTmp);
					}
					if ("gn".equals(xpp.getName())) {
						strTmp = xpp.nextText();
						videoitem.setMaleCount(strTmp);
					}
					if ("mu".equals(xpp.getName())) {
						strTmp = xpp.nextText();
						videoitem.setMaxCount(strTmp);
					}
					if ("l".equals(xpp.getName())) {
						strTmp = xpp.nextText();
						videoitem.setLocation(strTmp);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				strTmp = xpp.getName();
				if ("v".equals(xpp.getName())) {
					// Every v end tag adds one room. A document with no v records returns an empty
					// list.
					itemlist.add(videoitem);
					videoitem = null;
				}
				break;
			}
			eventType =xpp.next(); 
		}
		return itemlist;
	}

	/* MSN列表 */
	public static int ParserMsnList(InputStream inputStream,
			List<MwcqMsnItem> itemarray) throws Exception {
		MwcqMsnItem msnitem = null;
		String strTmp;
		int total = 0;
		XmlPullParser xmlpull = Xml.newPullParser();
		xmlpull.setInput(inputStream, "utf-8");
		int eventType = xmlpull.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				strTmp = xmlpull.getName();
				if ("s3".equals(xmlpull.getName())) {
					strTmp = xmlpull.nextText();
				}

				if ("total".equals(xmlpull.getName())) {
					strTmp = xmlpull.nextText();
					// total must be numeric. If total appears more than once, the last value wins.
					total = Integer.valueOf(strTmp);
				}

				if ("v".equals(xmlpull.getName())) {
					msnitem = new MwcqMsnItem();
				} else if (msnitem != null) {
					if ("msn_nick_name".equals(xmlpull.getName())) {
						strTmp = xmlpull.nextText();
						msnitem.setName(strTmp);
					} else if ("msn_account".equals(xmlpull.getName())) {
						strTmp = xmlpull.nextText();
						msnitem.setEmail(strTmp);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				strTmp = xmlpull.getName();
				if ("v".equals(xmlpull.getName())) {
					// Each v end tag adds the built item to the caller's list.
					itemarray.add(msnitem);
					msnitem = null;
				}
				break;
			}
			eventType = xmlpull.next();
		}// end while
		return total;
	}

	static public MwcqSmsInviteVideoData ParserInviteVideoSms(
			InputStream inputStream) throws Exception {
		// Stays null unless an info tag appears, and null is then what the method returns.
		MwcqSmsInviteVideoData inviteitem = null;
		XmlPullParser xmlpull = Xml.newPullParser();
		xmlpull.setInput(inputStream, "utf-8");
		int eventType = xmlpull.getEventType();
		String strTmp;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				strTmp = xmlpull.getName();
				if ("s3".equals(xmlpull.getName())) {
					strTmp = xmlpull.nextText();
				}

				// Each info tag starts a new invite object, so only the last info in the document
				// is returned.
				if ("info".equals(xmlpull.getName())) {
					inviteitem = new MwcqSmsInviteVideoData();
				} else if (inviteitem != null) {
					// These independent ifs behave like else-ifs, because getName keeps returning
					// the tag just read after nextText. The END_TAG case does nothing, so the item
					// stays open to the end of the document.
					if ("rid".equals(xmlpull.getName())) {
						strTmp = xmlpull.nextText();
						inviteitem.setRoomId(strTmp);
					}
					if ("rname".equals(xmlpull.getName())) {
						strTmp = xmlpull.nextText();
						inviteitem.setRoomName(strTmp);
					}
					if ("ip".equals(xmlpull.getName())) {
						strTmp = xmlpull.nextText();
						inviteitem.setRoomIP(strTmp);
					}
					if ("prt".equals(xmlpull.getName())) {
						strTmp = xmlpull.nextText();
						inviteitem.setRoomPort(strTmp);
					}
					if ("uid".equals(xmlpull.getName())) {
						strTmp = xmlpull.nextText();
						inviteitem.setUserID(strTmp);
					}
					if ("uname".equals(xmlpull.getName())) {
						strTmp = xmlpull.nextText();
						inviteitem.setUserNickName(strTmp);
					}
					if ("loca".equals(xmlpull.getName())) {
						strTmp = xmlpull.nextText();
						inviteitem.setLocation(strTmp);
					}
					if ("sex".equals(xmlpull.getName())) {
						strTmp = xmlpull.nextText();
						inviteitem.setSex(strTmp);
					}
					if ("rpw".equals(xmlpull.getName())) {
						strTmp = xmlpull.nextText();
						inviteitem.setPassword(strTmp);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			eventType = xmlpull.next();
		}// end while

		return inviteitem;
	}

	public static MwcqSmsLeaveWordData ParserLeaveWordVideoSms(
			InputStream inputStream) throws Exception {
		// Returned as null when no video_info tag is present.
		MwcqSmsLeaveWordData leaveworditem = null;
		XmlPullParser xmlpull = Xml.newPullParser();
		xmlpull.setInput(inputStream, "utf-8");
		int eventType = xmlpull.getEventType();
		String strTmp;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				strTmp = xmlpull.getName();

				// Every start tag's name is printed to standard output as it is met.
				System.out.println("nodename ==>> " + xmlpull.getName());
				if ("s3".equals(xmlpull.getName())) {
					strTmp = xmlpull.nextText();
				}
				if ("video_info".equals(xmlpull.getName())) {
					leaveworditem = new MwcqSmsLeaveWordData();
					System.out.println("MwcqSmsLeaveWordData created......");
				}
				// title and url are not guarded by a null check. The code expects video_info to
				// come before them, because otherwise leaveworditem is still null at these calls.
				if ("title".equals(xmlpull.getName())) {
					strTmp = xmlpull.nextText();
					leaveworditem.setTitle(strTmp);
					System.out
							.println("title ==>>> " + leaveworditem.getTitle());
				} else if ("url".equals(xmlpull.getName())) {
					strTmp = xmlpull.nextText();
					leaveworditem.setUrl(strTmp);
					System.out.println("url ==>> " + leaveworditem.getUrl());
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			eventType = xmlpull.next();
		}// end while

		return leaveworditem;
	}

	public static List<MwcqZSKElement> ParserZSKXmlData(InputStream inputStream) throws Exception{
		// A new list per call. ZSK page settings go to MwcqZSKDataManage, while the records
		// themselves come back in this list.
		List<MwcqZSKElement> items = new ArrayList<MwcqZSKElement>();
		MwcqZSKElement item = null;
		// Remembers the first pattern value. Once it holds text, later pattern tags are left
		// unread. For example, pattern A then pattern B keeps the page style as A.
		String patternstyle="";

		XmlPullParser pullparser = Xml.newPullParser();
		pullparser.setInput(inputStream, "utf-8");
		int eventType = pullparser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = "";
			switch (eventType) {

			case XmlPullParser.START_TAG:
				name  = pullparser.getName();
				if ("s3".equals(pullparser.getName())) {
					String sOK = pullparser.nextText();
				}
				if ("pattern".equals(pullparser.getName())) {
					if(patternstyle.length()==0){
						patternstyle = pullparser.nextText();
						MwcqZSKDataManage.setPageStyle(patternstyle);
					}
				}
				// template and activetime are written on every occurrence, so the last one in the
				// document wins.
				if ("template".equals(pullparser.getName())) {
					MwcqZSKDataManage.setPageTemplate(pullparser.nextText());
				}
				if ("activetime".equals(pullparser.getName())) {
					MwcqZSKDataManage.setActiveTime(pullparser.nextText());
				}
				// An i record carries an id and a parent id. Both are parsed to Integer and throw
				// on non-numeric text.
				if ("i".equals(pullparser.getName())) {
					item = new MwcqZSKElement();
				}else if(item!=null){
					if ("id".equals(pullparser.getName())) {
						String strID = pullparser.nextText();
						item.setItemId(Integer.valueOf(strID));
					}
					else if ("pid".equals(pullparser.getName())){
						String strPid = pullparser.nextText();
						item.setParentId(Integer.valueOf(strPid));
					}
					else if ("title".equals(pullparser.getName())) {
						item.setTitle(pullparser.nextText());
					}
					else if ("ico".equals(pullparser.getName())) {
						String iconv = pullparser.nextText();
						item.setIcon(iconv);
					}
					else if ("cont".equals(pullparser.getName())) {
						item.setContent(pullparser.nextText());
					}
					else if ("style".equals(pullparser.getName())) {
						item.setStyle(pullparser.nextText());
					}
					else if ("pt".equals(pullparser.getName())) {
						// pt is the per-item pattern. It is separate from the document-level
						// pattern handled above.
						item.setPattern(pullparser.nextText());
					}
					else if ("url".equals(pullparser.getName())) {
						item.setUrl(pullparser.nextText());
					}
					else if ("tpl".equals(pullparser.getName())) {
						item.setTemplate(pullparser.nextText());
					}
					else if ("img".equals(pullparser.getName())) {
						item.setImage(pullparser.nextText());
					}
					else if ("at".equals(pullparser.getName())) {
						item.setActivetime(pullparser.nextText());
					}

				}
				break;
			// END_TAG is the last case, so it falls out of the switch without a break. Each i end
			// tag adds its item.
			case XmlPullParser.END_TAG:
				 if ("i".equals(pullparser.getName())) {
					 items.add(item);
					 item = null;
				 }
			}
			eventType = pullparser.next();
		}
		return items;
	}

	static public List<MwcqMarqueeItem> ParserMarqueeItemList(
			InputStream aXMLStream) throws Exception {
		// Returned as an empty list when no i records are present.
		List<MwcqMarqueeItem> items = new ArrayList<MwcqMarqueeItem>();
		MwcqMarqueeItem item = null;

		XmlPullParser pullparser = Xml.newPullParser();
		pullparser.setInput(aXMLStream, "utf-8");
		int eventType = pullparser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {
			case XmlPullParser.START_TAG:
				// The s3 text is consumed here and does not change what the method returns.
				if ("s3".equals(pullparser.getName())) {
					String sOK = pullparser.nextText();
					if ("OK".equals(sOK)) {
					}
				}
				// Each i starts a new marquee entry with a content text and a detail url.
				if ("i".equals(pullparser.getName())) {
					item = new MwcqMarqueeItem();
				} else if (item != null) {
					if ("content".equals(pullparser.getName())) {
						item.setMarqueeContent(pullparser.nextText());
					} else if ("url".equals(pullparser.getName())) {
						item.setMarqueeDetailUrl(pullparser.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				// Appends the current item on each i end tag.
				if ("i".equals(pullparser.getName())) {
					items.add(item);
				}
				break;
			}
			eventType = pullparser.next();
		}// end while
		return items;
	}

	/**
	 * Appends medical contacts to the caller's list and returns the number from the total tag, or
	 * 0 if absent. As with the MSN list, the returned total and the list size are independent.
	 */
	public static int ParserMedicalItemList(InputStream inputStream,
			List<MwcqMedicalItem> itemarray) throws Exception {
		MwcqMedicalItem medicalitem = null;
		String strTmp;
		int total = 0;
		XmlPullParser xmlpull = Xml.newPullParser();
		xmlpull.setInput(inputStream, "utf-8");
		int eventType = xmlpull.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				strTmp = xmlpull.getName();
				if ("s3".equals(xmlpull.getName())) {
					strTmp = xmlpull.nextText();
				}
				if ("total".equals(xmlpull.getName())) {
					strTmp = xmlpull.nextText();
					total = Integer.valueOf(strTmp);
				}
				if ("v".equals(xmlpull.getName())) {
					medicalitem = new MwcqMedicalItem();
				} else if (medicalitem != null) {
					if ("userid".equals(xmlpull.getName())) {
						strTmp = xmlpull.nextText();
						// userid becomes the id and nickname becomes the name.
						medicalitem.setId(strTmp);
					} else if ("nickname".equals(xmlpull.getName())) {
						strTmp = xmlpull.nextText();
						medicalitem.setName(strTmp);
					} else if ("listhint".equals(xmlpull.getName())) {
						strTmp = xmlpull.nextText();
						// listhint is kept as its own field here. The contact parser below stores
						// the same tag as a mobile number.
						medicalitem.setListhint(strTmp);
					} else if ("telphone".equals(xmlpull.getName())) {
						strTmp = xmlpull.nextText();
						// telphone is the tag name this parser looks for, and its text becomes the
						// mobile number.
						medicalitem.setMobileNumber(strTmp);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				strTmp = xmlpull.getName();
				if ("v".equals(xmlpull.getName())) {
					// Each v end tag adds the item to the caller's list.
					itemarray.add(medicalitem);
					medicalitem = null;
				}
				break;
			}
			eventType = xmlpull.next();
		}// end while
		return total;
	}
	public static MwcqMsgItem ParserMsgFormMsgServer(InputStream inputStream)  throws Exception{
		XmlPullParser xmlpull = Xml.newPullParser();                        
		xmlpull.setInput(inputStream, "utf-8");                           
		int eventType = xmlpull.getEventType();                              
		String msgK="";
		String Senderid="";
		// Created only when a k tag is read. If no k tag appears, null is returned.
		MwcqMsgItem msgitem=null;



		while(eventType != XmlPullParser.END_DOCUMENT){                                   
			switch (eventType) {  
			case XmlPullParser.START_TAG:
				if("s3".equals(xmlpull.getName())) {
					String sOK=xmlpull.nextText();  
				}

				// The k tag creates the message item, so it must come before every other field. A
				// second k replaces the item, dropping what was set so far.
				if("k".equals(xmlpull.getName())){    
					msgK=xmlpull.nextText();    
					msgitem=new MwcqMsgItem();
					msgitem.SetMsgK(msgK);
				}  
				// senderid and friendid both write through SetId, so the later one wins. For
				// example, senderid 5 followed by friendid 9 leaves the id as 9.
				if("senderid".equals(xmlpull.getName())) {  
					Senderid=xmlpull.nextText();
					msgitem.SetId(Senderid);
				}

				if("friendid".equals(xmlpull.getName())){                    
					String Friendid=xmlpull.nextText();
					msgitem.SetId(Friendid);
				}                    
				if("friendname".equals(xmlpull.getName())){                    
					String Friendname=xmlpull.nextText();
					msgitem.SetName(Friendname);
				}
				if("roomid".equals(xmlpull.getName())){                    
					String Roomid=xmlpull.nextText();
					msgitem.SetRoomid(Roomid);
				}
				if("password".equals(xmlpull.getName())){                    
					String RoomPsw=xmlpull.nextText();
					msgitem.SetRoomPassword(RoomPsw);
				}
				if("gift_id".equals(xmlpull.getName())){
					String Giftid=xmlpull.nextText();
					msgitem.SetGiftid(Giftid);
				}
				// The chat room's IP and port are kept as raw strings.
				if("ChatRoomIP".equals(xmlpull.getName())){
					String ChatRoomIP=xmlpull.nextText();
					msgitem.SetChatRoomIP(ChatRoomIP);
				}
				if("ChatRoomPort".equals(xmlpull.getName())){
					String ChatRoomPort=xmlpull.nextText();
					msgitem.SetChatRoomPort(ChatRoomPort);
				}
				if("message".equals(xmlpull.getName())) {  
					String sMessage=xmlpull.nextText();       
					msgitem.SetMsgMessage(sMessage);
				}
				if("image".equals(xmlpull.getName())){                   
					String image=xmlpull.nextText();
					msgitem.SetImage(image);
				}   
				if("url".equals(xmlpull.getName())) {   
					String url=xmlpull.nextText();
					msgitem.SetUrl(url);
				}   
				break;                                                    
			case XmlPullParser.END_TAG:                                      
				break;                                                                                                                                                                                                         
			}  
			eventType = xmlpull.next();                                          
		}   
		return msgitem;
	}


	/**
	 * Appends contacts to the caller's list and returns the total tag's value, or 0 if no total
	 * tag appears.
	 */
	public static int ParserContactItemList(InputStream inputStream,
			List<MwcqContactItem> itemarray) throws Exception {
		MwcqContactItem contactitem = null;
		String strTmp;
		int total = 0;
		XmlPullParser xmlpull = Xml.newPullParser();
		xmlpull.setInput(inputStream, "utf-8");
		int eventType = xmlpull.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				strTmp = xmlpull.getName();
				if ("s3".equals(xmlpull.getName())) {
					strTmp = xmlpull.nextText();
				}
				if ("total".equals(xmlpull.getName())) {
					strTmp = xmlpull.nextText();
					total = Integer.valueOf(strTmp);
				}
				if ("v".equals(xmlpull.getName())) {
					contactitem = new MwcqContactItem();
				} else if (contactitem != null) {
					if ("userid".equals(xmlpull.getName())) {
						strTmp = xmlpull.nextText();
						contactitem.setId(strTmp);
					} else if ("nickname".equals(xmlpull.getName())) {
						strTmp = xmlpull.nextText();
						contactitem.setName(strTmp);
					} else if ("listhint".equals(xmlpull.getName())) {
						strTmp = xmlpull.nextText();
						// listhint is stored as the mobile number in this parser.
						contactitem.setMobileNumber(strTmp);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				strTmp = xmlpull.getName();
				if ("v".equals(xmlpull.getName())) {
					// Every contact from this response is given the type "dentist" before it is
					// added.
					contactitem.setType("dentist");
					itemarray.add(contactitem);
					contactitem = null;
				}
				break;
			}
			eventType = xmlpull.next();
		}// end while
		return total;
	}
	/**
	 * Appends video entries to the caller's list and returns the total tag's value, or 0 when it
	 * is missing.
	 */
	public static int ParserVideoItemList(InputStream inputStream,
			List<MwcqVideoInfo> itemarray) throws Exception {
		MwcqVideoInfo videoitem = null;
		String strTmp;
		int total = 0;
		XmlPullParser xmlpull = Xml.newPullParser();
		xmlpull.setInput(inputStream, "utf-8");
		int eventType = xmlpull.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				strTmp = xmlpull.getName();
				if ("s3".equals(xmlpull.getName())) {
					strTmp = xmlpull.nextText();
				}
				if ("total".equals(xmlpull.getName())) {
					strTmp = xmlpull.nextText();
					total = Integer.valueOf(strTmp);
				}
				if ("v".equals(xmlpull.getName())) {
					videoitem = new MwcqVideoInfo();
				} else if (videoitem != null) {
					if ("id".equals(xmlpull.getName())) {
						strTmp = xmlpull.nextText();
						// id, name and icon map to the video id, the video name and the image id.
						// All are kept as strings, so no number parsing can fail here.
						videoitem.SetVideoid(strTmp);
					} else if ("name".equals(xmlpull.getName())) {
						strTmp = xmlpull.nextText();
						videoitem.SetVideoname(strTmp);
					} else if ("icon".equals(xmlpull.getName())) {
						strTmp = xmlpull.nextText();
						videoitem.SetImageid(strTmp);
					} 
				}
				break;
			case XmlPullParser.END_TAG:
				strTmp = xmlpull.getName();
				if ("v".equals(xmlpull.getName())) {
					// Each v end tag adds the finished video and closes the holder.
					itemarray.add(videoitem);
					videoitem = null;
				}
				break;
			}
			eventType = xmlpull.next();
		}// end while
		return total;
	}
}
