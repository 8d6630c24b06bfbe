/*
 * End-to-end test that writes two log files, a key config and a properties file under a temporary
 * folder. It then runs Main and compares the result file for each key. The log names use the local
 * host name, while results appear under the check item "web1/app".
 */
package io.zennenex;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String ago(long minutes) {
		// Timestamps relative to now place every line except the 180-minute one inside the
		// one-hour range.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS").format(new Date(System.currentTimeMillis() - minutes * 60000));
	}

	private File write(String name, String text) throws Exception {
		File file = new File(tmp.getRoot(), name);
		// Creates the logs directory the first time it is needed.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(tmp.getRoot(), name).toPath()), "UTF-8");
	}

	@Test
	public void mainWritesMatchingEntriesOfInRangeLogs() throws Exception {
		String root = tmp.getRoot().getPath() + "/";
		String host = InetAddress.getLocalHost().getHostName();
		String start = ago(30) + " INFO start\n", full = ago(20) + " ERROR disk full\n";
		String timeout = ago(10) + " ERROR timeout\n", done = ago(5) + " INFO done\n";
		write("logs/app-" + host + "1.log", start + full);
		// The 180-minute-old line falls outside the range and appears in no result. The
		// tab-indented line has no timestamp, and the test expects it to stay attached to the
		// timeout entry.
		write("logs/app-" + host + ".log", ago(180) + " ERROR old failure\n" + timeout + "\tat Job.run\n" + done);
		write("config.xml", "<config><service><serviceRole>app</serviceRole><logFile>app-*.log</logFile><keys>"
				+ "<key><key-word>ERROR</key-word><line>0</line><name>error</name></key>"
				+ "<key><key-word>timeout</key-word><line>1</line><name>around</name></key>"
				+ "</keys></service></config>");
		File settings = write("logcheck.properties", "config=" + root + "config.xml\nresultPath=" + root + "result/\n"
				+ "range=3600000\ncheck.web1/app=" + root + "logs/\n");

		Main.main(new String[] { settings.getPath() });

		// trim drops the timeout line's own newline, so the entry is the line followed by its
		// continuation.
		String timeoutEntry = timeout.trim() + "\tat Job.run\n";
		assertEquals(full + timeoutEntry, read("result/web1/app/error.log"));
		// The timeout entry's neighbours are the disk-full entry from the numbered file and the
		// done entry. Entries from both files are therefore expected as one list, with the
		// numbered file first.
		assertEquals(full + timeoutEntry + done, read("result/web1/app/around.log"));
	}
}
