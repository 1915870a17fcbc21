package com.fendaza.baidu.controller.callback;

import java.io.Serializable;

/*
 * 
 * @说明: 引导界面滑动监听器
 */
public interface GuideViewPagerCallBack extends Serializable{
	
	/** 当滑到最后一张时，滚动一定距离回调接口 */
	public void onFling(int position);

	/** 点击事件回调接口 */
	public void onClick();
}
