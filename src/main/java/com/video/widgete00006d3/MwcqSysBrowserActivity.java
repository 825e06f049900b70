/*
 * Shows a web page whose address comes from the launching intent's "strurl" extra, or hands an
 * .mp4 address to an external video player and closes. Inside the WebView, link clicks are routed
 * by scheme: tel links go to dial, and mwcq: links go to doRecordVideo, which splits the link into
 * fields and starts VideoCamera with the mobile and decoded name. mailto: links go to SendMail,
 * and anything else loads in the same view. The back key walks the WebView history before falling
 * back to normal activity handling.
 */
package com.video.widgete00006d3;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.video.listener.IMwcqTabListener;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;

import org.obvelia.sipua.ui.camera.VideoCamera;

public class MwcqSysBrowserActivity extends MwcqActivity {
	private IMwcqTabListener mTabListener;
	private MwcqTab   mTabbar;
	private LinearLayout mProcessBar;
	private WebView	 mWebView;
	
	/**
	 * Field markers for doRecordVideo; each field value runs from its marker up to the next K_END
	 * semicolon.
	 */
	public static final String K_ID_BEGIN = "id=";
	public static final String K_NAME_BEGIN = "name=";
	public static final String K_MOBILE_BEGIN = "mobile=";
	public static final String K_END = ";";
	public static final String K_K_BEGIN = "k=";
	
	@Override
	public void onCreate(Bundle aSavedInstanceState) {
		super.onCreate(aSavedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mwcq_watchlive); 
		Intent aintent = getIntent(); 
		// The intent is expected to carry an extras bundle; the "strurl" value decides between
		// handing off a video and loading a page.
		String url = aintent.getExtras().getString("strurl"); 
		if (url != null && url.indexOf(".mp4")>0){
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(url);
			intent.setDataAndType(uri, "video/mp4");
			startActivity(intent);
			finish();
			return;
		}

		mProcessBar = (LinearLayout) findViewById(R.id.loading_indicator);
		mProcessBar.setVisibility(View.INVISIBLE);
	
		mWebView =(WebView)findViewById(R.id.WatchLiveWebView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setPluginsEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setAppCacheEnabled(true);	
		mWebView.setWebViewClient(new WebViewClient(){
									// tel, mwcq: and mailto: links are handled by the app, all others load in the view
									public boolean shouldOverrideUrlLoading(WebView view, String url) {
										// Schemes are matched by prefix substring. The tel branch
										// drops four characters, so "tel:123" dials "123".
										// Returning true in every branch means the view never
										// follows a link by itself; plain links are loaded
										// explicitly through loadUrl.
										if(url.substring(0, 3).equals("tel")){
											final String mobile = url.substring(4);
											dial(mobile);
										}else if (url.substring(0, 5).equals("mwcq:")){
											doRecordVideo(url);
										}else if (url.substring(0, 7).equals("mailto:")){
											SendMail(url);
										}else
										view.loadUrl(url);
										return true;
									}
					});
		// With a null url nothing is loaded and the view stays empty.
		if (url!=null)
		mWebView.loadUrl(url);

		
	}
	
	protected void SendMail(String aUrl) {
		final String to = aUrl.substring(7);
		Intent mailIntent = new Intent(android.content.Intent.ACTION_SEND);  
		String[] tos = { to };
		mailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, tos);
		mailIntent.setType("message/rfc822");
		startActivity(Intent.createChooser(mailIntent, "发送"));
	}

	
	private void initTabbarView() {
		mTabbar = (MwcqTab) findViewById(R.id.tabwidget);
		initListener();
	}
	private void initListener() {
		mTabListener = new IMwcqTabListener() {
			public void onTabItemChanged(int aSelectedItem) {

			}
		};
		mTabbar.setTabListener(mTabListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is consumed only while the WebView has history to return to. Otherwise the key,
		// including Back on the first page, goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()){
			result = true;
			mWebView.goBack();
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		
		return result ;
	}
	
	// dials through the hidden ITelephony interface via reflection
	private void dial(String number) {
		String methodName = "getITelephony";

		Class<TelephonyManager> c = TelephonyManager.class;

		Method mt = null;

		try {
			// Looks among TelephonyManager's own declared methods, with no parameter types.
			// setAccessible lets a non-public method be invoked.
			mt = c.getDeclaredMethod(methodName, null);
			mt.setAccessible(true);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		if (mt == null)
			return; // no hidden getITelephony here: nothing is dialled

		try {
			TelephonyManager tManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE); //取得电话服务
			Object telephony = mt.invoke(tManager, null);
			// dial(String) is looked up on the runtime class of the object getITelephony returned.
			// Any reflection failure below is printed, and the method returns without dialling.
			Method dial = telephony.getClass().getDeclaredMethod("dial", String.class);
			dial.invoke(telephony,number);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops the five-character "mwcq:" prefix, then reads the fields in the fixed order k, id,
	 * name, mobile. Each step takes the text between the marker and the first ';', then cuts the
	 * buffer just past that ';'. For "mwcq:k=A;id=B;name=C;mobile=D;" this gives "A", "B", "C",
	 * "D". The order matters because each indexOf(K_END) finds only the first remaining semicolon.
	 */
	private void doRecordVideo(String txt){
		//"mwcq:k=00000000-0000-0000-0000-000000000000;id=00000000-0000-0000-0000-000000000000;name=%E5%BD%95%E5%85%A5%E7%89%87%E6%AE%B5%E5%91%98%E5%A7%93%E5%90%8D;mobile=00000000000;"
		String bufData = txt.substring(5);
		int pos_B;
		int pos_E;
		String k;
		String id;
		String name ;
		String mobile;
		
		pos_B = bufData.indexOf(K_K_BEGIN);
		pos_E = bufData.indexOf(K_END);
		k = bufData.substring(pos_B+K_K_BEGIN.length(),pos_E);
		System.out.println(k);
		
		bufData = bufData.substring(pos_E+1);
		pos_B = bufData.indexOf(K_ID_BEGIN);
		pos_E = bufData.indexOf(K_END);
		id = bufData.substring(pos_B+K_ID_BEGIN.length(),pos_E);
		System.out.println(id);
		
		bufData = bufData.substring(pos_E+1);
		pos_B = bufData.indexOf(K_NAME_BEGIN);
		pos_E = bufData.indexOf(K_END);
		name = bufData.substring(pos_B+K_NAME_BEGIN.length(),pos_E);
		System.out.println(name);
		
		bufData = bufData.substring(pos_E+1);
		pos_B = bufData.indexOf(K_MOBILE_BEGIN);
		pos_E = bufData.indexOf(K_END);
		mobile = bufData.substring(pos_B+K_MOBILE_BEGIN.length(),pos_E);
		System.out.println(mobile);
		
		// The name arrives percent-encoded as UTF-8. If decoding throws, utfName stays null and is
		// passed on that way.
		String utfName = null;
		try {
			 utfName = URLDecoder.decode(name,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// k and id are only printed; VideoCamera receives just the mobile and the decoded name.
		Intent itent = new Intent();
		itent.putExtra("mobile",mobile);
		itent.putExtra("name",utfName);
		itent.setClass(this, VideoCamera.class);
		startActivity(itent);	
	}
}
