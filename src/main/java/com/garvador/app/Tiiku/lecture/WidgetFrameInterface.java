package com.garvador.app.Tiiku.lecture;

/**
 * View组合各个部件的框架接口
 * 
 */
public interface WidgetFrameInterface {
	
	/**
	 * 初始化数据
	 */
	public void initDatas();
	
	/**
	 * 初始化部件
	 */
	public void initWidgets();
	
	/**
	 * 初始化部件数据
	 */
	public void initWidgetsData();
	
	/**
	 * 初始化部件监听器
	 */
	public void initWidgetsListener();
	
}
