package com.video.zsk;

import java.util.ArrayList;

public class MwcqPinYin {
	public static String getPinYin(String input) {
		ArrayList<MwcqHanZiToPinYin.Token> tokens = MwcqHanZiToPinYin.getInstance().get(input);
		StringBuilder sb = new StringBuilder();
		if (tokens != null && tokens.size() > 0) {
			for (MwcqHanZiToPinYin.Token token : tokens) {
				// PINYIN tokens add their target, all others their source text. A null or empty
				// token list gives "".
				if (MwcqHanZiToPinYin.Token.PINYIN == token.type) {
					sb.append(token.target);
				} else {
					sb.append(token.source);
				}
			}
		}
		return sb.toString().toUpperCase();
	}


}
