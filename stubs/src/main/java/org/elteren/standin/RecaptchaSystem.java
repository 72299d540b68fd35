// Stand-in for the reCAPTCHA service: challenge script and the verify call.
package org.elteren.standin;

import java.io.IOException;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

import com.sun.net.httpserver.HttpServer;

/**
 * Answers the requests that reach it as the HTTP proxy (JVM settings {@code http.proxyHost},
 * {@code http.proxyPort}) for the service's fixed hosts: {@code /challenge?k=<public key>} is a
 * script that writes a new challenge (its word shown in plain text) and the answer field; POST
 * {@code /verify} (privatekey, remoteip, challenge, response) answers "true" only when the response
 * is the word of that challenge, which is then used up, else "false" and the reason on the second
 * line.
 */
final class RecaptchaSystem {

	private static final Map<String, String> CHALLENGES = new ConcurrentHashMap<String, String>();

	private static final Random RANDOM = new Random();

	private RecaptchaSystem() {
	}

	static void register(HttpServer server) {
		StandIn.Handler handler = new StandIn.Handler() {
			@Override
			void handle(StandIn.Call call) throws IOException {
				String path = call.exchange.getHttpContext().getPath().substring(1);
				if (!call.path.isEmpty()) {
					call.notFound();
				} else if ("challenge".equals(path) || "noscript".equals(path)) {
					if (StringUtils.isBlank(call.param("k"))) {
						call.send(400, "text/plain", "no public key");
						return;
					}
					String id = UUID.randomUUID().toString();
					StringBuilder word = new StringBuilder();
					for (int i = 0; i < 6; i++) {
						word.append((char) ('a' + RANDOM.nextInt(26)));
					}
					CHALLENGES.put(id, word.toString());
					String form = "<input type=\"hidden\" name=\"recaptcha_challenge_field\" value=\"" + id + "\">Type <b>" + word
							+ "</b>: <input name=\"recaptcha_response_field\">";
					if ("challenge".equals(path)) {
						call.send(200, "text/javascript", "document.write('" + form.replace("'", "\\'") + "');");
					} else {
						call.send(200, "text/html", "<html><body>" + form + "</body></html>");
					}
				} else if ("verify".equals(path) && call.isPost()) {
					String word = call.param("challenge") == null ? null : CHALLENGES.remove(call.param("challenge"));
					String answer;
					if (StringUtils.isBlank(call.param("privatekey"))) {
						answer = "false\ninvalid-site-private-key";
					} else if (word != null && word.equals(StringUtils.trim(call.param("response")))) {
						answer = "true\n";
					} else {
						answer = "false\nincorrect-captcha-sol";
					}
					call.send(200, "text/plain", answer);
				} else {
					call.notFound();
				}
			}
		};
		for (String path : new String[] { "/challenge", "/noscript", "/verify" }) {
			server.createContext(path, handler);
		}
	}
}
