/*
 * It writes a webapp folder holding a properties file named for this host and an empty common
 * file. In a fresh class loader it then sets a mock servlet context rooted at that folder, calls
 * SystemProperties.getInstance so the settings load, and queries the provider registry by
 * reflection. The registry is asked for each listed name and for one unlisted name.
 */
package org.elteren.common.logic.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

/**
 * The sign-in providers the settings list are registered when the web tier's settings load. The
 * settings are a JVM-wide singleton, so they are loaded in a class loader of this test's own.
 */
public class LoginProviderLogicTest {

	@Test
	public void providersOfTheSettingsAreRegistered() throws Exception {
		File root = Files.createTempDirectory("webapp").toFile();
		// The settings are read from WEB-INF/config/properties under the servlet context root.
		File dir = new File(root, "WEB-INF/config/properties");
		dir.mkdirs();
		Properties settings = new Properties();
		settings.setProperty("linkdata.accesslog", "false");
		settings.setProperty("callbak.URL", "http://localhost:8080/callback");
		// Comma-separated provider names; each name is the prefix of that provider's own keys
		// below.
		settings.setProperty("serviceProvider.names", "facebook,openid");
		settings.setProperty("facebook.serviceProvider.id", "1");
		settings.setProperty("facebook.serviceProvider.type", "OAUTH");
		settings.setProperty("facebook.consumerKey", "12345");
		settings.setProperty("facebook.consumerSecret", "secret");
		settings.setProperty("openid.serviceProvider.id", "2");
		settings.setProperty("openid.serviceProvider.type", "OPENID");
		settings.setProperty("openid.discoveryURL", "http://localhost:8080/openid");
		// The file name must be the one the settings loader looks for: a fixed name on Windows and
		// the local host name elsewhere.
		String host = System.getProperty("os.name").startsWith("Windows") ? "windows" : InetAddress.getLocalHost().getHostName();
		try (OutputStream out = new FileOutputStream(new File(dir, "system." + host + ".properties"))) {
			settings.store(out, null);
		}
		// The common file is left empty, so every setting comes from the host file.
		new File(dir, "system.common.properties").createNewFile();

		List<URL> urls = new ArrayList<URL>();
		// Uses Surefire's test class path when it is set and the JVM's class path otherwise, so
		// the fresh loader sees the same classes and libraries.
		for (String entry : System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")).split(File.pathSeparator)) {
			urls.add(new File(entry).toURI().toURL());
		}
		// The parent is the system loader's parent, so no application class already loaded by the
		// system loader is shared; the servlet API and the mock classes are loaded again from the
		// URLs.
		try (URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getSystemClassLoader().getParent())) {
			// Loaded through the new loader because the method's parameter type must be the class
			// this loader defines, not the test's copy.
			Class<?> contextClass = loader.loadClass("javax.servlet.ServletContext");
			Object context = loader.loadClass("org.springframework.mock.web.MockServletContext").getConstructor(String.class)
					.newInstance("file:" + root.getAbsolutePath());
			loader.loadClass("org.elteren.util.ServletUtil").getMethod("setServletContext", contextClass).invoke(null, context);
			// Must run after the servlet context is set, because loading the settings is what
			// registers the providers.
			loader.loadClass("org.elteren.util.SystemProperties").getMethod("getInstance").invoke(null);
			Class<?> registry = loader.loadClass(LoginProviderLogic.class.getName());
			Class<?> provider = loader.loadClass("org.elteren.common.entity.param.LoginProvider");

			Object facebook = registry.getMethod("getProviderByName", String.class).invoke(null, "facebook");
			// The boxed 1 equals only an Integer, so getId is expected to return an int.
			assertEquals(1, provider.getMethod("getId").invoke(facebook));
			assertEquals("12345", provider.getMethod("getConsumerKey").invoke(facebook));
			Object openId = registry.getMethod("getProviderByName", String.class).invoke(null, "openid");
			assertEquals(2, provider.getMethod("getId").invoke(openId));
			// A name that is not in the list gives null, not an exception.
			assertNull(registry.getMethod("getProviderByName", String.class).invoke(null, "twitter"));
		}
	}
}
