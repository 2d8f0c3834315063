/*
 * Plain mutable holder for a view's position and size.
 */
package com.welneTra;

/**
 * @note 记录悬浮窗可拉伸视图位置大小
 */
public class PositionRecorder {

	public int x;

	public int y;

	public int w;

	public int h;
}
