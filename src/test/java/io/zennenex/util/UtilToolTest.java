/*
 * Checks the inclusive bounds of checkTime's one-hour window and its rejection of unparseable
 * text.
 */
package io.zennenex.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;

import org.junit.Test;

public class UtilToolTest {

	private static final long HOUR = 3600 * 1000L;

	@Test
	public void checkTimeKeepsOnlyTimesWithinRangeBeforeNow() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = format.parse("2026-12-18 12:00:00").getTime();
		// Milliseconds after the comma are ignored.
		assertTrue(UtilTool.checkTime(now, "2026-12-18 11:30:15,123", HOUR));
		// Exactly one hour before now is accepted.
		assertTrue(UtilTool.checkTime(now, "2026-12-18 11:00:00", HOUR));
		// This parses as 10:59:59, one second before the lower bound.
		assertFalse(UtilTool.checkTime(now, "2026-12-18 10:59:59,999", HOUR));
		// The window ends at now, so a later time is rejected.
		assertFalse(UtilTool.checkTime(now, "2026-12-18 12:00:01", HOUR));
		// A partial date fails to parse and yields false.
		assertFalse(UtilTool.checkTime(now, "2026-12-18 INFO", HOUR));
	}
}
