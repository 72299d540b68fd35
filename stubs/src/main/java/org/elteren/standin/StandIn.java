// Stand-in program for the systems the application talks to: the ActiveMQ broker with the converter, GreenMail SMTP and the HTTP stand-ins.
package org.elteren.standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import org.apache.activemq.broker.BrokerService;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.elteren.service.accessor.mq.MqSendAccessor;
import org.elteren.service.util.ServiceProperties;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Starts, in this order, the ActiveMQ broker at {@code mq.broker.url}, the {@link Converter} on its
 * queue, GreenMail SMTP on {@code mail.smtp.port} and one HTTP server on {@code standin.http.port}
 * holding the user, app, idea and news-feed systems, Google, Microsoft Live, Twitter, reCAPTCHA,
 * the social Graph and the external-URL folder. {@code /mail} lists the mail received. Run
 * {@link #main(String[])} before the application, or {@link #start()} / {@link #stop()} in a test.
 */
public final class StandIn {

	private static final Logger LOGGER = Logger.getLogger(StandIn.class);

	private static BrokerService broker;
	private static Converter converter;
	private static GreenMail mail;
	private static HttpServer http;

	private StandIn() {
	}

	public static void main(String[] args) throws Exception {
		start();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				StandIn.stop();
			}
		});
		LOGGER.info("stand-ins running; stop with Ctrl-C");
		Thread.currentThread().join();
	}

	/**
	 * Starts every part; a second call does nothing.
	 */
	public static synchronized void start() throws Exception {
		if (http != null) {
			return;
		}
		broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.addConnector(ServiceProperties.get(MqSendAccessor.BROKER_URL_KEY));
		broker.start();
		broker.waitUntilStarted();
		converter = new Converter();
		converter.start();
		mail = new GreenMail(new ServerSetup(ServiceProperties.getInt("mail.smtp.port", 3025), null, ServerSetup.PROTOCOL_SMTP));
		mail.start();
		http = HttpServer.create(new InetSocketAddress(ServiceProperties.getInt("standin.http.port", 9090)), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/mail", new Handler() {
			@Override
			void handle(Call call) throws IOException {
				listMail(call);
			}
		});
		UserSystem.register(http);
		ConsumerSystems.register(http);
		NewsFeedSystem.register(http);
		DriveSystems.register(http);
		TwitterSystem.register(http);
		RecaptchaSystem.register(http);
		FacebookGraph.register(http);
		ExternalFiles.register(http);
		http.start();
		LOGGER.info("stand-ins started: HTTP " + http.getAddress().getPort() + ", SMTP " + mail.getSmtp().getPort());
	}

	/**
	 * Stops every part that runs.
	 */
	public static synchronized void stop() {
		try {
			if (http != null) {
				http.stop(0);
			}
			if (mail != null) {
				mail.stop();
			}
			if (converter != null) {
				converter.stop();
			}
			if (broker != null) {
				broker.stop();
				broker.waitUntilStopped();
			}
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
		} finally {
			http = null;
			mail = null;
			converter = null;
			broker = null;
		}
	}

	/**
	 * @return the SMTP server, to read what it received (null when stopped)
	 */
	public static GreenMail getMail() {
		return mail;
	}

	/** Lists the mail received: sender, receivers, subject and text. */
	private static void listMail(Call call) throws IOException {
		StringBuilder sb = new StringBuilder("<html><body><h1>Mail received</h1><table border=\"1\"><tr><th>From</th><th>To</th><th>Subject</th><th>Text</th></tr>");
		try {
			for (MimeMessage message : mail.getReceivedMessages()) {
				sb.append("<tr><td>").append(html(Arrays.toString(message.getFrom()))).append("</td><td>")
						.append(html(Arrays.toString(message.getAllRecipients()))).append("</td><td>")
						.append(html(message.getSubject())).append("</td><td><pre>")
						.append(html(GreenMailUtil.getBody(message))).append("</pre></td></tr>");
			}
		} catch (MessagingException e) {
			throw new IOException(e);
		}
		call.send(200, "text/html; charset=UTF-8", sb.append("</table></body></html>").toString());
	}

	static String html(String text) {
		return StringEscapeUtils.escapeHtml4(text == null ? "" : text);
	}

	/**
	 * One HTTP request: its path below the context, its parameters (query and form body) and its
	 * body.
	 */
	static class Call {

		final HttpExchange exchange;
		final String path;
		final byte[] raw;
		final String body;
		final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();

		Call(HttpExchange exchange) throws IOException {
			this.exchange = exchange;
			URI uri = exchange.getRequestURI();
			this.path = uri.getPath().substring(exchange.getHttpContext().getPath().length()).replaceFirst("^/", "");
			InputStream in = exchange.getRequestBody();
			this.raw = IOUtils.toByteArray(in);
			this.body = new String(raw, StandardCharsets.UTF_8);
			parse(uri.getRawQuery());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parse(body);
			}
		}

		private void parse(String text) throws IOException {
			if (text == null || text.isEmpty()) {
				return;
			}
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				if (!params.containsKey(name)) {
					params.put(name, new ArrayList<String>());
				}
				params.get(name).add(value);
			}
		}

		/** @return the first value of the parameter, or null */
		String param(String name) {
			List<String> values = params.get(name);
			return values == null || values.isEmpty() ? null : values.get(0);
		}

		/** @return every value of the parameter (none: empty) */
		List<String> params(String name) {
			List<String> values = params.get(name);
			return values == null ? new ArrayList<String>() : values;
		}

		/** @return the request header, or null */
		String header(String name) {
			return exchange.getRequestHeaders().getFirst(name);
		}

		boolean isPost() {
			return "POST".equals(exchange.getRequestMethod());
		}

		void send(int status, String contentType, String text) throws IOException {
			send(status, contentType, text.getBytes(StandardCharsets.UTF_8));
		}

		void send(int status, String contentType, byte[] bytes) throws IOException {
			exchange.getResponseHeaders().set("Content-Type", contentType);
			exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		}

		void json(int status, String json) throws IOException {
			send(status, "application/json; charset=UTF-8", json);
		}

		void redirect(String location) throws IOException {
			exchange.getResponseHeaders().set("Location", location);
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
		}

		void notFound() throws IOException {
			send(404, "text/plain; charset=UTF-8", "not found: " + exchange.getRequestURI());
		}
	}

	/** A handler of one system, reading each request as a {@link Call}. */
	abstract static class Handler implements HttpHandler {

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			try {
				handle(new Call(exchange));
			} catch (RuntimeException e) {
				LOGGER.error(exchange.getRequestURI() + ": " + e.getMessage(), e);
				byte[] text = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(500, text.length == 0 ? -1 : text.length);
				exchange.getResponseBody().write(text);
				exchange.close();
			}
		}

		abstract void handle(Call call) throws IOException;
	}
}
