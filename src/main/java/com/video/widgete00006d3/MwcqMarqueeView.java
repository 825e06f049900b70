/*
 * The constructor fixes one line, marquee ellipsizing and endless repeats, and updateMarqueeText
 * queues each text change on the view.
 */
package com.video.widgete00006d3;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 单行横向滚动的消息条
 */
public class MwcqMarqueeView extends TextView {

	public MwcqMarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	public void setScreenWidth(int aWidth) {
		setMinWidth(aWidth);
	}

	/**
	 * 可在任意线程调用; content为null且isStop为true时清空并停止滚动
	 */
	public void updateMarqueeText(final String content, final boolean isStop) {
		post(new Runnable() {
			public void run() {
				setText(content == null ? "" : content);
				// A marquee TextView scrolls only while it is selected, so this line starts or
				// stops the scrolling.
				setSelected(!isStop);
			}
		});
	}
}
