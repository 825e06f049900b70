/*
 * Turns a string into upper-case pinyin using MwcqHanziToPinyin4.
 */
package com.video.zsk;

import java.util.ArrayList;

public class MwcqPinYinFor4 {
	
	/**
	 * 获取拼音
	 */
	public static String getPinYin(String input) {
		ArrayList<MwcqHanziToPinyin4.Token> tokens = MwcqHanziToPinyin4.getInstance().get(input);
		StringBuilder sb = new StringBuilder();
		// Pinyin tokens contribute their target and all other tokens their source text; null or
		// empty token lists yield "".
		if (tokens != null && tokens.size() > 0) {
			for (MwcqHanziToPinyin4.Token token : tokens) {
				if (MwcqHanziToPinyin4.Token.PINYIN == token.type) {
					sb.append(token.target);
				} else {
					sb.append(token.source);
				}
			}
		}
		return sb.toString().toUpperCase();
	}
	
	

}
