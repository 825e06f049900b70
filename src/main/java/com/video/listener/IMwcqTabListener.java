package com.video.listener;

/*
  Tab 工具条选中项变化的监听接口
  */
public interface IMwcqTabListener {
	/**
	 * 用户在 tab 工具条上选中某一项时回调 
	 *
	 * @param aTabItemId 选中的 tab 项 ID
	 */
	public void onTabItemChanged(int aTabItemId);
}
