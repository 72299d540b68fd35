/*
 * Walks a folder tree and logs each regular file whose name is not in a list of expected names.
 * For each such file it appends three lines to a log list that the caller owns: the name, the
 * absolute path and a blank line.
 */
package test;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.List;

public class DeleteFileVisitor extends SimpleFileVisitor<Path>{
		
	/**
	 * Looked up by bare file name, so a file with an expected name passes in any subfolder of the
	 * walk.
	 */
	private List<String> validFileNames = null;
	private List<String> logMessages = null;
	
	public DeleteFileVisitor(List<String> validFileNames, List<String> logMessages){
		this.validFileNames = validFileNames;
		this.logMessages = logMessages;
	}

    @Override
    public FileVisitResult visitFile(Path file, BasicFileAttributes attributes) throws IOException  {
    	// Directories and other non-regular entries are ignored here.
    	if(attributes.isRegularFile()){
    		System.out.println(file.getFileName());
    		// files not in the valid list are only logged, not removed
    		if(!this.validFileNames.contains(file.getFileName().toString())){
    			this.logMessages.add("deleted file -> " + file.getFileName() + System.getProperty("line.separator"));
    			this.logMessages.add("in path      -> " + file.toAbsolutePath() + System.getProperty("line.separator"));
    			this.logMessages.add(System.getProperty("line.separator"));
    		}
    	}
    	
        return FileVisitResult.CONTINUE;
    }
    
    /**
     * A path whose attributes cannot be read, such as a start folder that does not exist, is
     * passed over so the walk goes on without throwing.
     */
    @Override
    public FileVisitResult visitFileFailed(Path file, IOException exc) {
        return FileVisitResult.CONTINUE;
    }
}
