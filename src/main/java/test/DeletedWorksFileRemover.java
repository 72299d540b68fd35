/*
 * Reads a tab-separated list of work ids and file names and groups the names by id. For each work,
 * it walks a set of per-format folders under that work's storage path and logs the files that do
 * not match the names expected for that format. DeleteFileVisitor adds its entries to the same
 * static logMessages list that main fills, and writeLogMessages appends that list to a log file
 * and empties it after each work id.
 */
package test;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DeletedWorksFileRemover {
	
	/**
	 * On Unix this gives /var/linkdata/rdf/userfile/, and its trailing separator lets the
	 * formatted work id be appended directly.
	 */
	private static String basePath =  File.separator+"var"+
			  				File.separator+"linkdata"+File.separator+"rdf"+File.separator+
			  				"userfile"+File.separator;
	
	private static DecimalFormat df;
	private static Map<String, String> dirFileRelation = new HashMap<String, String>();;
	
	
	static{
		// work ids are split into folders of three digits, e.g. 000/000/001
		DecimalFormatSymbols dfSymbols = new DecimalFormatSymbols();
		dfSymbols.setGroupingSeparator(File.separatorChar);
		// The nine zeros pad each id to at least nine digits, and each group separator becomes a
		// path separator. On Unix, 1234 formats as 000/001/234, and 1234567890 just gets another
		// group: 1/234/567/890.
		df = new DecimalFormat("000,000,000",dfSymbols);
		df.setGroupingSize(3);
		
		// Folders mapped to null are skipped by deletedRelatedFiles and never walked.
		dirFileRelation.put("source", null);
		// a folder with several suffixes lists them separated by commas
		dirFileRelation.put("user", ".txt,.xls");
		dirFileRelation.put("meta", "_meta.txt");
		dirFileRelation.put("template", "_template.txt,_template.xls");
		dirFileRelation.put("graph", null);
		// Double.toString(2d) gives "2.0", so on Unix this key is the subfolder kml/2.0; the
		// turtle, json and xml keys work the same way.
		dirFileRelation.put("kml"+File.separator+Double.toString(2d), ".kml");
		dirFileRelation.put("n_triples", "_nt.txt");
		dirFileRelation.put("n_quads", "_nq.txt");
		dirFileRelation.put("img", null);
		dirFileRelation.put("html", ".html");
		dirFileRelation.put("turtle"+File.separator+Double.toString(2d), "_ttl.txt");
		dirFileRelation.put("json"+File.separator+Double.toString(2d), "_json.txt");
		dirFileRelation.put("xml"+File.separator+Double.toString(2d), "_rdf.xml");
		
	}
	
	/**
	 * Handed to every DeleteFileVisitor, which appends to it during the walk.
	 */
	static List<String> logMessages = new LinkedList<String>();
	

	public static void main(String[] args) {
		try {
			Map<Long, List<String>> workFileMap = getDeletedWorkFileMap();
			if(workFileMap!=null && workFileMap.size()>0){
				// The ids come from a HashMap, so the order in which works are processed is not
				// defined.
				Iterator<Long> keysIt = workFileMap.keySet().iterator();
				
				while(keysIt.hasNext()){
					Long workId = keysIt.next();
					List<String> fileNames = workFileMap.get(workId);
					
					logMessages.add("-----------------------------------------------------------------------------------------------------" 
					      + System.getProperty("line.separator"));
					logMessages.add(" " + System.getProperty("line.separator"));
					logMessages.add("processing for work id -> " + workId + System.getProperty("line.separator"));
					logMessages.add(" " + System.getProperty("line.separator"));
					logMessages.add("File Names are -> " + System.getProperty("line.separator"));
					logMessages.add(" " + System.getProperty("line.separator"));
					
					for(String fileName : fileNames){
						logMessages.add(fileName + System.getProperty("line.separator"));
					}
					
					logMessages.add(" " + System.getProperty("line.separator"));
					logMessages.add("deleted file info " + System.getProperty("line.separator"));
					logMessages.add("-----------------------------------------------------" 
					      + System.getProperty("line.separator"));
					logMessages.add(" " + System.getProperty("line.separator"));
					
					deletedRelatedFiles(workId, fileNames);
					// Since the log is written after each id, logMessages holds at most one work's
					// entries at a time.
					writeLogMessages();
					
				}
			}
		} catch (IOException e) {
			// Only IOException is caught, so a missing workids.txt ends the run here, while a
			// NumberFormatException from a non-numeric id propagates out of main.
			e.printStackTrace();
		}

	}
	
	private static void writeLogMessages() throws IOException{
		StringBuilder sb = new StringBuilder();
		for(String line: logMessages){
			sb.append(line);
		}
		logMessages.clear();
		Path path = Paths.get("/home/appuser/log.txt");
		// With CREATE and APPEND, the file is created on first use and output from earlier runs is
		// kept.
		Files.write(path, sb.toString().getBytes("UTF-8"), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}
	
	
	private static void deletedRelatedFiles(Long workId, List<String> fileNames){
		String path = null;
		Iterator<String> dirFileRelIt = dirFileRelation.keySet().iterator();
		while(dirFileRelIt.hasNext()){
			String dir = dirFileRelIt.next();
			String suffix = dirFileRelation.get(dir);
			if(suffix!=null){
				List<String> modifiedFileNames = modifyFilesNameForType(fileNames, suffix);
				path = getWorkBaseFolderPath(workId) + File.separator + dir;
				try {
					// A failure in one folder is printed, and the loop moves on to the next
					// folder.
					deleteFilesInsideFolder(path, modifiedFileNames);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private static List<String> modifyFilesNameForType(List<String> originalFileNames, String suffix){
		List<String> modifiedFileNames = null;
		// Returns null for a null or empty list; otherwise it gives one entry per name per suffix,
		// so two names with "_template.txt,_template.xls" give four entries.
		if(originalFileNames!=null && originalFileNames.size()>0){
			modifiedFileNames = new ArrayList<String>();
			for(String fileName: originalFileNames){
				for(String oneSuffix: suffix.split(",")){
					modifiedFileNames.add(getNameWithSuffix(fileName, oneSuffix));
				}
			}
		}
		return modifiedFileNames;
	}
	

	private static void deleteFilesInsideFolder(String folderPath, List<String> validFileNames) throws IOException{
		Path path = Paths.get(folderPath);
		Files.walkFileTree(path, new DeleteFileVisitor(validFileNames, logMessages));
	}
	
	private static String getWorkBaseFolderPath(Long workId){
		return basePath + df.format(workId);
	}
	
	private static String getNameWithSuffix(String fileName, String suffix){
		if(fileName != null && !fileName.equals("")){
			// For example, abc.xls with suffix _meta.txt becomes abc_meta.txt, and abc.txt with
			// suffix .txt comes back unchanged.
			if(fileName.endsWith(suffix)){
				return fileName;
			}else{
				return (removeExtention(fileName) + suffix);
			}
		}
		return "";
	}
	
	public static String removeExtention(String name) {
		// Only these extensions are stripped, and the match is case-sensitive, so data.csv stays
		// whole and would become data.csv_meta.txt.
		if (name.matches(".*([.])(txt|xls|kml|html|xlsx)$")) {
			int lastPeriodPos = name.lastIndexOf(".");
			if (lastPeriodPos >= 0) {
				return name.substring(0, lastPeriodPos);
			}
		}
		return name;
	}
	
	private static Map<Long,List<String>> getDeletedWorkFileMap() throws IOException{
		List<String> workFileInfo = null;
		Path path = Paths.get("/home/appuser/test/workids.txt");
		// An empty file makes this method return null, which main checks for.
		workFileInfo = Files.readAllLines(path, Charset.forName("UTF-8"));
		if(workFileInfo!=null && workFileInfo.size()>0){
			// first line is a header
			workFileInfo.remove(0);
			
			Map<Long,List<String>> workFileMap = new HashMap<Long,List<String>>();
			
			for(String workFile : workFileInfo ){
				String[] parts = workFile.split("\t");
				// Lines that do not split into exactly two tab-separated parts are skipped;
				// duplicate names for one id are kept.
				if(parts.length == 2){
					Long workId = Long.parseLong(parts[0].trim());
					String fileName = parts[1].trim();
					if(workFileMap.containsKey(workId)){
						workFileMap.get(workId).add(fileName);
					}else{
						workFileMap.put(workId, new ArrayList<String>());
						workFileMap.get(workId).add(fileName);
					}
				}
			}
			return workFileMap;
		}
		
		return null;
	}

}
