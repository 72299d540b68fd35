/*
 * Checks UAgentInfo's phone detection against sample user-agent strings for phones, tablets, a
 * desktop and missing headers. Most cases go through smartPhone, which combines several detectors
 * into one answer, so a case can pass or fail through any of them. A few assertions call the
 * detectors or the isMobilePhone field directly. These show which detector decides a case, and
 * that a null agent or a WAP Accept type changes the result.
 */
package org.elteren.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Smartphone detection as the work page uses it (AbstractAction.isRequestCameFromSmartPhone).
 */
public class UAgentInfoTest {

	private static final String ACCEPT = "text/html,application/xhtml+xml";

	@Test
	public void phonesAreSmartphones() {
		assertTrue(smartPhone("Mozilla/5.0 (iPhone; CPU iPhone OS 12_0 like Mac OS X) AppleWebKit/605.1.15 Mobile/15E148"));
		assertTrue(smartPhone("Mozilla/5.0 (iPod touch; CPU iPhone OS 9_3 like Mac OS X) AppleWebKit/601.1.46 Mobile/13E233"));
		assertTrue(smartPhone("Mozilla/5.0 (Linux; Android 9; Pixel 3) AppleWebKit/537.36 Chrome/74.0 Mobile Safari/537.36"));
		assertTrue(smartPhone("Mozilla/5.0 (Windows Phone 8.1; ARM; Trident/7.0; Touch; rv:11.0; IEMobile/11.0; NOKIA; Lumia 635)"));
		assertTrue(new UAgentInfo("BlackBerry9700/5.0.0.351 Profile/MIDP-2.1", null).isMobilePhone);
		// No known device token here, so only the WAP Accept type can make this a phone.
		assertTrue(new UAgentInfo("SomePhone/1.0", "application/vnd.wap.xhtml+xml").isMobilePhone);
	}

	@Test
	public void tabletsDesktopsAndMissingHeadersAreNot() {
		// Same browser as the phone case above, but without the "Mobile" token, so the tablet
		// detector fires.
		UAgentInfo tablet = new UAgentInfo("Mozilla/5.0 (Linux; Android 9; SM-T820) AppleWebKit/537.36 Chrome/74.0 Safari/537.36", ACCEPT);
		assertTrue(tablet.detectAndroidTablet());
		assertFalse(tablet.detectAndroidPhone());
		assertFalse(smartPhone("Mozilla/5.0 (Linux; Android 9; SM-T820) AppleWebKit/537.36 Chrome/74.0 Safari/537.36"));
		assertFalse(smartPhone("Mozilla/5.0 (iPad; CPU OS 12_0 like Mac OS X) AppleWebKit/605.1.15 Mobile/15E148"));
		assertFalse(smartPhone("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 Chrome/74.0 Safari/537.36"));
		// A null user agent must give false rather than throw.
		assertFalse(smartPhone(null));
		assertFalse(new UAgentInfo(null, null).isMobilePhone);
	}

	/** the rule of AbstractAction.isRequestCameFromSmartPhone */
	private static boolean smartPhone(String userAgent) {
		UAgentInfo agentInfo = new UAgentInfo(userAgent, ACCEPT);
		// True when any phone detector fires and the agent is not an Android tablet; e.g. SM-T820
		// fires detectAndroidTablet, so the result is false whatever the other detectors say.
		return !(!agentInfo.detectAndroidPhone() && !agentInfo.detectAndroidWebKit() && !agentInfo.detectIphoneOrIpod()
				&& !agentInfo.isMobilePhone || agentInfo.detectAndroidTablet());
	}
}
