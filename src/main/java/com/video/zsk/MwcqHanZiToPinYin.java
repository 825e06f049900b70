package com.video.zsk;

/**
 * Tokenizer used below API 14; the conversion is the same pinyin4j one as MwcqHanziToPinyin4,
 * whose getInstance(), get(String) and Token it inherits.
 */
public class MwcqHanZiToPinYin extends MwcqHanziToPinyin4 {
}
