/*
 * Loads a properties file (the first argument, or a default path), copies its settings into
 * inherited static fields, and then runs one log check stamped with the current time. All fields
 * are set before the check starts.
 */
package io.zennenex;

import io.zennenex.dispose.LogCheck;
import io.zennenex.information.Information;
import io.zennenex.util.XmlRead;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.Properties;

/**
 * 程序入口: 读取配置文件, 设置 Information 的常量, 然后执行日志检查
 */
public class Main extends Information {

	public static void main(String[] args) throws Exception {
		Properties props = new Properties();
		// Without an argument, the relative default path resolves against the working directory.
		InputStream in = new FileInputStream(args.length > 0 ? args[0] : "conf/logcheck.properties");
		try {
			props.load(in);
		} finally {
			in.close();
		}
		
		config = new XmlRead(props.getProperty("config"));
		resultPath = props.getProperty("resultPath");
		// The range is in milliseconds, and parseLong throws if the key is missing or not numeric,
		// which ends the run.
		range = Long.parseLong(props.getProperty("range"));
		hostname = InetAddress.getLocalHost().getHostName();
		
		// check.<host>/<role> = 日志目录
		for (String name : props.stringPropertyNames()) {
			if (name.startsWith("check.")) {
				// A key such as "check.web1/app" is stored as "web1/app", mapped to its log
				// directory.
				checkItems.put(name.substring("check.".length()), props.getProperty(name));
			}
		}
		
		new LogCheck(System.currentTimeMillis()).run();
	}
}
