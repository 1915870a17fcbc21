package com.fendaza.baidu.controller.callback;

import java.io.Serializable;

/**
 * Serializable, so an implementation and whatever it references must serialize when stored in a
 * Bundle.
 */
public interface PostsListCallback extends Serializable{
	
	/** 列表项 点击回调函数 */
	public <T> void onItemClick(T entity);
	
	/** 列表项  长按回调函数 */
	public <T> void onItemLongClick(T entity);
	
	/** 列表项内照片 点击回调函数 */
	public <T> void onItemPhotoClick(T entity);
}
