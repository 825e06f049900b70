/*
 * Parses one message body into three shared static fields. The fields are reset to empty strings
 * first, so a body without the mark leaves all three empty. Callers read the fields after the
 * call; they are not tied to any instance.
 */
package com.video.smse00006d3;

/**
 * 解析通知短信, 内容形如 "...mwcq:k=videoleaveword;id=123;title=标题;"
 * k 为 inviteinfo 或 videoleaveword, id 为服务器上的编号
 */
public class MwcqParserSMS {
	public static String msgId;
	public static String msgType;
	public static String msgTitle;

	public static void parserInviteSms(String smsBody) {
		msgId = "";
		msgType = "";
		msgTitle = "";
		String mark = MwcqGetSmsInfoFromDBTask.FILTER_BODY + ":";
		int pos = smsBody.indexOf(mark);
		if (pos < 0)
			return;
		// Example: after the mark, "k=a;id=7;title= x;" gives msgType "a", msgId "7" and msgTitle
		// " x", since only the title keeps its spaces. Parts without '=' are skipped, a later
		// duplicate key wins, and "title=a=b" gives "a=b".
		String[] items = smsBody.substring(pos + mark.length()).split(";");
		for (String item : items) {
			int eq = item.indexOf('=');
			if (eq < 0)
				continue;
			String key = item.substring(0, eq).trim();
			String value = item.substring(eq + 1);
			if (key.equals("k"))
				msgType = value.trim();
			else if (key.equals("id"))
				msgId = value.trim();
			else if (key.equals("title"))
				msgTitle = value;
		}
	}
}
