/*
 * Decides whether the timestamp at the start of a log line falls inside a window that ends at a
 * given moment.
 */
package io.zennenex.util;

import java.text.SimpleDateFormat;

import org.apache.log4j.Logger;

/**
 * 公共工具方法
 */
public class UtilTool {

	private static final Logger LOG = Logger.getLogger(UtilTool.class);

	/**
	 * 判断日志时间是否在 nowTime 之前的 range 毫秒内
	 * time 为 yyyy-MM-dd HH:mm:ss, 其后的毫秒(,SSS)不读取
	 */
	public static boolean checkTime(long nowTime, String time, long range) {
		try {
			// parse reads only the leading date and time, so a trailing ",123" is ignored.
			long logTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
			// Both ends are inclusive: with now 12:00:00 and a one-hour range, times from 11:00:00
			// to 12:00:00 pass.
			return logTime >= nowTime - range && logTime <= nowTime;
		} catch (Exception e) {
			LOG.error("parse log time error, message : " + e.getMessage());
			// Text that does not parse, such as a line without a date, counts as out of range.
			return false;
		}
	}
}
