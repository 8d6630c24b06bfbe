/*
 * For each entry in the shared checkItems map, finds that entry's config by role, collects its
 * numbered log files, keeps the log records whose timestamps fall within range of nowTime, and
 * writes the records that match each configured keyword into result files. run calls getFiles,
 * then getValues, then analysisLog for each key. All three read static state inherited from
 * Information (hostname, range, resultPath, config), so that state must be filled in before run is
 * called.
 */
package io.zennenex.dispose;

import io.zennenex.information.Information;
import io.zennenex.util.UtilTool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.apache.log4j.Logger;
import org.dom4j.Element;

public class LogCheck extends Information {
	
	private static final Logger LOG = Logger.getLogger(LogCheck.class);
	
	private long nowTime;
	
	public LogCheck(long nowTime) {
		this.nowTime = nowTime;
	}
	
	public void run() {
		Iterator<String> keys = checkItems.keySet().iterator();
		while (keys.hasNext()) {
			String key = keys.next();
			String path = checkItems.get(key);
			// The key must contain a '/'; its second segment is the serviceRole name used to look
			// up this entry's config element.
			String[] items = key.split("/");
			
			Element config = LogCheck.config.getElement(items[1]);
			String filename = config.elementText("logFile");
			Stack<String> files = getFiles(path + filename);
			
			List<String> logs = getValues(files, nowTime);
			analysisLog(key, logs, config.element("keys"));
			
			LOG.info("completed analysis of " + key);
		}
	}
	
	/**
	 * 获得日志文件的名字， 包括具体的路径
	 * 日志文件根据大小会有多个
	 */
	public Stack<String> getFiles(String filename) {
		if (filename.indexOf("*") != -1) {
			// Every '*' in the configured name becomes the host name.
			filename = filename.replaceAll("\\*", hostname);
		}
		
		if (filename.endsWith(".log")) {
			// The ".log" suffix is removed so a number can be put in front of it when the next
			// file name is built.
			filename = filename.substring(0, filename.length() - 4);
		}
		
		Stack<String> files = new Stack<String>();
		// Probing stops at the first missing name, so a gap in the numbering hides later files. If
		// the base file is missing, the stack comes back empty. For example, base "/x/h.log"
		// probes h.log, h1.log, h2.log and so on.
		for (int i = 0; true; i++) {
			StringBuffer buffer = new StringBuffer(filename);
			if (i == 0) {
				buffer.append(".log");
			} else {
				buffer.append(i).append(".log");
			}
			
			File file = new File(buffer.toString());
			if (file.exists()) {
				// Names are pushed in ascending order, so getValues pops the highest-numbered file
				// first.
				files.add(buffer.toString());
			} else {
				break;
			}
		}
		
		return files;
	}
	
	/**
	 * 将文件按栈的方式 读取， 即压入栈中的文件后被读取
	 * 读取一个文件， 保存任意一行满足范围的日志， 与其之下未来得及记录的日志
	 */
	public List<String> getValues(Stack<String> files, long nowTime) {
		List<String> logs = new ArrayList<String>();
		
		// Each file is parsed independently, and the record state resets per file, so a record
		// never continues across two files.
		while (!files.isEmpty()) {
			String path = files.pop();
			LOG.info("check log file is " + path);
			
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(new File(path)));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			
			// A file that could not be opened is skipped, and the next one is popped.
			if (reader == null) {
				continue;
			}
			
			String line = null;
			StringBuffer logBuffer = null;
			boolean check = false;
			while (true) {
				try {
					line = reader.readLine();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (line == null) {
					break;
				}
				
				// 尝试以空格分割
				String[] items = line.split(" ");
				// 包括以下两个条件, 同时满足，即认为是新的日志消息开始
				// 1、分割后的值长度大于等于3
				// 2、第一个值是日期型
				if (items.length >= 3 && items[0].matches("[0-9]{4}-[0-9]{2}-[0-9]{2}")) {
					// The previous record is saved only if its header timestamp was in range.
					if (logBuffer != null && check) {
						logs.add(logBuffer.toString());
					}
					
					logBuffer = new StringBuffer(line);
					
					// 判断日期是否匹配
					check = UtilTool.checkTime(nowTime, items[0] + " " + items[1], range);
				} else {
					if (check) {
						// readLine strips line breaks, so continuation lines are joined with no
						// separator. Continuation lines of an out-of-range record are dropped.
						logBuffer.append(line);
					}
				}
			}
			try {
				reader.close();
			} catch (Exception e) {
				LOG.error("close reader file error, message : " + e.getMessage());
			}
			// 文件末尾最后一条日志
			if (logBuffer != null && check) {
				logs.add(logBuffer.toString());
			}
		}
		
		return logs;
	}
	
	/**
	 * 通过关键字过滤日志, 获取最终需要的日志
	 */
	public void analysisLog(String dir, List<String> logs, Element keys) {
		int num = logs.size();
		List<Element> keyItems = keys.elements();
		
		for (Element keyItem : keyItems) {
			// A fresh mark array per keyword means each output file depends only on its own
			// keyword.
			boolean[] mark = new boolean[num];
			String keyWord = keyItem.elementText("key-word");
			int count = 0;
			
			// 获取行数, 将此行的上下n行(包括本身)都进行记录
			int line = 0;
			try {
				// If "line" is missing or not a number, it stays 0 and only the matching records
				// themselves are kept.
				line = Integer.valueOf(keyItem.elementText("line"));
			} catch (Exception e) {
				LOG.error("get line error, message : " + e.getMessage());
			}
			
			for (int i = 0; i < num; ++i) {
				String log = logs.get(i);
				
				if (log.indexOf(keyWord) != -1) {
					++count;
					mark[i] = true;
					
					// Marks a window of records around the match, clipped at the list ends. For
					// example, with line=2 and a match at i=1, records 0 to 3 are marked.
					// Overlapping windows are written once.
					for (int j = 1; j <= line; ++j) {
						if (i + j < num) {
							mark[i + j] = true;
						}
						if (i - j >= 0) {
							mark[i - j] = true;
						}
					}
				}
			}
			
			LOG.info("key : " + keyWord + ", line : " + count);
			
			// 将最终有用的信息保存起来
			String fileName = keyItem.elementText("name");
			
			// dir is the checkItems key, so its '/' segments become nested directories under
			// resultPath.
			String path = resultPath + dir + "/";
			File fileDir = new File(path);
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
			
			FileWriter writer = null;
			try {
				// FileWriter truncates any existing result file of the same name.
				writer = new FileWriter(path + fileName + ".log");
			} catch (Exception e) {
				LOG.error("open writer file error, message : " + e.getMessage());
			}
			for (int i = 0; i < num; ++i) {
				try {
					if (mark[i]) {
						writer.write(logs.get(i));
						// Each kept record is written as one line, in its original order.
						writer.write("\n");
					}
				} catch (Exception e) {
					LOG.error("writer log to file error, message : " + e.getMessage());
				}
			}
			
			try {
				writer.flush();
				writer.close();
			} catch (Exception e) {
				LOG.error("close writer file error, message : " + e.getMessage());
			}
		}
	}
}
