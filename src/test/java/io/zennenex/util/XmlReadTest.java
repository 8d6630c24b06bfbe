/*
 * Checks that an XmlRead built on a missing file does not throw and answers null for a role
 * lookup.
 */
package io.zennenex.util;

import static org.junit.Assert.assertNull;

import org.junit.Test;

public class XmlReadTest {

	@Test
	public void missingFileAnswersNullForEveryRole() {
		XmlRead config = new XmlRead("no-such-config.xml");
		assertNull(config.getElement("app"));
	}
}
