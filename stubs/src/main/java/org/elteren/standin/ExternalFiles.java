// Stand-in for outside web servers: a folder whose files are served as "external URLs".
package org.elteren.standin;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.elteren.service.util.ServiceProperties;

import com.sun.net.httpserver.HttpServer;

/**
 * Under {@code /external/}: GET gives the file of that path in the folder {@code standin.external.dir}
 * (with Last-Modified), PUT or POST stores the body there.
 */
final class ExternalFiles {

	private ExternalFiles() {
	}

	static void register(HttpServer server) {
		server.createContext("/external/", new StandIn.Handler() {
			@Override
			void handle(StandIn.Call call) throws IOException {
				File root = new File(StringUtils.defaultString(ServiceProperties.get("standin.external.dir"), "./data/external/")).getCanonicalFile();
				File file = new File(root, call.path).getCanonicalFile();
				if (!file.getPath().startsWith(root.getPath() + File.separator)) {
					call.notFound();
				} else if (call.isPost() || "PUT".equals(call.exchange.getRequestMethod())) {
					FileUtils.writeByteArrayToFile(file, call.raw);
					call.json(200, "{\"size\":" + call.raw.length + "}");
				} else if (file.isFile()) {
					SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
					format.setTimeZone(TimeZone.getTimeZone("GMT"));
					call.exchange.getResponseHeaders().set("Last-Modified", format.format(new Date(file.lastModified())));
					call.send(200, StringUtils.defaultString(URLConnection.guessContentTypeFromName(file.getName()), "application/octet-stream"),
							FileUtils.readFileToByteArray(file));
				} else {
					call.notFound();
				}
			}
		});
	}
}
