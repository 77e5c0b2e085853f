/*
 * Holds compile-time constants for a debug switch and a log tag.
 */
package com.zenvevio.core;

public class TC2CConfig {
	//调试参数
    public static final boolean _SystemDebugMode = false;//测试模式
    public static final String  _SystemLogTag = "TC2C_Tag";//日志标签

}
