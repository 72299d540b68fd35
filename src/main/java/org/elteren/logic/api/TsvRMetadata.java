/*
 * Reads the header of a tab-separated data file, whose leading lines start with "#", and stops at
 * the first line that does not. From the header it captures namespace prefixes, the property and
 * XSD type columns and a file name. The constructor rejects a file that lacks either column line
 * or whose two lines differ in length, so later calls can rely on both lists. getFirstLine builds
 * a delimited header row from the file name and the shortened, numbered property names.
 * processOneValue expands prefixed values using the namespaces read here.
 */
package org.elteren.logic.api;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.input.BOMInputStream;
import org.apache.log4j.Logger;
import org.elteren.service.entity.file.WorkFile;

class TsvRMetadata {

	private static final Logger LOGGER = Logger.getLogger(TsvRMetadata.class);

	private String fileName;

	private List<String> rawPropertyList;

	private List<String> rawObjectTypeXsd;

	private Map<String, String> namespaceMap = new HashMap<String, String>();

	TsvRMetadata(WorkFile workFile) {
		// BOMInputStream strips a leading byte order mark, so the first line can still match the
		// "#" keys.
		try (InputStream is = new BOMInputStream(workFile.open());
				BufferedReader br = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")))) {

			LOGGER.info("processing... -> " + workFile.getFile().getAbsolutePath());
			String oneLine = null;
			while ((oneLine = br.readLine()) != null) {
				if (oneLine.startsWith("#")) {
					String[] values = oneLine.split("\t");
					// A later line with the same key overwrites the earlier one; namespace lines
					// need at least three tab-separated fields.
					if (values[0].equals("#namespace")) {
						namespaceMap.put(values[1], values[2]);
					}
					if (values[0].equals("#property")) {
						// The leading key is dropped, so index 0 is the first property column; the
						// sublist is a view over the split array.
						rawPropertyList = Arrays.asList(values).subList(1, values.length);
					}
					if (values[0].equals("#object_type_xsd")) {
						rawObjectTypeXsd = Arrays.asList(values).subList(1, values.length);
					}
					if (values[0].equals("#file_name")) {
						fileName = values[1];
					}
				} else {
					break; // end of the metadata header
				}
			}

		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
			LOGGER.error("suppressed message is ....");
			for (Throwable t : e.getSuppressed()) {
				LOGGER.error(t.getMessage(), t);
			}
			// Read failures surface as an unchecked exception naming the work and resource, after
			// any suppressed close errors are logged.
			throw new IllegalStateException("cannot read metadata of " + workFile.getWorkId() + " - "
					+ workFile.getResource(), e);
		}
		if (rawPropertyList == null || rawObjectTypeXsd == null) {
			throw new IllegalArgumentException("#property or #object_type_xsd line is missing in " + workFile.getWorkId()
					+ " - " + workFile.getResource());
		}
		if (rawPropertyList.size() != rawObjectTypeXsd.size()) {
			LOGGER.error("rawPropertyList.size()  " + rawPropertyList.size());
			LOGGER.error("rawObjectTypeXsd.size() " + rawObjectTypeXsd.size());
			throw new IllegalArgumentException("size of property list and object_type_xsd " + workFile.getWorkId()
					+ " - " + workFile.getResource() + " is not same. ");
		}
	}

	String getFirstLine(DataFileType type) {
		StringBuilder sb = new StringBuilder();
		sb.append(fileName);
		sb.append(type.getDelimiter());
		for (String property : getRenamedProperty()) {
			sb.append(property);
			sb.append(type.getDelimiter());
		}
		// Removes the trailing delimiter left by the loop; deleteCharAt drops one character, which
		// matches both single-character delimiters.
		return sb.deleteCharAt(sb.length() - type.getDelimiter().length()).toString();
	}

	/**
	 * Shortens each property to the text after the first "#" or, failing that, after the first
	 * ":", then numbers repeats from 2 onward. For example, "a#name", "b:name" and "name" become
	 * "name", "name2" and "name3".
	 */
	List<String> getRenamedProperty() {
		List<String> result = new ArrayList<String>();
		for (String property : rawPropertyList) {
			if (property.contains("#")) {
				String[] propPart = property.split("#");
				result.add(propPart[1]);
			} else if (property.contains(":")) {
				String[] propPart = property.split(":");
				result.add(propPart[1]);
			} else {
				result.add(property);
			}
		}
		Map<String, Integer> indexCache = new HashMap<String, Integer>();
		for (int i = 0; i < result.size(); i++) {
			String propName = result.get(i);
			if (!indexCache.containsKey(propName)) {
				indexCache.put(propName, 2);
			} else {
				result.set(i, propName + indexCache.get(propName));
				int newNumber = indexCache.get(propName) + 1;
				indexCache.put(propName, newNumber);
			}
		}
		return result;
	}

	public String getFileName() {
		return fileName;
	}

	public List<String> getRawPropertyList() {
		return rawPropertyList;
	}

	public List<String> getRawObjectTypeXsd() {
		return rawObjectTypeXsd;
	}

	String processOneValue(String oneValue) {
		// expand a known namespace prefix (prefix:local) to the full namespace,
		// values starting with http are left as they are
		if (oneValue.contains(":") && !oneValue.startsWith("http")) {
			String[] parts = oneValue.split(":");
			if (namespaceMap.containsKey(parts[0])) {
				StringBuilder newSb = new StringBuilder();
				newSb.append(namespaceMap.get(parts[0]));
				newSb.append(oneValue.substring(oneValue.indexOf(":") + 1));
				return newSb.toString();
			}
		}
		return oneValue;
	}
}
