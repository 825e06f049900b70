/*
 * Service that registers an incoming-SMS receiver in onCreate and unregisters it in onDestroy. The
 * receiver joins all parts of a message and starts a MwcqGetSmsInfoFromDBTask when FILTER_BODY
 * appears anywhere in the body.
 */
package com.video.smse00006d3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsMessage;

/**
 * 监听收到的短信, 含有 FILTER_BODY 的短信交给 MwcqGetSmsInfoFromDBTask 处理.
 * 继承 MwcqDefaultService, 崩溃后由 MwcqExceptionHandler 重新启动
 */
public class MwcqStartSmsMonitorServicee00006d3 extends MwcqDefaultService {
	private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 长短信分成几段pdu, 拼成一条
			Object[] pdus = (Object[]) intent.getExtras().get("pdus");
			// Parts are appended in pdus array order, so a message split across several PDUs is
			// matched as one body.
			String body = "";
			for (Object pdu : pdus) {
				body += SmsMessage.createFromPdu((byte[]) pdu).getMessageBody();
			}
			if (body.indexOf(MwcqGetSmsInfoFromDBTask.FILTER_BODY) >= 0) {
				new MwcqGetSmsInfoFromDBTask(body).execute();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate, so the receiver is active only while the
		// service exists.
		unregisterReceiver(smsReceiver);
		super.onDestroy();
	}
}
