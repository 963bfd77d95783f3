/*
 * Collects shared integer codes and a nested Config with a DEVELOPER_MODE flag set to false; as
 * compile-time constants their values are inlined into callers, which must be rebuilt after any
 * change.
 */
package com.vallavan.app.constant;

public class Constant {
	public static final int REG_CODE = 101;//注册码
	public static final int MAIN_CODE = 201;
	public static final int HOUSE_CODE = 202;//房源列表
	public static final int NEIGHBORTHOOD_CODE = 2012;//邻里列表
	public static final int BULK_CODE = 2012;
	public static final int COMMENT_CODE = 2013;//评论申请返回
	public static final int RESULT_SERVICE_TYPE_CANCEL = 411;// 服务类型返回
	public static final int RESULT_SDCARD = 811;
	public static final int RESULT_CAMERA = 10011;

	public static class Config{
		public final static boolean DEVELOPER_MODE = false;
	}
}
