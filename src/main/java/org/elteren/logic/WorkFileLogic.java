/*
 * Lists the files of a work's workspace and reads the RDF-style JSON files stored beside them.
 * Listings come from FileAccessor's workspace and are wrapped as LinkWorkFile results. Subject
 * lookups stream a JSON file whose top-level keys are subject URIs; each subject maps property
 * URIs to arrays of objects with value, lang and type fields. Parsed records then get titles from
 * one batched lookup of application and work names, with LanguageLogic choosing among the matches.
 * The JsonReader calls walk the file strictly in document order, so each beginObject or beginArray
 * must stay paired with its end call to match the file's nesting.
 */
package org.elteren.logic;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.elteren.common.exception.LinkException;
import org.elteren.common.util.LinkCommonFileUtils;
import org.elteren.entity.result.LinkRdfFileProperty;
import org.elteren.entity.result.LinkRdfFilePropertyObject;
import org.elteren.entity.result.LinkRdfFileRecord;
import org.elteren.entity.result.LinkWorkFile;
import org.elteren.entity.result.common.DownloadFile;
import org.elteren.service.accessor.db.ApplicationNameAccessor;
import org.elteren.service.accessor.db.WorkNameAccessor;
import org.elteren.service.accessor.file.FileAccessor;
import org.elteren.service.entity.db.ApplicationName;
import org.elteren.service.entity.db.WorkName;
import org.elteren.service.entity.file.WorkFile;
import org.elteren.service.entity.file.Workspace;
import org.elteren.service.entity.type.FileType;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WorkFileLogic {

	/**
	 * Supplies the per-session download file map that getLinkWorkFileList reads.
	 */
	@Autowired
	private WorkLogic workLogic;

	/**
	 * Picks one display name from the at most two application or work names collected by
	 * getAppName and getWorkName.
	 */
	@Autowired
	protected LanguageLogic languageLogic;

	/**
	 * @param workId
	 * @return list of exported file RDF
	 */
	public List<LinkWorkFile> getTripleFiles(long workId, FileType fileType) {
		// Each WorkFile is wrapped one-to-one and kept on the result, so callers can still open
		// it; an empty listing gives an empty list.
		Workspace workspace = FileAccessor.getWorkspace(workId);
		List<WorkFile> workFileList = workspace.listFiles(fileType);
		
		List<LinkWorkFile> list = new ArrayList<LinkWorkFile>();
		for (WorkFile workFile : workFileList) {
			LinkWorkFile linkWorkFile = new LinkWorkFile();
			linkWorkFile.setWorkId(workFile.getWorkId());
			linkWorkFile.setFileType(workFile.getFileType().toString());
			linkWorkFile.setFileName(workFile.getFileName());
			linkWorkFile.setResource(workFile.getResource());
			linkWorkFile.setWorkFile(workFile);
			list.add(linkWorkFile);
		}
		return list;
	}
	
	/**
	 * Concatenates the listings in the order of workIds. It returns null for a null or empty ID
	 * list, but an empty list when IDs are given and none has files, so callers must handle both.
	 */
	public List<LinkWorkFile> getTripleFiles(List<Long> workIds, FileType fileType) {
		if (workIds != null && workIds.size() > 0) {
			List<LinkWorkFile> allFiles = new ArrayList<LinkWorkFile>();
			for (long workId : workIds) {
				List<LinkWorkFile> workFiles = getTripleFiles(workId, fileType);
				if (workFiles != null && workFiles.size() > 0) {
					allFiles.addAll(workFiles);
				}
			}
			return allFiles;
		} 
		return null;
	}

	public List<String> getWorkFileNames(long workId) {
		List<String> workFiles = null;
		Workspace workspace = FileAccessor.getWorkspace(workId);
		// Only SOURCE files count. The names pass through LinkCommonFileUtils.removeExtention and
		// are sorted, and the result is null rather than empty when there are none.
		List<WorkFile> workFileList = workspace.listFiles(FileType.SOURCE);
		if (workFileList != null && workFileList.size() > 0) {
			workFiles = new LinkedList<String>();
			for (WorkFile workFile : workFileList) {
				workFiles.add(LinkCommonFileUtils.removeExtention(workFile.getFileName()));
			}
			Collections.sort(workFiles);
		}
		return workFiles;
	}

	/**
	 * Collects the getUser LinkWorkFile of each DownloadFile from WorkLogic and skips entries
	 * without one; the order follows the map's key iteration. The result is null when the map is
	 * null or empty.
	 */
	public List<LinkWorkFile> getLinkWorkFileList(long workId, String sessionId) throws LinkException {
		List<LinkWorkFile> linkWorkFiles = null;
		Map<String, DownloadFile> workFileMap = workLogic.getFileMapByWorkId(workId, sessionId);
		if (workFileMap != null && workFileMap.size() > 0) {
			linkWorkFiles = new ArrayList<LinkWorkFile>();
			for (Iterator<String> it = workFileMap.keySet().iterator(); it.hasNext();) {
				String key = it.next();
				DownloadFile downloadFile = workFileMap.get(key);
				if (downloadFile != null && downloadFile.getUser() != null) {
					linkWorkFiles.add(downloadFile.getUser());
				}
			}
		}
		return linkWorkFiles;
	}
	
	/**
	 * Tries the files of the given type in listing order and returns the name of the first whose
	 * same-named JSON file has subjectUri as a top-level key, or null. The type only chooses which
	 * names to try; the JSON variant is always what gets read.
	 */
	public String getWorkFileNameSubjectContaines(long workId, String subjectUri, FileType fileType)
			throws UnsupportedEncodingException, IOException {
		String fileName = null;
		List<LinkWorkFile> kmlFiles = getTripleFiles(workId, fileType);
		if (kmlFiles != null && kmlFiles.size() > 0) {
			for (LinkWorkFile linkWorkFile : kmlFiles) {

				WorkFile jsonFile = FileAccessor.getWorkFile(workId, linkWorkFile.getFileName(),
						FileType.JSON);
				// A name without a JSON counterpart is skipped instead of failing the search.
				if ((jsonFile != null && jsonFile.exists())) {
					if (isSubjectExistsInRdfJson(jsonFile.open(), subjectUri)) {
						fileName = linkWorkFile.getFileName();
						break;
					}
				}
			}
		}

		return fileName;
	}
	
	/**
	 * Runs the same search over the JSON files themselves; getWorkFileInstanseContent uses this
	 * overload to find the file that holds a subject.
	 */
	public String getWorkFileNameSubjectContaines(long workId, String subjectUri)
			throws UnsupportedEncodingException, IOException {
		String fileName = null;
		List<LinkWorkFile> fileList = getTripleFiles(workId, FileType.JSON);
		if (fileList != null && fileList.size() > 0) {
			for (LinkWorkFile linkWorkFile : fileList) {

				WorkFile jsonFile = FileAccessor.getWorkFile(workId, linkWorkFile.getFileName(),
						FileType.JSON);
				if ((jsonFile != null && jsonFile.exists())) {
					if (isSubjectExistsInRdfJson(jsonFile.open(), subjectUri)) {
						fileName = linkWorkFile.getFileName();
						break;
					}
				}
			}
		}
		return fileName;
	}

	/**
	 * Reads only the top-level names and skips each non-matching subject's body with skipValue, so
	 * no subject is built. The comparison trims both sides and ignores case. The reader, and
	 * through it the stream, is closed on both the found and the not-found path; a null stream
	 * gives false.
	 */
	private boolean isSubjectExistsInRdfJson(InputStream stream, String subjectURI)
			throws UnsupportedEncodingException, IOException {
		boolean found = false;
		if (stream != null) {
			JsonReader reader = new JsonReader(new InputStreamReader(stream, "UTF-8"));
			reader.beginObject();
			while (reader.hasNext()) {
				found = false;
				String subject = reader.nextName();
				if (subject.trim().equalsIgnoreCase(subjectURI.trim())) {
					found = true;
					break;
				} else {
					reader.skipValue();
				}
			}
			reader.close();
			return found;
		} else {
			return found;
		}
	}

	/**
	 * Returns "lat,long" from the subject's wgs84 lat and long properties, e.g. values 52.37 and
	 * 4.89 give "52.37,4.89". A missing part stays "0.0", so an absent file or subject gives
	 * "0.0,0.0". A blank fileName or subjectUri gives an empty string.
	 */
	public String getSubjectCoordinates(long workId, String fileName, String subjectUri) throws IOException {
		String coordinates = "";
		if (StringUtils.isNotBlank(fileName) && StringUtils.isNotBlank(subjectUri)) {
			boolean found = false;
			String latitude = "0.0";
			String longitude = "0.0";
			WorkFile jsonFile = FileAccessor.getWorkFile(workId, fileName, FileType.JSON);
			if (jsonFile != null && jsonFile.exists()) {
				JsonReader reader = new JsonReader(new InputStreamReader(jsonFile.open()));
				reader.beginObject();
				String key = "";
				while (reader.hasNext()) {
					// The outer loop has two phases: while searching it reads subject names and
					// skips their bodies, and once the subject is found the next pass steps into
					// that subject's object.
					if (!found) {
						key = reader.nextName();
						if (key.trim().equalsIgnoreCase(subjectUri.trim())) {
							found = true;
						} else {
							reader.skipValue();
						}
					} else {
						// After this inner loop the reader sits at the end of the subject's
						// property object, so the outer hasNext returns false and later subjects
						// are never read.
						reader.beginObject();
						while (reader.hasNext()) {
							key = reader.nextName();
							if (key.equalsIgnoreCase("http://www.w3.org/2003/01/geo/wgs84_pos#lat")
									|| key.equalsIgnoreCase("http://www.w3.org/2003/01/geo/wgs84_pos#long")) {
								// Each array element is an object whose fields are read with
								// nextString. Only the value field is kept, so if the array holds
								// several objects the last value wins.
								reader.beginArray();
								while (reader.hasNext()) {
									reader.beginObject();
									while (reader.hasNext()) {
										String propKey = reader.nextName();
										String propVal = reader.nextString();
										if (propKey.equals("value") && key
												.equalsIgnoreCase("http://www.w3.org/2003/01/geo/wgs84_pos#lat")) {
											latitude = propVal;
										} 
										if (propKey.equals("value") &&
												key.equalsIgnoreCase("http://www.w3.org/2003/01/geo/wgs84_pos#long")) {
											longitude = propVal;
										}
									}
									reader.endObject();
								}
								reader.endArray();
								// The array has been fully consumed, so the loop goes on to the
								// subject's next property.
								continue;
							} else {
								reader.skipValue();
							}
						}
					}
				}
				reader.close();
			}
			coordinates = latitude + "," + longitude;
		}
		return coordinates;
	}

	/**
	 * Builds records for at most maxRecords subjects in file order, e.g. maxRecords 2 on a file of
	 * five subjects returns the first two. A negative maxRecords never equals the size, so every
	 * subject is read. The result is null when workId is not positive, fileName is blank or the
	 * JSON file is missing.
	 */
	public List<LinkRdfFileRecord> getWorkFileContent(long workId, String fileName, int maxRecords) throws IOException {
		List<LinkRdfFileRecord> workFileRecords = null;
		if (workId > 0 && StringUtils.isNotBlank(fileName)) {
			WorkFile jsonFile = FileAccessor.getWorkFile(workId, fileName, FileType.JSON);
			if (jsonFile != null && jsonFile.exists()) {
				workFileRecords = new ArrayList<LinkRdfFileRecord>();
				JsonReader reader = new JsonReader(new InputStreamReader(jsonFile.open()));
				reader.beginObject();
				String key = "";
				while (reader.hasNext()) {
					// The limit is checked before each subject, so no subject beyond the limit is
					// parsed; with maxRecords 0 the reader closes before any subject is read and
					// the list stays empty.
					if(workFileRecords.size() == maxRecords) {
						reader.close();
						break;
					}
					LinkRdfFileRecord fileRecord = new LinkRdfFileRecord();
					key = reader.nextName();
					fileRecord.setSubjectUri(key);
					fileRecord.setRelatedEntityId();
					reader.beginObject();
					List<LinkRdfFileProperty> subjectProperties = new ArrayList<LinkRdfFileProperty>();
					while (reader.hasNext()) {
						LinkRdfFileProperty subjectProperty = new LinkRdfFileProperty();
						key = reader.nextName();
						subjectProperty.setPropertyUri(key);

						reader.beginArray();
						List<LinkRdfFilePropertyObject> propertyObjects = new ArrayList<LinkRdfFilePropertyObject>();
						while (reader.hasNext()) {
							LinkRdfFilePropertyObject propertyObject = new LinkRdfFilePropertyObject();
							reader.beginObject();
							// Fields other than value, lang and type are read and dropped;
							// nextString needs each field to be a string or a number, not a nested
							// structure.
							while (reader.hasNext()) {
								String propKey = reader.nextName().trim();
								String propVal = reader.nextString().trim();
								
								if(propKey.equals("value")) {
									propertyObject.setValue(propVal);
								} else if(propKey.equals("lang")) {
									propertyObject.setLang(propVal);
								} else if(propKey.equals("type")) {
									propertyObject.setType(propVal);
								}
							}

							propertyObjects.add(propertyObject);
							reader.endObject();
							// The same list instance is set on every pass, so the property ends up
							// holding every object of its array; a property with an empty array
							// never reaches this call.
							subjectProperty.setPropertyObjects(propertyObjects);
						}
						reader.endArray();

						subjectProperties.add(subjectProperty);
					}
					reader.endObject();
					fileRecord.setPropertyList(subjectProperties);
					workFileRecords.add(fileRecord);
				}
				// the reader is already closed when the record limit was reached
				if (workFileRecords.size() != maxRecords) {
					reader.endObject();
				}
				reader.close();
			}
		}
		// Titles are filled in only after reading ends; a null list passes through unchanged.
		workFileRecords = setEntityNamesForFileSubjects(workFileRecords);
		return workFileRecords;
	}

	/**
	 * The subject URI arrives URL-encoded and is decoded as UTF-8 before the search. The file
	 * lookup and the record match below both compare trimmed and case-insensitively.
	 */
	public LinkRdfFileRecord getWorkFileInstanseContent(long workId, String subjectUri) throws IOException {
		LinkRdfFileRecord fileRecord = null;
		subjectUri = URLDecoder.decode(subjectUri, "UTF-8");
		// The file is chosen by the JSON-only overload, so when no file holds the subject fileName
		// stays null and the method returns null.
		String fileName = getWorkFileNameSubjectContaines(workId, subjectUri);
		if (workId > 0 && StringUtils.isNotBlank(fileName)) {
			WorkFile jsonFile = FileAccessor.getWorkFile(workId, fileName, FileType.JSON);
			if (jsonFile != null && jsonFile.exists()) {
				JsonReader reader = new JsonReader(new InputStreamReader(jsonFile.open(), "UTF-8"));
				reader.beginObject();
				String key = "";
				String propUri = "";
				// Every subject up to the match is parsed in full, not skipped, before its key is
				// compared.
				while (reader.hasNext()) {
					fileRecord = new LinkRdfFileRecord();
					key = reader.nextName();
					fileRecord.setSubjectUri(key);
					fileRecord.setRelatedEntityId();
					reader.beginObject();
					List<LinkRdfFileProperty> subjectProperties = new ArrayList<LinkRdfFileProperty>();
					while (reader.hasNext()) {
						LinkRdfFileProperty subjectProperty = new LinkRdfFileProperty();
						propUri = reader.nextName();
						subjectProperty.setPropertyUri(propUri);

						reader.beginArray();
						List<LinkRdfFilePropertyObject> propertyObjects = new ArrayList<LinkRdfFilePropertyObject>();
						while (reader.hasNext()) {
							LinkRdfFilePropertyObject propertyObject = new LinkRdfFilePropertyObject();
							reader.beginObject();
							while (reader.hasNext()) {
								String propKey = reader.nextName().trim();
								String propVal = reader.nextString().trim();

								if (propKey.equals("value")) {
									propertyObject.setValue(propVal);
								} else if (propKey.equals("lang")) {
									propertyObject.setLang(propVal);
								} else if (propKey.equals("type")) {
									propertyObject.setType(propVal);
								}
							}

							propertyObjects.add(propertyObject);
							reader.endObject();
							subjectProperty.setPropertyObjects(propertyObjects);
						}
						reader.endArray();

						subjectProperties.add(subjectProperty);
					}
					reader.endObject();
					fileRecord.setPropertyList(subjectProperties);
					
					// Uses the same trimmed, case-insensitive comparison that picked the file, and
					// returns at the first match with its title filled in.
					if(key.trim().equalsIgnoreCase(subjectUri.trim())) {
						reader.close();
						return setEntityNamesForFileSubject(fileRecord);
					} 
					
				}
				reader.endObject();
				reader.close();
			}
		}
		fileRecord = setEntityNamesForFileSubject(fileRecord);
		return fileRecord;
	}

	/**
	 * Wraps the record in a one-element list so the batched lookup can be reused; a null record is
	 * returned as null.
	 */
	public LinkRdfFileRecord setEntityNamesForFileSubject(LinkRdfFileRecord fileRecord) {
		if (fileRecord != null) {
			List<LinkRdfFileRecord> fileRecords = new ArrayList<LinkRdfFileRecord>();
			fileRecords.add(fileRecord);
			fileRecords = setEntityNamesForFileSubjects(fileRecords);
			fileRecord = fileRecords.get(0);
		}
		return fileRecord;
	}
	
	/**
	 * Collects the distinct app and work IDs first, so names come from one query per accessor
	 * rather than one per record. Records are updated in place and the same list is returned. A
	 * record whose name resolves blank keeps its existing title.
	 */
	public List<LinkRdfFileRecord> setEntityNamesForFileSubjects(List<LinkRdfFileRecord> fileRecords) {
		if (fileRecords != null && fileRecords.size() > 0) {
			WorkNameAccessor workNameAccessor = getWorkNameAccessor();
			ApplicationNameAccessor appNameAccessor = getAppNameAccessor();
			List<Long> appIds = extractAppIds(fileRecords);
			List<Long> workIds = extractWorkIds(fileRecords);

			List<WorkName> workNames = workNameAccessor.findByWorkIds(workIds);
			List<ApplicationName> appNames = appNameAccessor.findByApplicationIds(appIds);

			String entityName = null;
			for (LinkRdfFileRecord rdfFileRecord : fileRecords) {
				entityName = getEntityName(rdfFileRecord, workNames, appNames);
				if (StringUtils.isNotBlank(entityName)) {
					rdfFileRecord.setTitle(entityName);
				}
			}
		}
		return fileRecords;
	}
	
	/**
	 * An application ID takes precedence: a record with both IDs is titled by its application
	 * name, and one with neither gets null.
	 */
	private String getEntityName(LinkRdfFileRecord rdfFileRecord, List<WorkName> workNames,
			List<ApplicationName> appNames) {
		String entiyName = null;
		if (rdfFileRecord != null) {
			if (rdfFileRecord.getAppId() != 0) {
				entiyName = getAppName(rdfFileRecord.getAppId(), appNames);
			} else if (rdfFileRecord.getWorkId() != 0) {
				entiyName = getWorkName(rdfFileRecord.getWorkId(), workNames);
			}
		}
		return entiyName;
	}

	/**
	 * Scans in query order and stops after two matches, so LanguageLogic sees at most two names
	 * for the app; with no match it receives an empty list.
	 */
	private String getAppName(long appId, List<ApplicationName> appNames) {
		String name = null;
		if (appId != 0 && appNames != null && appNames.size() > 0) {
			List<ApplicationName> foundAppNames = new ArrayList<ApplicationName>();
			for (ApplicationName appName : appNames) {
				if (appName.getAppId() == appId) {
					foundAppNames.add(appName);
				}
				if (foundAppNames.size() == 2) {
					break;
				}
			}

			name = languageLogic.getApplicationName(foundAppNames);
		} 

		return name;
	}

	/**
	 * Applies the same two-match limit as getAppName, here to work names.
	 */
	private String getWorkName(long workId, List<WorkName> workNames) {
		String name = null;
		if (workId != 0 && workNames != null && workNames.size() > 0) {
			List<WorkName> foundWorkNames = new ArrayList<WorkName>();
			for (WorkName workName : workNames) {
				if (workName.getWorkId() == workId) {
					foundWorkNames.add(workName);
				}
				if (foundWorkNames.size() == 2) {
					break;
				}
			}

			name = languageLogic.getWorkName(foundWorkNames);
		} 
		
		return name;
	}

	/**
	 * Returns the distinct nonzero app IDs in first-seen order, e.g. IDs 3, 0, 3, 7 give [3, 7]; a
	 * record with ID 0 adds nothing to the query.
	 */
	private List<Long> extractAppIds(List<LinkRdfFileRecord> fileRecords) {
		List<Long> appIds = new ArrayList<Long>();
		if (fileRecords != null && fileRecords.size() > 0) {
			for (LinkRdfFileRecord linkRdfFileRecord : fileRecords) {
				if (linkRdfFileRecord.getAppId() != 0 && !appIds.contains(linkRdfFileRecord.getAppId())) {
					appIds.add(linkRdfFileRecord.getAppId());
				}
			}
		}
		return appIds;
	}

	private List<Long> extractWorkIds(List<LinkRdfFileRecord> fileRecords) {
		List<Long> workIds = new ArrayList<Long>();
		if (fileRecords != null && fileRecords.size() > 0) {
			for (LinkRdfFileRecord linkRdfFileRecord : fileRecords) {
				if (linkRdfFileRecord.getWorkId() != 0 && !workIds.contains(linkRdfFileRecord.getWorkId())) {
					workIds.add(linkRdfFileRecord.getWorkId());
				}
			}
		}
		return workIds;
	}
	
	/**
	 * Creates a new accessor on every call; nothing is cached between batches.
	 */
	private WorkNameAccessor getWorkNameAccessor() {
		return new WorkNameAccessor();
	}
	
	private ApplicationNameAccessor getAppNameAccessor() {
		return new ApplicationNameAccessor();
	}
}
