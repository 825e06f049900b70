package com.video.listener;

/*
  用户登录结果上报接口
  */
public interface IMwcqLoginListener {
	/**
	 * 用户登录结果上报回调函数 
	 *
	 * @param aLoginResult  登录结果
	 */
	public void onLoginResult(int aLoginResult);
}
