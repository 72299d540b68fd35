/*
 * Runs MailLogic against a GreenMail SMTP server inside this process and checks the mails it
 * receives. setUp starts the server on a free port and points the mail.smtp host and port system
 * properties at it before the test creates MailLogic. tearDown stops the server and clears both
 * properties, so later tests cannot send to a port that is no longer listening.
 */
package org.elteren.common.logic.mail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.mail.Address;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.elteren.common.entity.type.LinkMailUser;
import org.elteren.service.entity.param.mail.MailUser;
import org.elteren.service.entity.type.MailContentType;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

/**
 * Mails reach the SMTP server of the settings with the right receivers, sender and subject.
 */
public class MailLogicTest {

	private GreenMail greenMail;

	@Before
	public void setUp() {
		// dynamicPort picks a free port, so repeated runs do not clash over a fixed one.
		greenMail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		greenMail.start();
		System.setProperty("mail.smtp.host", "localhost");
		System.setProperty("mail.smtp.port", String.valueOf(greenMail.getSmtp().getPort()));
	}

	@After
	public void tearDown() {
		greenMail.stop();
		System.clearProperty("mail.smtp.host");
		System.clearProperty("mail.smtp.port");
	}

	private static Address[] to(String mail) throws Exception {
		return new Address[] { new InternetAddress(mail) };
	}

	@Test
	public void systemAndRegularMails() throws Exception {
		MailLogic logic = new MailLogic();
		// A system message to two receivers arrives as two separate mails with one receiver each,
		// which is why three mails are expected in total.
		logic.sendSystemMessage(Arrays.asList(new MailUser("A", "a@example.org"), new MailUser("B", "b@example.org")),
				"お知らせ", "text", MailContentType.TEXT_PLAIN);
		LinkMailUser sender = new LinkMailUser("Carol", "carol@example.org");
		logic.sendRegularMessage(sender, Arrays.asList(new LinkMailUser("Dave", "dave@example.org")), "Hello",
				"<p>hi</p>", MailContentType.TEXT_HTML);
		// Waits up to 5000 ms for all 3 mails, since delivery can finish after the send calls
		// return.
		assertTrue(greenMail.waitForIncomingEmail(5000, 3));

		MimeMessage[] mails = greenMail.getReceivedMessages();
		assertEquals(3, mails.length);
		// The indexes assume arrival order: the two system mails first, then the regular one.
		assertArrayEquals(to("a@example.org"), mails[0].getAllRecipients());
		assertArrayEquals(to("b@example.org"), mails[1].getAllRecipients());
		assertEquals("お知らせ", mails[0].getSubject());
		// System mails carry a fixed no-reply sender, while the regular mail carries the given
		// sender's address.
		assertEquals("no-reply@localhost", ((InternetAddress) mails[0].getFrom()[0]).getAddress());
		assertArrayEquals(to("dave@example.org"), mails[2].getAllRecipients());
		assertEquals("Hello", mails[2].getSubject());
		assertEquals("carol@example.org", ((InternetAddress) mails[2].getFrom()[0]).getAddress());
		// The HTML content type passed to sendRegularMessage must reach the message header.
		assertTrue(mails[2].getContentType().startsWith("text/html"));
	}
}
