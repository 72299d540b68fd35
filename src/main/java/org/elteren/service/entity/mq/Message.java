package org.elteren.service.entity.mq;

import java.io.Serializable;
import java.util.List;

/**
 * A message on the conversion queue, sent as a JMS ObjectMessage by
 * {@link org.elteren.service.accessor.mq.MqSendAccessor}. For CONVERT the payload holds the work's
 * USER {@link org.elteren.service.entity.file.WorkFile}.
 */
public class Message implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String workId;

	private final EventType eventType;

	private final List<Serializable> payload;

	/**
	 * @param workId formal work id, e.g. {@code rdf1s42i}
	 * @param eventType the kind
	 * @param payload the objects the receiver works on
	 */
	public Message(String workId, EventType eventType, List<Serializable> payload) {
		this.workId = workId;
		this.eventType = eventType;
		this.payload = payload;
	}

	public String getWorkId() {
		return workId;
	}

	public EventType getEventType() {
		return eventType;
	}

	public List<Serializable> getPayload() {
		return payload;
	}
}
