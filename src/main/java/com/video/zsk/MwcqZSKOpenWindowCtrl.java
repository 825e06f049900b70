/*
 * Opens the first screen of a knowledge-base module chosen by its stored display style. openWindow
 * makes sure module start ids are in memory, then finds the module's start id. With no start id,
 * it asks for network settings when offline, or starts a login when online and logged out. With a
 * start id, it reads the stored style and launches the activity matching its pattern and template.
 * Context, module name, title and parent are kept in fields so that onLoginResult can call
 * openWindow again after a successful login.
 */
package com.video.zsk;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.video.listener.IMwcqLoginListener;
import com.video.util.MwcqGlobalData;
import com.video.widgete00006d3.MainActivity;
import com.video.widgete00006d3.MwcqApplication;
import com.video.widgete00006d3.MwcqSysBrowserActivity;

import java.util.List;

public class MwcqZSKOpenWindowCtrl  implements IMwcqLoginListener{
	private Context ctx = null;
	private String moduleName = "";
	private String title = "";
	private ProgressDialog mProgressDialog = null;
	private MainActivity mParent = null;
	
	public MwcqZSKOpenWindowCtrl() {
		
	}
	
	public void openWindow(Context ctx, String moduleName, String title, MainActivity aParent) {
		this.ctx = ctx;
		this.moduleName = moduleName;
		this.title = title;
		mParent = aParent;
		// Only when offline and memory holds no start ids are they loaded from the database, so
		// the lookup below can still succeed without a network.
		if (!MwcqApplication.getInstance().isConnect(ctx)) {
			if (MwcqGlobalData.getStartIds().size() <= 0) {//内存里面无起始时间的save
				List<MwcqZSKModuleElement> array = MwcqZSKDataManage.getModuleStartIds();//获取数据库里面的
				for (MwcqZSKModuleElement item : array) {
					MwcqGlobalData.addStartIdToArray(item);
				}
			}
		}
		
		int startId = MwcqGlobalData.getStartIdByModuleName(moduleName);
		if (startId == -1) {//没有本地的modulename对应的StartId
			if (!MwcqApplication.getInstance().isConnect(ctx)) {
				MwcqApplication.getInstance().askNetConfig(ctx);//需要弹出个提示窗口
			} else {
				// When already logged in, nothing is opened on this path.
				if (!hasLogin()) {//登录页面
					startLogin(1);
				} 
			}
		} else {//有本地的modulename对应的StartId
			// The top-level style is tried first, then the first stored data style for the same
			// start id.
			MwcqZSKStyleElement style = MwcqZSKDataManage.getTopLevelDataStyle(moduleName, startId);
			if (style == null) {
				style = MwcqZSKDataManage.getFirstDataStyle(moduleName, startId);
			}
			
			if (style != null) {
				// The pattern checks are separate ifs. "list" with templates 1, 2 or 3 opens a
				// list-style activity with only the module name and title.
				if (style.getPattern().equals("list") && style.getTemplate().equals("1")) {
					Intent intent = new Intent();
					intent.putExtra("mod", moduleName);
					intent.putExtra("title", title);
					intent.setClass(ctx, MwcqZSKListActivity.class);
	                ctx.startActivity(intent);
	            }

	            if (style.getPattern().equals("list") && style.getTemplate().equals("2")) {
	            	Intent intent = new Intent();
	            	intent.putExtra("mod", moduleName);
	            	intent.putExtra("title", title);
	                intent.setClass(ctx, MwcqExpandableListActivity.class);
	                ctx.startActivity(intent);
	            }
	        	if (style.getPattern().equals("list") && style.getTemplate().equals("3")) {
              	Intent intent = new Intent();
  				intent.putExtra("mod", moduleName);
  				intent.putExtra("title", title);
                  intent.setClass(ctx, MwcqZSKTemplate3Activity.class);
                  ctx.startActivity(intent);
              }
	        	
	            if (style.getPattern().equals("htmlview")) {
	            	// For "htmlview", only the URL of the first element is opened. Empty local
	            	// data is fetched from the network when connected.
	            	List<MwcqZSKElement> array = MwcqZSKDataManage.getTopDataFromDB(style.getId(), style.getActiveTime(), moduleName);
	            	if (array.size() <= 0) {//本地数据里面没有，则向后台请求
		            	if (!MwcqApplication.getInstance().isConnect(ctx)) {
		            		MwcqApplication.getInstance().askNetConfig(ctx);//需要弹出个提示窗口
						} else {
							array = MwcqZSKDataManage.getZSKDataFromDB(2, MwcqGlobalData.getStartIdByModuleName(moduleName), moduleName, false);
						}
	            	}
					if (array != null && array.size() > 0) {
							Intent intent = new Intent();
				            intent.setClass(ctx, MwcqSysBrowserActivity.class);
				            String aUrl = array.get(0).getUrl();
				            intent.putExtra("strurl", aUrl);
				            ctx.startActivity(intent);
					} else {
						// When no URL data is available, a toast is shown and the style is passed
						// to cleanStyleByModuleName.
						Toast.makeText(ctx, "数据出错了,WEB 地址异常！", 200).show();
						MwcqZSKDataManage.cleanStyleByModuleName(style);
					}
	            }
	            
	            if (style.getPattern().equals("show")) {
	            	List<MwcqZSKElement> array = MwcqZSKDataManage.getTopDataFromDB(style.getId(), style.getActiveTime(), moduleName);
					// For "show", the network query is made without a connectivity check when
					// local data is empty; the first element's image and content are shown.
					if (array.size() <= 0) {//直接调用
						array = MwcqZSKDataManage.getZSKDataFromDB(1, MwcqGlobalData.getStartIdByModuleName(moduleName), moduleName, true);
					}
					
					if (array != null && array.size() > 0) {
						Intent intent = new Intent();
		        		intent.setClass(ctx, MwcqZSKShowBigTextAndImg.class);
		        		intent.putExtra("img", array.get(0).getImage());
		        		intent.putExtra("txt", array.get(0).getContent());
		        		ctx.startActivity(intent);
					} else {
						Toast.makeText(ctx, "数据出错了,详细页 数据异常！", 200).show();
						MwcqZSKDataManage.cleanStyleByModuleName(style);
					}
	            }
	            
	            // An empty pattern with an empty template only shows a toast. A pattern with an
	            // empty template also passes the style to cleanStyleByModuleName.
	            if (style.getPattern().isEmpty() && style.getTemplate().isEmpty()) {
	            	Toast.makeText(ctx, "数据出错了,数据显示样式有错误！", 200).show();
	            }
	            if ((!style.getPattern().isEmpty()) && (style.getTemplate().isEmpty())) {
	            	Toast.makeText(ctx, "数据出错了,模板号有错误！", 200).show();
	            	MwcqZSKDataManage.cleanStyleByModuleName(style);
	            }
			} else {
				// Without any stored style, the user is asked for settings only when offline; when
				// online, nothing opens.
				if (!MwcqApplication.getInstance().isConnect(ctx)) {
					MwcqApplication.getInstance().askNetConfig(ctx);// 需要弹出个提示窗口
				}
			}

		}
	}

	@Override
	public void onLoginResult(int aResult) {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;

		if (aResult == 0) {// 登陆成功
			openWindow(ctx, moduleName, title, mParent);
			mParent.startService();
		}
	}

	public boolean hasLogin() {
		return MwcqApplication.getInstance().getUserInfoStatus();
	}

	/**
	 * The listener is registered before the login starts so the result reaches onLoginResult. Type
	 * 1 shows a bottom progress dialog, which onLoginResult dismisses; type 0 shows none.
	 */
	public void startLogin(int aType) {
		MwcqApplication.getInstance().setMwcqLoginListener(this);
		
		MwcqApplication.getInstance().startLogin(aType);
		
		switch (aType) {
		case 0:
			mProgressDialog = null;
			break;

		case 1:
			mProgressDialog = ProgressDialog.show(ctx, "", "正在读取数据,请稍候...");
			mProgressDialog.getWindow().setGravity(Gravity.BOTTOM);
			break;

		default:
			break;
		}
	}
}
