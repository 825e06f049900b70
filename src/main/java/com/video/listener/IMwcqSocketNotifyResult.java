package com.video.listener;

/*
  Socket 事件结果向用户界面上报的接口
*/
public interface IMwcqSocketNotifyResult {
	/**
	 * 服务器业务处理结果上报回调函数
	 * 
	 * @param aSocketResult  结果标识
	 * @param aReturnInfo  返回数据
	 */
	public void onSocketNotifyResult(int aSocketResult, byte[] aReturnInfo);
}
