/*
 * Builds the XML request bodies the app sends to its server, one complete document per public
 * method, returned as a String. Each builder makes a new XmlSerializer over a StringWriter and
 * opens a root c element. It then writes an srqh block of version and device fields and a k
 * element naming the request, followed by that request's own parameters, and finally ends the
 * document and returns the writer's text. The srqh block comes either from XmlHead, which reads
 * the version from a string resource, or from an inline copy that reads the static IVChatVersion,
 * which GetFirstLoginXmlData assigns in this class. An exception inside a builder's try block is
 * printed and that builder returns null instead of XML.
 */
package com.video.util;

import android.util.Xml;

import com.video.widgete00006d3.MwcqApplication;
import com.video.widgete00006d3.R;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * 该类主要是有关app主要的xml数据
 * {n去网络请求所有数据}
 */

public class MwcqHttpRequestXMLData {

    /**
     * Version text that the inline-header builders write into c1. It starts as null, and in this
     * class only GetFirstLoginXmlData assigns it, so until that method runs those builders pass
     * null to serializer.text for c1. Builders that call XmlHead do not read it.
     */
    public static String IVChatVersion = null;

    /**
     * Holds no fields of its own. On each call the builders read only the static IVChatVersion and
     * values fetched from MwcqDeviceInfo, MwcqGlobalData and MwcqApplication.
     */
    public MwcqHttpRequestXMLData() {

    }

    /**
     * 获取跑马灯内容IMXmlData
     * */
    public static String GetMarqueeContensXmlData() {
        // Static, unlike the other builders, so it needs no instance. Its request values are
        // constants: k is groupdynamics, startpos 0, count 27 and group_id 1, so every call asks
        // for the same slice. xmlData stays null if any step in the try block throws.
        String xmlData = null;
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            // setOutput must come before startDocument. The true argument marks the prolog
            // standalone, and UTF-8 is only the encoding named in the declaration, since a
            // StringWriter collects characters rather than bytes.
            serializer.startDocument("UTF-8", true);

            // Element order here differs from the other builders: mn, k and the paging fields come
            // first, and the srqh block is written after them, still inside c.
            serializer.startTag(null, "c");

            serializer.startTag(null, "mn");
            serializer.text("");
            serializer.endTag(null, "mn");

            serializer.startTag(null, "k");
            serializer.text("groupdynamics");
            serializer.endTag(null, "k");

            serializer.startTag(null, "startpos");
            serializer.text("0");
            serializer.endTag(null, "startpos");

            serializer.startTag(null, "count");
            serializer.text("27");
            serializer.endTag(null, "count");

            serializer.startTag(null, "group_id");
            serializer.text("1");
            serializer.endTag(null, "group_id");

            serializer.startTag(null, "srqh");

            serializer.startTag(null, "c1");
            // c1 takes IVChatVersion, which stays null until GetFirstLoginXmlData has run.
            serializer.text(IVChatVersion);
            serializer.endTag(null, "c1");

            serializer.startTag(null, "r2");
            serializer.text("1");
            serializer.endTag(null, "r2");

            serializer.startTag(null, "c2");
            serializer.text(MwcqDeviceInfo.GetInstance().getDeviceModel());
            serializer.endTag(null, "c2");

            serializer.startTag(null, "k1");
            serializer.text("");
            serializer.endTag(null, "k1");

            serializer.startTag(null, "e1");
            serializer.text("");
            serializer.endTag(null, "e1");

            serializer.startTag(null, "a1");
            // The IMSI is fetched once for the check and again for the text. When it is null, a
            // constant fallback string is written instead, so a1 always receives some text. Every
            // header copy in this class uses the same literal.
            if (MwcqDeviceInfo.GetInstance().getDeviceIMSI() != null)
                serializer.text(MwcqDeviceInfo.GetInstance().getDeviceIMSI());
            else
                serializer.text("460020393005067");
            serializer.endTag(null, "a1");

            serializer.startTag(null, "u1");
            serializer.text("");
            serializer.endTag(null, "u1");

            serializer.startTag(null, "t1");
            serializer.text("");
            serializer.endTag(null, "t1");

            serializer.startTag(null, "ac");
            serializer.text("");
            serializer.endTag(null, "ac");

            serializer.startTag(null, "jz");
            // String concatenation appends a literal ,0 to the cell location: a location of X
            // gives X,0. By Java's string conversion rules, a null location becomes the text
            // null,0 rather than throwing.
            serializer.text(MwcqDeviceInfo.GetInstance().getDeviceCellLocation() + ",0");
            serializer.endTag(null, "jz");

            serializer.startTag(null, "userid");
            // This header copy includes userid, which XmlHead's does not. If getUserInfo returns
            // null, the call throws NullPointerException, and the catch below turns that into a
            // null result.
            serializer.text(MwcqGlobalData.getUserInfo().getUserId());
            serializer.endTag(null, "userid");

            serializer.endTag(null, "srqh");
            serializer.endTag(null, "c");


            // endDocument closes any start tags still open and flushes the serializer into the
            // StringWriter, so toString must come after it to see the whole document.
            serializer.endDocument();
            xmlData = writer.toString();

        } catch (Exception e) {
            // The exception is only printed, so callers receive null and must check for it before
            // sending.
            e.printStackTrace();
        }
        return xmlData;
    }

    /**
     * 启动登陆的XML包
     */
    public String GetFirstLoginXmlData() {
        String firstLoginXmlData = null;
        // This line must run first. It stores the app version in the shared static field, which
        // this method writes to c1 and which every later inline-header builder reads, the static
        // marquee builder included. It sits outside the try block, so a failure reading the
        // application info propagates to the caller instead of producing null.
        IVChatVersion = MwcqApplication.getInstance().getMwcqAppInfo().getAppVersion();
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);

            serializer.startTag(null, "c");

            serializer.startTag(null, "srqh");

            serializer.startTag(null, "c1");
            serializer.text(IVChatVersion);
            serializer.endTag(null, "c1");

            serializer.startTag(null, "r2");
            serializer.text("1");
            serializer.endTag(null, "r2");

            serializer.startTag(null, "c2");
            serializer.text(MwcqDeviceInfo.GetInstance().getDeviceModel());
            serializer.endTag(null, "c2");

            serializer.startTag(null, "k1");
            serializer.text("");
            serializer.endTag(null, "k1");

            serializer.startTag(null, "e1");
            serializer.text("");
            serializer.endTag(null, "e1");

            serializer.startTag(null, "a1");
            if (MwcqDeviceInfo.GetInstance().getDeviceIMSI() != null)
                serializer.text(MwcqDeviceInfo.GetInstance().getDeviceIMSI());
            else
                serializer.text("460020393005067");
            serializer.endTag(null, "a1");

            serializer.startTag(null, "u1");
            serializer.text("");
            serializer.endTag(null, "u1");

            serializer.startTag(null, "t1");
            serializer.text("");
            serializer.endTag(null, "t1");

            serializer.startTag(null, "ac");
            serializer.text("");
            serializer.endTag(null, "ac");

            serializer.startTag(null, "jz");
            serializer.text(MwcqDeviceInfo.GetInstance().getDeviceCellLocation() + ",0");
            serializer.endTag(null, "jz");

            serializer.endTag(null, "srqh");

            // After the header, the login body repeats a1 with the same IMSI-or-fallback rule,
            // then adds b1, q2 and p2 from the device info.
            serializer.startTag(null, "k");
            serializer.text("userlogin");
            serializer.endTag(null, "k");

            serializer.startTag(null, "a1");
            if (MwcqDeviceInfo.GetInstance().getDeviceIMSI() != null)
                serializer.text(MwcqDeviceInfo.GetInstance().getDeviceIMSI());
            else
                serializer.text("460020393005067");
            serializer.endTag(null, "a1");

            // b1 uses the IMEI but falls back to the same literal as a1 when the IMEI is null, so
            // a1 and b1 can carry identical text.
            serializer.startTag(null, "b1");
            if (MwcqDeviceInfo.GetInstance().getDeviceIMEI() != null)
                serializer.text(MwcqDeviceInfo.GetInstance().getDeviceIMEI());
            else
                serializer.text("460020393005067");
            serializer.endTag(null, "b1");

            // q2 and p2 pass the OS release and manufacturer strings through unchanged, with no
            // fallback applied.
            serializer.startTag(null, "q2");
            serializer.text(MwcqDeviceInfo.GetInstance().getOSRELEASE());
            serializer.endTag(null, "q2");

            serializer.startTag(null, "p2");
            serializer.text(MwcqDeviceInfo.GetInstance().getDeviceManufacturer());
            serializer.endTag(null, "p2");

            serializer.endTag(null, "c");

            serializer.endDocument();
            firstLoginXmlData = writer.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return firstLoginXmlData;
    }

    /**
     * Requests a page of video types. k is VideoType, and f and g carry startAt and count as
     * decimal text, so startAt 20 and count 10 give f 20 and g 10. The header is the inline copy,
     * so c1 comes from IVChatVersion; GetVideoTypeXmlData builds the same body through XmlHead.
     */
    public String GetBestVideoTypeListXmlData(int startAt, int count) {
        String xmlData = null;
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);

            serializer.startTag(null, "c");

            serializer.startTag(null, "srqh");

            serializer.startTag(null, "c1");
            serializer.text(IVChatVersion);
            serializer.endTag(null, "c1");

            serializer.startTag(null, "r2");
            serializer.text("1");
            serializer.endTag(null, "r2");

            serializer.startTag(null, "c2");
            serializer.text(MwcqDeviceInfo.GetInstance().getDeviceModel());
            serializer.endTag(null, "c2");

            serializer.startTag(null, "k1");
            serializer.text("");
            serializer.endTag(null, "k1");

            serializer.startTag(null, "e1");
            serializer.text("");
            serializer.endTag(null, "e1");

            serializer.startTag(null, "a1");
            if (MwcqDeviceInfo.GetInstance().getDeviceIMSI() != null)
                serializer.text(MwcqDeviceInfo.GetInstance().getDeviceIMSI());
            else
                serializer.text("460020393005067");
            serializer.endTag(null, "a1");

            serializer.startTag(null, "u1");
            serializer.text("");
            serializer.endTag(null, "u1");

            serializer.startTag(null, "t1");
            serializer.text("");
            serializer.endTag(null, "t1");

            serializer.startTag(null, "ac");
            serializer.text("");
            serializer.endTag(null, "ac");

            serializer.startTag(null, "jz");
            serializer.text(MwcqDeviceInfo.GetInstance().getDeviceCellLocation() + ",0");
            serializer.endTag(null, "jz");

            serializer.endTag(null, "srqh");

            serializer.startTag(null, "k");
            serializer.text("VideoType");
            serializer.endTag(null, "k");

            serializer.startTag(null, "f");
            serializer.text(String.valueOf(startAt));
            serializer.endTag(null, "f");

            serializer.startTag(null, "g");
            serializer.text(String.valueOf(count));
            serializer.endTag(null, "g");

            serializer.startTag(null, "mn");
            serializer.text("MwcqBestVideo");
            serializer.endTag(null, "mn");

            serializer.endTag(null, "c");

            serializer.endDocument();
            xmlData = writer.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return xmlData;
    }

    /**
     * Same layout as GetBestVideoTypeListXmlData, but k is VideoList and a v1 element holding
     * videoType comes before the paging fields. For example, videoType 3, startAt 0 and count 15
     * produce v1 3, f 0 and g 15, with mn set to the constant MwcqBestVideo.
     */
    public String GetBestVideoItemsXMLData(int videoType, int startAt, int count) {
        String xmlData = null;
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);

            serializer.startTag(null, "c");

            serializer.startTag(null, "srqh");

            serializer.startTag(null, "c1");
            serializer.text(IVChatVersion);
            serializer.endTag(null, "c1");

            serializer.startTag(null, "r2");
            serializer.text("1");
            serializer.endTag(null, "r2");

            serializer.startTag(null, "c2");
            serializer.text(MwcqDeviceInfo.GetInstance().getDeviceModel());
            serializer.endTag(null, "c2");

            serializer.startTag(null, "k1");
            serializer.text("");
            serializer.endTag(null, "k1");

            serializer.startTag(null, "e1");
            serializer.text("");
            serializer.endTag(null, "e1");

            serializer.startTag(null, "a1");
            if (MwcqDeviceInfo.GetInstance().getDeviceIMSI() != null)
                serializer.text(MwcqDeviceInfo.GetInstance().getDeviceIMSI());
            else
                serializer.text("460020393005067");
            serializer.endTag(null, "a1");

            serializer.startTag(null, "u1");
            serializer.text("");
            serializer.endTag(null, "u1");

            serializer.startTag(null, "t1");
            serializer.text("");
            serializer.endTag(null, "t1");

            serializer.startTag(null, "ac");
            serializer.text("");
            serializer.endTag(null, "ac");

            serializer.startTag(null, "jz");
            serializer.text(MwcqDeviceInfo.GetInstance().getDeviceCellLocation() + ",0");
            serializer.endTag(null, "jz");

            serializer.endTag(null, "srqh");

            serializer.startTag(null, "k");
            serializer.text("VideoList");
            serializer.endTag(null, "k");

            serializer.startTag(null, "v1");
            serializer.text(String.valueOf(videoType));
            serializer.endTag(null, "v1");

            serializer.startTag(null, "f");
            serializer.text(String.valueOf(startAt));
            serializer.endTag(null, "f");

            serializer.startTag(null, "g");
            serializer.text(String.valueOf(count));
            serializer.endTag(null, "g");

            serializer.startTag(null, "mn");
            serializer.text("MwcqBestVideo");
            serializer.endTag(null, "mn");

            serializer.endTag(null, "c");

            serializer.endDocument();
            xmlData = writer.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return xmlData;
    }

    /**
     * 获取消息列表的xml包
     * */
    public String GetMsnListXmlData(int startAt, int count) {
        // Paged contact-list request. startAt and count go into startpos and count, the element
        // names the marquee builder fills with constant values.
        String xmlData = null;
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);

            serializer.startTag(null, "c");

            // XmlHead must be called after the root c is opened and before any body element,
            // because it writes srqh as the first child of c.
            this.XmlHead(serializer);

            serializer.startTag(null, "k");
            serializer.text("msncontactlist");
            serializer.endTag(null, "k");

            serializer.startTag(null, "startpos");
            serializer.text(String.valueOf(startAt));
            serializer.endTag(null, "startpos");

            serializer.startTag(null, "count");
            serializer.text(String.valueOf(count));
            serializer.endTag(null, "count");

            serializer.startTag(null, "mn");
            serializer.text("");
            serializer.endTag(null, "mn");

            serializer.endTag(null, "c");

            serializer.endDocument();
            xmlData = writer.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return xmlData;
    }

    /**
     * 获取各种xml包的头包
     * */
    public void XmlHead(XmlSerializer serializer) {
        // Writes only the srqh block into a serializer whose root element the caller has already
        // opened; it neither starts nor ends the document. Unlike the inline copies, it takes c1
        // from the app_version string resource rather than IVChatVersion and writes no userid.
        // Builders that use it therefore do not depend on GetFirstLoginXmlData having run.
        try {
            // The version resource is read again on every call.
            String ver = MwcqApplication.getInstance().getResources().getString(R.string.app_version);
            serializer.startTag(null, "srqh");

            serializer.startTag(null, "c1");
            serializer.text(ver);
            serializer.endTag(null, "c1");

            serializer.startTag(null, "r2");
            serializer.text("1");
            serializer.endTag(null, "r2");

            serializer.startTag(null, "c2");
            serializer.text(MwcqDeviceInfo.GetInstance().getDeviceModel());
            serializer.endTag(null, "c2");

            serializer.startTag(null, "k1");
            serializer.text("");
            serializer.endTag(null, "k1");

            serializer.startTag(null, "e1");
            serializer.text("");
            serializer.endTag(null, "e1");

            serializer.startTag(null, "a1");
            if (MwcqDeviceInfo.GetInstance().getDeviceIMSI() != null)
                serializer.text(MwcqDeviceInfo.GetInstance().getDeviceIMSI());
            else
                serializer.text("460020393005067");
            serializer.endTag(null, "a1");

            serializer.startTag(null, "u1");
            serializer.text("");
            serializer.endTag(null, "u1");

            serializer.startTag(null, "t1");
            serializer.text("");
            serializer.endTag(null, "t1");

            serializer.startTag(null, "ac");
            serializer.text("");
            serializer.endTag(null, "ac");

            serializer.startTag(null, "jz");
            serializer.text(MwcqDeviceInfo.GetInstance().getDeviceCellLocation() + ",0");
            serializer.endTag(null, "jz");

            serializer.endTag(null, "srqh");

        } catch (Exception e) {
            // The exception is printed and not rethrown, so the calling builder goes on writing
            // its own elements on the same serializer after whatever part of the header was
            // written.
            e.printStackTrace();
        }
    }

    // 发送评论到服务器
    public String sendCommentToDb(String comment, String videoids) {
        // Builds a comment post. mn is MwcqCore, video_id takes videoids unchanged, and content
        // takes the comment text. The serializer escapes markup characters in text, so a comment
        // containing < or & still yields well-formed XML.
        String xmlData = null;
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);

            serializer.startTag(null, "c");

            this.XmlHead(serializer);

            serializer.startTag(null, "k");
            serializer.text("videocomment");
            serializer.endTag(null, "k");

            serializer.startTag(null, "mn");
            serializer.text("MwcqCore");
            serializer.endTag(null, "mn");

            serializer.startTag(null, "video_id");
            serializer.text(videoids);
            serializer.endTag(null, "video_id");

            serializer.startTag(null, "content");
            serializer.text(comment);
            serializer.endTag(null, "content");

            serializer.endTag(null, "c");

            serializer.endDocument();
            xmlData = writer.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return xmlData;
    }

    /**
     * 获取操作视频的XML数据包{@param id : videoid}
     * */
    public String GetSMSXML(String id, String type) {
        // The version is read before the try block, so an exception from the resource lookup
        // reaches the caller instead of yielding null. The caller's type string becomes k, so the
        // caller chooses the request kind, and the body holds only k and video_id.
        String ver = MwcqApplication.getInstance().getResources().getString(R.string.app_version);
        String xmlData = null;
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);

            serializer.startTag(null, "c");

            serializer.startTag(null, "srqh");

            serializer.startTag(null, "c1");
            serializer.text(ver);
            serializer.endTag(null, "c1");

            serializer.startTag(null, "r2");
            serializer.text("1");
            serializer.endTag(null, "r2");

            serializer.startTag(null, "c2");
            serializer.text(MwcqDeviceInfo.GetInstance().getDeviceModel());
            serializer.endTag(null, "c2");

            serializer.startTag(null, "k1");
            serializer.text("");
            serializer.endTag(null, "k1");

            serializer.startTag(null, "e1");
            serializer.text("");
            serializer.endTag(null, "e1");

            serializer.startTag(null, "a1");
            if (MwcqDeviceInfo.GetInstance().getDeviceIMSI() != null)
                serializer.text(MwcqDeviceInfo.GetInstance().getDeviceIMSI());
            else
                serializer.text("460020393005067");
            serializer.endTag(null, "a1");

            serializer.startTag(null, "u1");
            serializer.text("");
            serializer.endTag(null, "u1");

            serializer.startTag(null, "t1");
            serializer.text("");
            serializer.endTag(null, "t1");

            serializer.startTag(null, "ac");
            serializer.text("");
            serializer.endTag(null, "ac");

            serializer.startTag(null, "jz");
            serializer.text(MwcqDeviceInfo.GetInstance().getDeviceCellLocation() + ",0");
            serializer.endTag(null, "jz");

            serializer.endTag(null, "srqh");

            serializer.startTag(null, "k");
            serializer.text(type);
            serializer.endTag(null, "k");

            serializer.startTag(null, "video_id");
            serializer.text(id);
            serializer.endTag(null, "video_id");

            serializer.endTag(null, "c");

            serializer.endDocument();
            xmlData = writer.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return xmlData;
    }

    /**
     * Member-list request through XmlHead. group_id, identity and online are written before
     * startpos and count, each int as decimal text: group_id 2, identity 0 and online 1 yield 2, 0
     * and 1 in that order.
     */
    public String GetMedicalItemListXmlData(int startAt, int count, int group_id, int identity, int online){
        String xmlData = null;
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);

            serializer.startTag(null, "c");

            this.XmlHead(serializer);

            serializer.startTag(null, "k");
            serializer.text("groupmembers");
            serializer.endTag(null, "k");

            serializer.startTag(null, "group_id");
            serializer.text(String.valueOf(group_id));
            serializer.endTag(null, "group_id");

            serializer.startTag(null, "identity");
            serializer.text(String.valueOf(identity));
            serializer.endTag(null, "identity");

            serializer.startTag(null, "online");
            serializer.text(String.valueOf(online));
            serializer.endTag(null, "online");

            serializer.startTag(null, "startpos");
            serializer.text(String.valueOf(startAt));
            serializer.endTag(null, "startpos");

            serializer.startTag(null, "count");
            serializer.text(String.valueOf(count));
            serializer.endTag(null, "count");

            serializer.startTag(null, "mn");
            serializer.text("");
            serializer.endTag(null, "mn");

            serializer.endTag(null, "c");

            serializer.endDocument();
            xmlData = writer.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return xmlData;
    }

    /**
     * Video invitation through XmlHead. The int parameters become decimal text, while password and
     * ChatRoomIP are written as given, escaped like any text. Elements follow the parameter order,
     * and an empty mn ends the body.
     */
    public String GetInviteVideoXmlData(int friendid, int roomid, String password,
                                        int giftid, String ChatRoomIP, int ChatRoomPort) {
        String xmlData = null;
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);

            serializer.startTag(null, "c");

            this.XmlHead(serializer);

            serializer.startTag(null, "k");
            serializer.text("InviteVideo");
            serializer.endTag(null, "k");

            serializer.startTag(null, "friendid");
            serializer.text(String.valueOf(friendid));
            serializer.endTag(null, "friendid");

            serializer.startTag(null, "roomid");
            serializer.text(String.valueOf(roomid));
            serializer.endTag(null, "roomid");

            serializer.startTag(null, "password");
            serializer.text(password);
            serializer.endTag(null, "password");

            serializer.startTag(null, "giftid");
            serializer.text(String.valueOf(giftid));
            serializer.endTag(null, "giftid");

            serializer.startTag(null, "ChatRoomIP");
            serializer.text(ChatRoomIP);
            serializer.endTag(null, "ChatRoomIP");

            serializer.startTag(null, "ChatRoomPort");
            serializer.text(String.valueOf(ChatRoomPort));
            serializer.endTag(null, "ChatRoomPort");

            serializer.startTag(null, "mn");
            serializer.text("");
            serializer.endTag(null, "mn");

            serializer.endTag(null, "c");

            serializer.endDocument();
            xmlData = writer.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return xmlData;
    }

    /**
     * 获取知识库数据的xml包
     */
    public String GetZSKXMLData(int id, String str) {
        // Repository request for one id, using the inline header with userid, so it relies on
        // IVChatVersion and on the current user info. Here mn comes before k, and dataflag is the
        // constant 0. GetZSKXmlDataForFirstDataStyle builds the same shape with dataflag 1.
        String xmlData = null;
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);

            serializer.startTag(null, "c");

            serializer.startTag(null, "srqh");

            serializer.startTag(null, "c1");
            serializer.text(IVChatVersion);
            serializer.endTag(null, "c1");

            serializer.startTag(null, "r2");
            serializer.text("1");
            serializer.endTag(null, "r2");

            serializer.startTag(null, "c2");
            serializer.text(MwcqDeviceInfo.GetInstance().getDeviceModel());
            serializer.endTag(null, "c2");

            serializer.startTag(null, "k1");
            serializer.text("");
            serializer.endTag(null, "k1");

            serializer.startTag(null, "e1");
            serializer.text("");
            serializer.endTag(null, "e1");

            serializer.startTag(null, "a1");
            if (MwcqDeviceInfo.GetInstance().getDeviceIMSI() != null)
                serializer.text(MwcqDeviceInfo.GetInstance().getDeviceIMSI());
            else
                serializer.text("460020393005067");
            serializer.endTag(null, "a1");

            serializer.startTag(null, "u1");
            serializer.text("");
            serializer.endTag(null, "u1");

            serializer.startTag(null, "t1");
            serializer.text("");
            serializer.endTag(null, "t1");

            serializer.startTag(null, "ac");
            serializer.text("");
            serializer.endTag(null, "ac");

            serializer.startTag(null, "jz");
            serializer.text(MwcqDeviceInfo.GetInstance().getDeviceCellLocation() + ",0");
            serializer.endTag(null, "jz");

            serializer.startTag(null, "userid");
            serializer.text(MwcqGlobalData.getUserInfo().getUserId());
            serializer.endTag(null, "userid");

            serializer.endTag(null, "srqh");

            serializer.startTag(null, "mn");
            // A null str throws NullPointerException at the length call, which is caught below so
            // the method returns null. An empty str leaves mn empty.
            if (str.length() > 0) {
                serializer.text(str);
            } else {
                serializer.text("");
            }
            serializer.endTag(null, "mn");

            serializer.startTag(null, "k");
            serializer.text("repository");
            serializer.endTag(null, "k");

            serializer.startTag(null, "id");
            serializer.text(String.valueOf(id));
            serializer.endTag(null, "id");

            serializer.startTag(null, "dataflag");
            serializer.text("0");
            serializer.endTag(null, "dataflag");

            serializer.endTag(null, "c");

            serializer.endDocument();
            xmlData = writer.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return xmlData;
    }

    /**
     * Requests a range of repository entries. startAt and endAt are joined with an underscore into
     * one ids element, so 10 and 50 give 10_50. dataflag is the constant 0 and mn is empty.
     */
    public String GetZSKXMLDataForService(int startAt, int endAt) {
        String xmlData = null;
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);

            serializer.startTag(null, "c");

            serializer.startTag(null, "srqh");

            serializer.startTag(null, "c1");
            serializer.text(IVChatVersion);
            serializer.endTag(null, "c1");

            serializer.startTag(null, "r2");
            serializer.text("1");
            serializer.endTag(null, "r2");

            serializer.startTag(null, "c2");
            serializer.text(MwcqDeviceInfo.GetInstance().getDeviceModel());
            serializer.endTag(null, "c2");

            serializer.startTag(null, "k1");
            serializer.text("");
            serializer.endTag(null, "k1");

            serializer.startTag(null, "e1");
            serializer.text("");
            serializer.endTag(null, "e1");

            serializer.startTag(null, "a1");
            if (MwcqDeviceInfo.GetInstance().getDeviceIMSI() != null)
                serializer.text(MwcqDeviceInfo.GetInstance().getDeviceIMSI());
            else
                serializer.text("460020393005067");
            serializer.endTag(null, "a1");

            serializer.startTag(null, "u1");
            serializer.text("");
            serializer.endTag(null, "u1");

            serializer.startTag(null, "t1");
            serializer.text("");
            serializer.endTag(null, "t1");

            serializer.startTag(null, "ac");
            serializer.text("");
            serializer.endTag(null, "ac");

            serializer.startTag(null, "jz");
            serializer.text(MwcqDeviceInfo.GetInstance().getDeviceCellLocation() + ",0");
            serializer.endTag(null, "jz");

            serializer.startTag(null, "userid");
            serializer.text(MwcqGlobalData.getUserInfo().getUserId());
            serializer.endTag(null, "userid");

            serializer.endTag(null, "srqh");

            serializer.startTag(null, "mn");
            serializer.text("");
            serializer.endTag(null, "mn");

            serializer.startTag(null, "k");
            serializer.text("repository");
            serializer.endTag(null, "k");

            serializer.startTag(null, "ids");
            // Both bounds go into one element, so the order of the arguments is the order on the
            // wire.
            serializer.text(String.valueOf(startAt) + "_" + String.valueOf(endAt));
            serializer.endTag(null, "ids");

            serializer.startTag(null, "dataflag");
            serializer.text("0");
            serializer.endTag(null, "dataflag");

            serializer.endTag(null, "c");

            serializer.endDocument();
            xmlData = writer.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return xmlData;
    }

    /**
     * Checks one repository entry. id carries dataId as decimal text and at carries lastActivTime
     * unchanged. Unlike the other repository builders, it writes no dataflag element.
     */
    public String GetZSKXmlDataForCheckItem(int dataId, String lastActivTime) {
        String xmlData = null;
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);

            serializer.startTag(null, "c");

            serializer.startTag(null, "srqh");

            serializer.startTag(null, "c1");
            serializer.text(IVChatVersion);
            serializer.endTag(null, "c1");

            serializer.startTag(null, "r2");
            serializer.text("1");
            serializer.endTag(null, "r2");

            serializer.startTag(null, "c2");
            serializer.text(MwcqDeviceInfo.GetInstance().getDeviceModel());
            serializer.endTag(null, "c2");

            serializer.startTag(null, "k1");
            serializer.text("");
            serializer.endTag(null, "k1");

            serializer.startTag(null, "e1");
            serializer.text("");
            serializer.endTag(null, "e1");

            serializer.startTag(null, "a1");
            if (MwcqDeviceInfo.GetInstance().getDeviceIMSI() != null)
                serializer.text(MwcqDeviceInfo.GetInstance().getDeviceIMSI());
            else
                serializer.text("460020393005067");
            serializer.endTag(null, "a1");

            serializer.startTag(null, "u1");
            serializer.text("");
            serializer.endTag(null, "u1");

            serializer.startTag(null, "t1");
            serializer.text("");
            serializer.endTag(null, "t1");

            serializer.startTag(null, "ac");
            serializer.text("");
            serializer.endTag(null, "ac");

            serializer.startTag(null, "jz");
            serializer.text(MwcqDeviceInfo.GetInstance().getDeviceCellLocation() + ",0");
            serializer.endTag(null, "jz");

            serializer.startTag(null, "userid");
            serializer.text(MwcqGlobalData.getUserInfo().getUserId());
            serializer.endTag(null, "userid");

            serializer.endTag(null, "srqh");

            serializer.startTag(null, "mn");
            serializer.text("");
            serializer.endTag(null, "mn");

            serializer.startTag(null, "k");
            serializer.text("repository");
            serializer.endTag(null, "k");

            serializer.startTag(null, "id");
            serializer.text(String.valueOf(dataId));
            serializer.endTag(null, "id");

            serializer.startTag(null, "at");
            serializer.text(lastActivTime);
            serializer.endTag(null, "at");

            serializer.endTag(null, "c");

            serializer.endDocument();
            xmlData = writer.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return xmlData;
    }

    /**
     * Same body as GetZSKXMLData except that dataflag is 1, name goes into mn and id is decimal
     * text. A null name fails at the length check, so the method returns null.
     */
    public String GetZSKXmlDataForFirstDataStyle(String name, int id) {
        String xmlData = null;
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);

            serializer.startTag(null, "c");

            serializer.startTag(null, "srqh");

            serializer.startTag(null, "c1");
            serializer.text(IVChatVersion);
            serializer.endTag(null, "c1");

            serializer.startTag(null, "r2");
            serializer.text("1");
            serializer.endTag(null, "r2");

            serializer.startTag(null, "c2");
            serializer.text(MwcqDeviceInfo.GetInstance().getDeviceModel());
            serializer.endTag(null, "c2");

            serializer.startTag(null, "k1");
            serializer.text("");
            serializer.endTag(null, "k1");

            serializer.startTag(null, "e1");
            serializer.text("");
            serializer.endTag(null, "e1");

            serializer.startTag(null, "a1");
            if (MwcqDeviceInfo.GetInstance().getDeviceIMSI() != null)
                serializer.text(MwcqDeviceInfo.GetInstance().getDeviceIMSI());
            else
                serializer.text("460020393005067");
            serializer.endTag(null, "a1");

            serializer.startTag(null, "u1");
            serializer.text("");
            serializer.endTag(null, "u1");

            serializer.startTag(null, "t1");
            serializer.text("");
            serializer.endTag(null, "t1");

            serializer.startTag(null, "ac");
            serializer.text("");
            serializer.endTag(null, "ac");

            serializer.startTag(null, "jz");
            serializer.text(MwcqDeviceInfo.GetInstance().getDeviceCellLocation() + ",0");
            serializer.endTag(null, "jz");

            serializer.startTag(null, "userid");
            serializer.text(MwcqGlobalData.getUserInfo().getUserId());
            serializer.endTag(null, "userid");

            serializer.endTag(null, "srqh");

            serializer.startTag(null, "mn");
            if (name.length() > 0)
                serializer.text(name);
            else
                serializer.text("");
            serializer.endTag(null, "mn");

            serializer.startTag(null, "k");
            serializer.text("repository");
            serializer.endTag(null, "k");

            serializer.startTag(null, "id");
            serializer.text(String.valueOf(id));
            serializer.endTag(null, "id");

            serializer.startTag(null, "dataflag");
            serializer.text("1");
            serializer.endTag(null, "dataflag");

            serializer.endTag(null, "c");

            serializer.endDocument();
            xmlData = writer.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return xmlData;
    }

    /**
     * Reply to a video invitation through XmlHead. friendid, roomid and action become decimal text
     * under k acceptInviteVideo, followed by an empty mn.
     */
    public String SendAcceptInviteVideoXmlData(int friendid, int roomid, int action) {
        String xmlData = null;
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);

            serializer.startTag(null, "c");

            this.XmlHead(serializer);

            serializer.startTag(null, "k");
            serializer.text("acceptInviteVideo");
            serializer.endTag(null, "k");

            serializer.startTag(null, "friendid");
            serializer.text(String.valueOf(friendid));
            serializer.endTag(null, "friendid");

            serializer.startTag(null, "roomid");
            serializer.text(String.valueOf(roomid));
            serializer.endTag(null, "roomid");

            serializer.startTag(null, "action");
            serializer.text(String.valueOf(action));
            serializer.endTag(null, "action");

            serializer.startTag(null, "mn");
            serializer.text("");
            serializer.endTag(null, "mn");

            serializer.endTag(null, "c");

            serializer.endDocument();
            xmlData = writer.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return xmlData;
    }

    /**
     * Reply to a friend request. The gift id is written under gift_id, whereas the invite builder
     * names its element giftid, so the two spellings are not interchangeable.
     */
    public String SendAcceptFriendsXmlData(int friendid, int giftid, int action) {
        String xmlData = null;
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);

            serializer.startTag(null, "c");

            this.XmlHead(serializer);

            serializer.startTag(null, "k");
            serializer.text("acceptfriend");
            serializer.endTag(null, "k");

            serializer.startTag(null, "friendid");
            serializer.text(String.valueOf(friendid));
            serializer.endTag(null, "friendid");

            serializer.startTag(null, "gift_id");
            serializer.text(String.valueOf(giftid));
            serializer.endTag(null, "gift_id");

            serializer.startTag(null, "action");
            serializer.text(String.valueOf(action));
            serializer.endTag(null, "action");

            serializer.startTag(null, "mn");
            serializer.text("");
            serializer.endTag(null, "mn");

            serializer.endTag(null, "c");

            serializer.endDocument();
            xmlData = writer.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return xmlData;
    }

    /**
     * Chat message to one friend through XmlHead. friendid is decimal text, and the message is
     * escaped by the serializer where XML requires it.
     */
    public String SendMsgXmlData(int friendid, String message) {
        String xmlData = null;
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);

            serializer.startTag(null, "c");

            this.XmlHead(serializer);

            serializer.startTag(null, "k");
            serializer.text("chat");
            serializer.endTag(null, "k");

            serializer.startTag(null, "friendid");
            serializer.text(String.valueOf(friendid));
            serializer.endTag(null, "friendid");

            serializer.startTag(null, "message");
            serializer.text(message);
            serializer.endTag(null, "message");

            serializer.startTag(null, "mn");
            serializer.text("");
            serializer.endTag(null, "mn");

            serializer.endTag(null, "c");

            serializer.endDocument();
            xmlData = writer.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return xmlData;
    }

    /**
     * Leaves a video message using the inline header with userid. The elements follow a different
     * order from the parameters: video_filename takes fileName, receivers takes receives, and
     * content takes title last.
     */
    public String GetForwardVideoXML(String fileName, String title, String receives) {
        String xmlData = null;
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);

            serializer.startTag(null, "c");

            serializer.startTag(null, "srqh");

            serializer.startTag(null, "c1");
            serializer.text(IVChatVersion);
            serializer.endTag(null, "c1");

            serializer.startTag(null, "r2");
            serializer.text("1");
            serializer.endTag(null, "r2");

            serializer.startTag(null, "c2");
            serializer.text(MwcqDeviceInfo.GetInstance().getDeviceModel());
            serializer.endTag(null, "c2");

            serializer.startTag(null, "k1");
            serializer.text("");
            serializer.endTag(null, "k1");

            serializer.startTag(null, "e1");
            serializer.text("");
            serializer.endTag(null, "e1");

            serializer.startTag(null, "a1");
            if (MwcqDeviceInfo.GetInstance().getDeviceIMSI() != null)
                serializer.text(MwcqDeviceInfo.GetInstance().getDeviceIMSI());
            else
                serializer.text("460020393005067");
            serializer.endTag(null, "a1");

            serializer.startTag(null, "u1");
            serializer.text("");
            serializer.endTag(null, "u1");

            serializer.startTag(null, "t1");
            serializer.text("");
            serializer.endTag(null, "t1");

            serializer.startTag(null, "ac");
            serializer.text("");
            serializer.endTag(null, "ac");

            serializer.startTag(null, "jz");
            serializer.text(MwcqDeviceInfo.GetInstance().getDeviceCellLocation() + ",0");
            serializer.endTag(null, "jz");

            serializer.startTag(null, "userid");
            serializer.text(MwcqGlobalData.getUserInfo().getUserId());
            serializer.endTag(null, "userid");

            serializer.endTag(null, "srqh");

            serializer.startTag(null, "mn");
            serializer.text("");
            serializer.endTag(null, "mn");

            serializer.startTag(null, "k");
            serializer.text("leaveword");
            serializer.endTag(null, "k");

            serializer.startTag(null, "video_filename");
            serializer.text(fileName);
            serializer.endTag(null, "video_filename");

            serializer.startTag(null, "receivers");
            serializer.text(receives);
            serializer.endTag(null, "receivers");

            serializer.startTag(null, "content");
            serializer.text(title);
            serializer.endTag(null, "content");

            serializer.endTag(null, "c");

            serializer.endDocument();
            xmlData = writer.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return xmlData;
    }

    /**
     * Smallest request in this class: inside c it holds only the XmlHead block and k msgresend.
     */
    public String GetSendReSendMsgXmlData() {
        String xmlData = null;
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);

            serializer.startTag(null, "c");

            this.XmlHead(serializer);

            serializer.startTag(null, "k");
            serializer.text("msgresend");
            serializer.endTag(null, "k");

            serializer.endTag(null, "c");

            serializer.endDocument();
            xmlData = writer.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return xmlData;
    }

    /**
     * Same body as GetBestVideoTypeListXmlData, but the header comes from XmlHead, so c1 is the
     * resource version and neither userid nor IVChatVersion is involved.
     */
    public String GetVideoTypeXmlData(int startAt, int count) {
        String xmlData = null;
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);

            serializer.startTag(null, "c");

            this.XmlHead(serializer);

            serializer.startTag(null, "k");
            serializer.text("VideoType");
            serializer.endTag(null, "k");

            serializer.startTag(null, "f");
            serializer.text(String.valueOf(startAt));
            serializer.endTag(null, "f");

            serializer.startTag(null, "g");
            serializer.text(String.valueOf(count));
            serializer.endTag(null, "g");

            serializer.startTag(null, "mn");
            serializer.text("MwcqBestVideo");
            serializer.endTag(null, "mn");

            serializer.endTag(null, "c");

            serializer.endDocument();
            xmlData = writer.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return xmlData;
    }
}
