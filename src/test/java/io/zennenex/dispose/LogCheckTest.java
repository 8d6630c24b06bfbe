/*
 * Unit tests for LogCheck's file discovery, file-handle release and keyword extraction. The class
 * extends Information so it can set the static resultPath.
 */
package io.zennenex.dispose;

import static org.junit.Assert.assertEquals;

import io.zennenex.information.Information;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

import com.sun.management.UnixOperatingSystemMXBean;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogCheckTest extends Information {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void getFilesStopsAtFirstMissingNumberedFile() throws Exception {
		String base = tmp.getRoot().getPath() + "/app";
		for (String name : new String[] { "app.log", "app1.log", "app3.log" }) {
			tmp.newFile(name);
		}
		Stack<String> files = new LogCheck(0).getFiles(base + ".log");
		// app3.log is left out because app2.log is missing, so numbering stops at the first gap.
		assertEquals(Arrays.asList(base + ".log", base + "1.log"), files);
	}

	@Test
	public void getValuesClosesEachFile() throws Exception {
		// The cast throws on JVMs whose bean is not the Unix variant.
		UnixOperatingSystemMXBean os = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		Stack<String> files = new Stack<String>();
		for (String name : new String[] { "app.log", "app1.log", "app2.log" }) {
			files.add(tmp.newFile(name).getPath());
		}
		long open = os.getOpenFileDescriptorCount();
		new LogCheck(0).getValues(files, 0);
		// Equal descriptor counts before and after show that the files were closed.
		assertEquals(open, os.getOpenFileDescriptorCount());
	}

	@Test
	public void analysisLogClipsNeighboursAndIgnoresNonNumericLine() throws Exception {
		resultPath = tmp.getRoot().getPath() + "/";
		// Both keys match "hit", but the second has a non-numeric line value.
		Element keys = DocumentHelper.parseText("<keys>"
				+ "<key><key-word>hit</key-word><line>2</line><name>near</name></key>"
				+ "<key><key-word>hit</key-word><line>x</line><name>only</name></key>"
				+ "</keys>").getRootElement();
		List<String> logs = Arrays.asList("hit 0", "1", "2", "3", "4", "5", "hit 6");

		// Output goes to resultPath, then "web1/app/", then the key name plus ".log".
		new LogCheck(0).analysisLog("web1/app", logs, keys);

		assertEquals("hit 0\n1\n2\n4\n5\nhit 6\n", read("web1/app/near.log"));
		// A non-numeric line value yields only the matching entries.
		assertEquals("hit 0\nhit 6\n", read("web1/app/only.log"));
	}

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(tmp.getRoot(), name).toPath()), "UTF-8");
	}
}
