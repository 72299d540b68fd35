package org.elteren.service.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Settings of the service and common layers (broker, mail server, other systems' endpoints), read
 * from {@code service.properties} on the class path. A Java system property of the same name wins,
 * so tests and runs can point a setting elsewhere.
 */
public final class ServiceProperties {

	private static final Logger LOGGER = Logger.getLogger(ServiceProperties.class);

	private static final Properties PROPERTIES = new Properties();

	static {
		InputStream in = ServiceProperties.class.getResourceAsStream("/service.properties");
		try {
			if (in != null) {
				PROPERTIES.load(in);
				in.close();
			}
		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
		}
	}

	private ServiceProperties() {
	}

	/**
	 * @param key setting name
	 * @return the value, or null when it is not set
	 */
	public static String get(String key) {
		return System.getProperty(key, PROPERTIES.getProperty(key));
	}

	/**
	 * @param key setting name
	 * @param defaultValue value when the setting is missing
	 * @return the value as an int
	 */
	public static int getInt(String key, int defaultValue) {
		String value = get(key);
		return value == null ? defaultValue : Integer.parseInt(value.trim());
	}
}
