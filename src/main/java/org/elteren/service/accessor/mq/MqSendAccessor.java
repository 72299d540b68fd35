package org.elteren.service.accessor.mq;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.log4j.Logger;
import org.elteren.service.entity.mq.Message;
import org.elteren.service.exception.LinkJmsException;
import org.elteren.service.util.ServiceProperties;

/**
 * Sends messages to the conversion queue of the ActiveMQ broker named by the settings
 * {@code mq.broker.url} and {@code mq.queue.name}. A receiver must trust the packages
 * {@code org.elteren.service.entity.mq}, {@code .file} and {@code .type} to read them.
 */
public final class MqSendAccessor {

	private static final Logger LOGGER = Logger.getLogger(MqSendAccessor.class);

	/** Setting of the broker URL, e.g. {@code tcp://localhost:61616}. */
	public static final String BROKER_URL_KEY = "mq.broker.url";

	/** Setting of the queue name. */
	public static final String QUEUE_NAME_KEY = "mq.queue.name";

	private MqSendAccessor() {
	}

	/**
	 * Puts the message on the queue as an ObjectMessage.
	 *
	 * @param message the message
	 * @throws LinkJmsException if a setting is missing or the broker cannot take the message
	 */
	public static void send(Message message) throws LinkJmsException {
		String url = ServiceProperties.get(BROKER_URL_KEY);
		String queueName = ServiceProperties.get(QUEUE_NAME_KEY);
		if (url == null || queueName == null) {
			throw new LinkJmsException("Settings " + BROKER_URL_KEY + " and " + QUEUE_NAME_KEY + " are needed");
		}
		Connection connection = null;
		try {
			connection = new ActiveMQConnectionFactory(url).createConnection();
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			MessageProducer producer = session.createProducer(session.createQueue(queueName));
			producer.send(session.createObjectMessage(message));
		} catch (JMSException e) {
			throw new LinkJmsException("Couldn't send to " + url + " (" + queueName + "): " + e.getMessage(), e);
		} finally {
			if (connection != null) {
				try {
					connection.close();
				} catch (JMSException e) {
					LOGGER.warn(e.getMessage(), e);
				}
			}
		}
	}
}
