/*
 * Starts a non-persistent ActiveMQ broker on a free port before each test and points
 * MqSendAccessor at it through system properties. The test sends a CONVERT message through
 * MqSendAccessor, then reads the queue with a plain JMS consumer to check the work id, the event
 * type and the file the payload carries. It then stops the broker and expects the same send to
 * throw LinkJmsException. tearDown clears the properties so later tests in the same JVM do not
 * reach this broker.
 */
package org.elteren.service.accessor.mq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.elteren.service.accessor.file.FileAccessor;
import org.elteren.service.entity.file.WorkFile;
import org.elteren.service.entity.mq.EventType;
import org.elteren.service.entity.mq.Message;
import org.elteren.service.entity.type.FileType;
import org.elteren.service.exception.LinkJmsException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The CONVERT message reaches the queue of an embedded broker with what the converter needs; a
 * broker that is gone is a LinkJmsException.
 */
public class MqSendAccessorTest {

	private BrokerService broker;

	@Before
	public void setUp() throws Exception {
		broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		// Port 0 lets the OS pick a free port, and the real URI is known only after start. That is
		// why the URL property is read back from the transport connector after broker.start().
		broker.addConnector("tcp://localhost:0");
		broker.start();
		System.setProperty(MqSendAccessor.BROKER_URL_KEY, broker.getTransportConnectors().get(0).getConnectUri().toString());
		System.setProperty(MqSendAccessor.QUEUE_NAME_KEY, "convert.test");
		// Set before the test body builds WorkFiles through FileAccessor.
		System.setProperty(FileAccessor.ROOT_KEY, new File("target/mq-test").getPath());
	}

	@After
	public void tearDown() throws Exception {
		// The test body stops the broker itself, so tearDown stops it only when it is still
		// running.
		if (broker.isStarted()) {
			broker.stop();
		}
		System.clearProperty(MqSendAccessor.BROKER_URL_KEY);
		System.clearProperty(MqSendAccessor.QUEUE_NAME_KEY);
		System.clearProperty(FileAccessor.ROOT_KEY);
	}

	@Test
	public void sendsConvertMessage() throws Exception {
		List<Serializable> payload = new ArrayList<Serializable>();
		payload.add(FileAccessor.getWorkFile(42, "sales.xls", FileType.USER));
		MqSendAccessor.send(new Message("rdf1s42i", EventType.CONVERT, payload));

		ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory(System.getProperty(MqSendAccessor.BROKER_URL_KEY));
		// ActiveMQ deserializes ObjectMessage bodies only from trusted packages. This list covers
		// the ArrayList payload, Message, WorkFile and FileType; leaving one out makes getObject
		// refuse the body.
		factory.setTrustedPackages(Arrays.asList("java.util", "org.elteren.service.entity.mq",
				"org.elteren.service.entity.file", "org.elteren.service.entity.type"));
		Connection connection = factory.createConnection();
		try {
			connection.start();
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			MessageConsumer consumer = session.createConsumer(session.createQueue("convert.test"));
			// Waits at most 5000 ms; null means nothing arrived, which fails the assertNotNull
			// below.
			ObjectMessage received = (ObjectMessage) consumer.receive(5000);
			assertNotNull(received);
			Message message = (Message) received.getObject();
			assertEquals("rdf1s42i", message.getWorkId());
			assertEquals(EventType.CONVERT, message.getEventType());
			WorkFile file = (WorkFile) message.getPayload().get(0);
			// The payload was built from sales.xls, but the received file is sales.txt with
			// resource sales. The test therefore expects the sender to rewrite the payload for the
			// converter rather than pass it through.
			assertEquals("sales.txt", file.getFileName());
			assertEquals("sales", file.getResource());
			// Compared against the path FileAccessor builds for resource sales under work 42, not
			// against a literal path.
			assertEquals(FileAccessor.getWorkFile(42, "sales", FileType.USER).getFile(), file.getFile());
		} finally {
			connection.close();
		}

		broker.stop();
		// Waiting for the full stop keeps the second send from racing a broker that is still
		// shutting down.
		broker.waitUntilStopped();
		try {
			MqSendAccessor.send(new Message("rdf1s42i", EventType.CONVERT, payload));
			fail("sent without a broker");
		} catch (LinkJmsException expected) {
			// the caller logs it
		}
	}
}
