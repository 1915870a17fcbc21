/*
 * Callbacks for taps and long presses on list items; the longer long-press form also passes
 * position, an integer list and a like flag.
 */
package com.fendaza.baidu.controller.callback;

import java.io.Serializable;
import java.util.List;

public interface ListCallback extends Serializable{
	
	/** 列表项 点击回调函数 */
	public <T> void onItemClick(T entity);
	
	/** 列表项 长按回调函数 */
	public <T> void onItemLongClick(T entity);
	
	/** 列表项 长按回调函数 */
	public <T> void onItemLongClick(T entity,int position, List<Integer> readList, boolean like);
}
