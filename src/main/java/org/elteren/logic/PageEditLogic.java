/*
 * Writes, copies, reads and deletes files under two folders configured in SystemProperties: a
 * temporary folder addressed by session-relative paths, and a resource folder. Every public method
 * first passes the caller's path through resolveInFolder and does nothing when that returns null.
 * I/O failures are logged rather than thrown.
 */
package org.elteren.logic;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.elteren.util.CommonUtils;
import org.elteren.util.SystemProperties;
import org.springframework.stereotype.Component;

@Component
public class PageEditLogic {
    private static final Logger LOGGER = Logger.getLogger(PageEditLogic.class);
    
    /**
     * Removes the session's whole directory tree under the temporary folder; because the method is
     * static, it can be called without the Spring bean.
     */
    public static void deleteTmpSessionFolder(String sessionId) {
        File file = resolveInFolder(SystemProperties.getInstance().getFileSystemTempFolderPath(), sessionId);
        if (file == null) {
            return;
        }
        try {
            FileUtils.deleteDirectory(file);
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
        }      
    }
    
    /**
     * Copies a file from the temporary folder into the resource folder; both paths must resolve
     * inside their own folders.
     */
    public void saveFileToResource(String sessionPath, String filePath) {
        File file = resolveInFolder(SystemProperties.getInstance().getFileSystemTempFolderPath(), sessionPath);
        File dstFile = resolveInFolder(SystemProperties.getInstance().getFileSystemResourcePath(), filePath);
        if (file == null || dstFile == null) {
            return;
        }
        this.saveFile(dstFile.getPath(), file);
    }
    
    public void saveTmpImageFile(String imagePath, File imageFile) {
        File target = resolveInFolder(SystemProperties.getInstance().getFileSystemTempFolderPath(), imagePath);
        if (target == null) {
            return;
        }
        this.saveFile(target.getPath(), imageFile);
    }


    public void saveTmpHtmlFile(String htmlPath, String html) {
        File file = resolveInFolder(SystemProperties.getInstance().getFileSystemTempFolderPath(), htmlPath);
        if (file == null) {
            return;
        }
        // Writes the HTML as UTF-8 only when CommonUtils.createNewFile reports true; otherwise
        // nothing is written.
        if(CommonUtils.createNewFile(file)) {
            try {
                FileUtils.writeStringToFile(file, html, "UTF-8");
            } catch (IOException e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
    }
    
    public File getImageFileByPath(String imagePath) {
        File file = resolveInFolder(SystemProperties.getInstance().getFileSystemTempFolderPath(), imagePath);
        if(file != null && file.exists()) {
            return file;
        }
        return null;
    }

    /**
     * A missing source is logged as a warning and skipped; the copy itself is done by
     * CommonUtils.copyFile.
     */
    private void saveFile(String filePath, File tmpFile) {
        if (!tmpFile.exists()) {
            LOGGER.warn("Couldn't find file : " + tmpFile.getName());
            return;
        }
        File file = new File(filePath);        
        CommonUtils.copyFile(tmpFile, file);
    }

    /**
     * Joins base and name as plain strings, so name needs its own leading separator unless the
     * base ends with one. The canonical result must start with the canonical base plus a
     * separator: base /b with name /../etc resolves to /etc and is rejected, and a name that
     * resolves to the base itself is rejected too.
     */
    private static File resolveInFolder(String baseFolder, String name) {
        File file = new File(baseFolder + name);
        try {
            String base = new File(baseFolder).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            if (file.getCanonicalPath().startsWith(prefix)) {
                return file;
            }
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
            return null;
        }
        LOGGER.warn("Path is outside of folder : " + name);
        return null;
    }
}
