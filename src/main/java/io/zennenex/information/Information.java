/*
 * Holds run-wide settings as static fields shared by every subclass: the host name, result
 * directory, time range, parsed config, and the map of entries to check.
 */
package io.zennenex.information;

import io.zennenex.util.XmlRead;

import java.util.HashMap;
import java.util.Map;

/**
 * 程序运行中的一些常量
 */
public class Information {
	
	protected static String hostname;
	
	// 结果文件的目录
	protected static String resultPath;
	
	protected static String lineNum;
	
	// 日志检查的时间范围
	protected static long range;
	
	// config file
	protected static XmlRead config;
	
	/**
	 * 需要检测的所有内容, key为角色和主机，value为日志的path
	 */
	protected static Map<String, String> checkItems = new HashMap<String, String>();

}
