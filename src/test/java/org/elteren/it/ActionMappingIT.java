/*
 * Checks that Struts routes each action method to an action, and that one action answers with
 * JSONP. readMappings turns each wildcard action of struts.xml into a class-to-URL-prefix map, and
 * actionClasses walks the compiled class directories to find concrete ActionSupport subclasses.
 * For each method that isFiltered as an action method, the test sends a GET to prefix plus method
 * name and collects every 404. The test fails if any collected entry or unlisted class remains, or
 * if too few methods were requested.
 */
package org.elteren.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.opensymphony.xwork2.ActionSupport;

/**
 * Every action method of every action class answers at /&lt;namespace&gt;/&lt;method&gt;
 * of struts.xml (Struts answers 404 to a URL it maps to no action).
 */
public class ActionMappingIT extends WithStandIns {

	@Test
	public void everyActionMethodIsMapped() throws Exception {
		// Keyed by fully qualified class name; a class named by several wildcard actions keeps
		// only the last one read, since put overwrites.
		Map<String, String> prefixes = readMappings();
		List<String> unmapped = new ArrayList<String>();
		Browser browser = new Browser();
		int count = 0;
		for (Class<?> type : actionClasses()) {
			String prefix = prefixes.get(type.getName());
			// A class with no wildcard mapping is reported without any request being sent.
			if (prefix == null) {
				unmapped.add(type.getName() + " (not in struts.xml)");
				continue;
			}
			// Only methods declared in the class itself; inherited ones are requested only through
			// the class that declares them, if it survives actionClasses.
			for (Method method : type.getDeclaredMethods()) {
				if (isActionMethod(type, method)) {
					count++;
					// E.g. namespace "/property" with action name "*" gives prefix "/property/",
					// and method execute gives "/property/execute", the URL the JSONP test calls.
					Browser.Page page = browser.get(prefix + method.getName());
					// Only 404 counts as unmapped; a 500 or a redirect still proves Struts found
					// an action.
					if (page.status == 404) {
						unmapped.add(page.toString());
					}
				}
			}
		}
		// Guards against a scan that finds nothing, which would leave unmapped empty and let the
		// next assertion pass.
		assertTrue("too few action methods found: " + count, count > 150);
		assertTrue(unmapped.size() + " unmapped:\n" + String.join("\n", unmapped), unmapped.isEmpty());
	}

	/** An action runs through the whole configuration and its result stream answers. */
	@Test
	public void propertyListAnswersJsonp() throws Exception {
		// The callback parameter makes the result wrap its JSON as cb(...).
		Browser.Page page = new Browser().get("/property/execute?callback=cb");
		assertEquals(page.toString(), 200, page.status);
		assertTrue(page.toString(), page.text().startsWith("cb({") && page.text().contains("\"results\""));
	}

	/** @return action class name to URL prefix (namespace/ and the part of the action name before "*") */
	private static Map<String, String> readMappings() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Stops the parser from fetching the DTD named in the DOCTYPE, so parsing needs no
		// network.
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Element root = factory.newDocumentBuilder().parse(ActionMappingIT.class.getResourceAsStream("/struts.xml")).getDocumentElement();
		Map<String, String> prefixes = new HashMap<String, String>();
		// getElementsByTagName matches descendants at any depth, not only direct children.
		NodeList packages = root.getElementsByTagName("package");
		for (int i = 0; i < packages.getLength(); i++) {
			Element pack = (Element) packages.item(i);
			NodeList actions = pack.getElementsByTagName("action");
			for (int j = 0; j < actions.getLength(); j++) {
				Element action = (Element) actions.item(j);
				// Exact action names give no prefix; only names ending in "*" are read.
				if (action.getAttribute("name").endsWith("*")) {
					String name = action.getAttribute("name");
					// A package without a namespace attribute yields "", so the prefix starts with
					// "/" plus the name without its trailing "*".
					prefixes.put(action.getAttribute("class"), pack.getAttribute("namespace") + "/" + name.substring(0, name.length() - 1));
				}
			}
		}
		return prefixes;
	}

	/** @return the concrete action classes of org.elteren.action.** and org.elteren.ation.consumer that are no other action's base */
	private static List<Class<?>> actionClasses() throws Exception {
		List<Class<?>> found = new ArrayList<Class<?>>();
		// The classes directory is the parent of struts.xml, which works only when struts.xml is a
		// plain file on disk beside the compiled classes.
		File classes = new File(ActionMappingIT.class.getResource("/struts.xml").toURI()).getParentFile();
		collect(new File(classes, "org/elteren/action"), "org.elteren.action", found);
		collect(new File(classes, "org/elteren/ation/consumer"), "org.elteren.ation.consumer", found);
		List<Class<?>> bases = new ArrayList<Class<?>>();
		for (Class<?> type : found) {
			bases.add(type.getSuperclass());
		}
		// Drops every class that is the direct superclass of another found class, so a concrete
		// base action is not requested itself.
		found.removeAll(bases);
		return found;
	}

	private static void collect(File dir, String pack, List<Class<?>> found) throws Exception {
		// The directory must exist; listFiles returns null otherwise and the loop throws.
		for (File file : dir.listFiles()) {
			if (file.isDirectory()) {
				collect(file, pack + "." + file.getName(), found);
			} else if (file.getName().endsWith(".class") && !file.getName().contains("$")) {
				// Loads without running static initializers.
				Class<?> type = Class.forName(pack + "." + file.getName().replace(".class", ""), false, ActionMappingIT.class.getClassLoader());
				if (ActionSupport.class.isAssignableFrom(type) && !Modifier.isAbstract(type.getModifiers())) {
					found.add(type);
				}
			}
		}
	}

	/** Public, not static, no arguments, String or void, and no getter of a field or interface callback. */
	private static boolean isActionMethod(Class<?> type, Method method) {
		Class<?> result = method.getReturnType();
		// prepare and validate are excluded by name because they are framework callbacks, not
		// URLs.
		if (!Modifier.isPublic(method.getModifiers()) || Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length > 0
				|| method.isSynthetic() || (result != String.class && result != void.class)
				|| method.getName().equals("prepare") || method.getName().equals("validate")) {
			return false;
		}
		// Strips get or is only before an uppercase letter: "getName" becomes "Name", while
		// "issue" stays unchanged.
		String name = method.getName().replaceFirst("^(get|is)(?=[A-Z])", "");
		// A name without a getter shape is taken as an action.
		if (name.equals(method.getName())) {
			return true;
		}
		// E.g. "getResults" looks for a field "results" in the class and each superclass; finding
		// one marks a plain getter.
		String field = Character.toLowerCase(name.charAt(0)) + name.substring(1);
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			try {
				c.getDeclaredField(field);
				return false;
			} catch (NoSuchFieldException e) {
				// not in this class
			}
		}
		// A get- or is-named method with no backing field is still requested as an action.
		return true;
	}
}
