/*
 * get() walks the input one char at a time and gathers chars without a reading into runs. Before
 * each char that has a reading it flushes the current run, and that char becomes a token of its
 * own. The output format is set once in the constructor and shared by every call through the
 * singleton.
 */
package com.video.zsk;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

/**
 * Splits a string into tokens: runs of Latin (char < 256) or unknown characters, and one PINYIN
 * token per Hanzi whose target is its first reading (upper case, no tone, "v" for u-umlaut).
 * Spaces only separate tokens. The readings come from pinyin4j.
 */
public class MwcqHanziToPinyin4 {
	private static final MwcqHanziToPinyin4 sInstance = new MwcqHanziToPinyin4();
	private final HanyuPinyinOutputFormat mFormat = new HanyuPinyinOutputFormat();

	public static class Token {
		public static final int LATIN = 1;
		public static final int PINYIN = 2;
		public static final int UNKNOWN = 3;

		public int type;
		public String source;
		public String target;

		public Token(int type, String source, String target) {
			this.type = type;
			this.source = source;
			this.target = target;
		}
	}

	MwcqHanziToPinyin4() {
		mFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		mFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		mFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static MwcqHanziToPinyin4 getInstance() {
		return sInstance;
	}

	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		if (input == null) {
			return tokens;
		}
		StringBuilder sb = new StringBuilder();
		int type = Token.LATIN;
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			// A space only flushes the run and is dropped, and the run type is kept, so "ab cd"
			// gives LATIN "ab" and then LATIN "cd".
			if (c == ' ') {
				addToken(sb, tokens, type);
				continue;
			}
			String[] py = null;
			// Chars below 256 are never looked up, and a format error is swallowed, which leaves
			// the char without a reading.
			if (c >= 256) {
				try {
					py = PinyinHelper.toHanyuPinyinStringArray(c, mFormat);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
				}
			}
			if (py != null && py.length > 0) {
				addToken(sb, tokens, type);
				tokens.add(new Token(Token.PINYIN, String.valueOf(c), py[0]));
			} else {
				// A run ends when the kind of char changes: "a" followed by a char of 256 or more
				// with no reading gives LATIN "a", then starts a new UNKNOWN run.
				int t = c < 256 ? Token.LATIN : Token.UNKNOWN;
				if (t != type) {
					addToken(sb, tokens, type);
					type = t;
				}
				sb.append(c);
			}
		}
		addToken(sb, tokens, type);
		return tokens;
	}

	private void addToken(StringBuilder sb, ArrayList<Token> tokens, int type) {
		if (sb.length() > 0) {
			String s = sb.toString();
			tokens.add(new Token(type, s, s));
			sb.setLength(0);
		}
	}
}
