package org.elteren.action;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.apache.xerces.util.XMLChar;
import org.elteren.entity.param.WorkId;
import org.elteren.logic.FileLogic;
import org.elteren.logic.WorkLogic;
import org.elteren.logic.user.UserLogic;
import org.elteren.service.accessor.file.FileAccessor;
import org.elteren.service.entity.file.WorkFile;
import org.elteren.service.entity.type.FileType;
import org.elteren.service.util.Utils;
import org.elteren.util.ServletUtil;

/**
 * download action.
 */
public class DownloadAction extends AbstractAction {

	/** serialVersionUID. */
	private static final long serialVersionUID = 2017247132108017790L;

	/** LOGGER. */
	private final static Logger LOGGER = Logger.getLogger(DownloadAction.class);

	/** LINK_URL. */
	private static final String LINK_URL = "http://opendata.example/";

	/** workId. */
	private String workId;
	/** userId. */
	private String userId;
	/** file name. */
	private String fileName;

	/** imageBase64. */
	private String imageBase64;
	/** btDataFile. */
	private byte[] btDataFile;
	/** in. */
	private InputStream inputStream;

	/** size. */
	private int size;

	public String execute() {
		return "SUCCESS";
	}

	/**
	 * show.
	 * @return
	 */
	public String show() {
		return "SUCCESS";
	}

	/**
	 * work Image.
	 * @return work image
	 */
	public String workImage() {
		WorkLogic workLogic = new WorkLogic();
		WorkId workId = WorkId.createWorkId(getWorkId());
		String result = "";
		if (workId != null) {
			if (size != 400) {
				size = 400;
			}
			result = workLogic.getWorkImageBase64ByWorkId(workId.getId(), size);
		}

		if (StringUtils.isBlank(result)) {
			File file = new File(ServletUtil.getRealPath() + "img/no-work-image.png");
			setInputStreamFromFile(file);
		} else {
			setInputStreamFromBase64(result);
		}
		return "image";
	}

	/**
	 * user image
	 * @return user profile picture
	 */
	public String userImage() {

		String result = "";
		if (StringUtils.isNotBlank(userId)) {
			try {
				result = UserLogic.getUserImageBase64ByUserId(Long.parseLong(userId));
			} catch (NumberFormatException e) {
				result = "";
			}
		}
		setInputStreamFromBase64(result);

		return "image";

	}


	/**
	 * graph Image.
	 * @return success failed
	 */
	public String graphImage() {
		final WorkId workId = WorkId.createWorkId(getWorkId());

		if (workId == null) return "failed";

		final WorkFile workFile =FileAccessor.getWorkFile(workId.getId(), fileName,FileType.GRAPH);
		if (!workFile.exists()) {
			LOGGER.error("file not exists (" + fileName + ")");
			return "failed";
		}

		try {
			inputStream= workFile.open();
		}
		catch (IOException e) {
			LOGGER.error(e.getMessage(),e);
			return "failed";
		}
		return "image";
	}

	/**
	 * get rdf data.
	 * @return
	 */
	public String getRdf() {

		final WorkId id = WorkId.createWorkId(workId);
		if (id == null | StringUtils.isBlank(fileName))
			return "failed";

		try {
			Model model = ModelFactory.createDefaultModel();
			String replacedFilename = fileName.replace("_rdf.xml", "");
			WorkFile workFile = FileAccessor.getWorkFile(id.getId(), replacedFilename, FileType.TURTLE);
			if (workFile == null || !workFile.exists()) {
				LOGGER.error("No file found : " + fileName);
				return "failed";
			}
			getResponse().setCharacterEncoding("UTF-8");
			try (InputStream turtleStream = workFile.open()) {
				model.read(turtleStream, getHtmlFileUrl(id, fileName), "TURTLE");
			}

			List<Statement> statementList = getStatementList(model.listStatements());

			for (Statement statement : statementList) {
				Property p = statement.getPredicate();
				Property prop = model.createProperty(p.getURI() + "/_");
				model.add(statement.getSubject(), prop, statement.getObject());
			}

			model.remove(statementList);
			model.write(getResponse().getWriter());
			return null;

		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * get Statement List
	 * @param si
	 * @return List of Statement
	 */
	private List<Statement> getStatementList(final StmtIterator si) {
		final List<Statement> statementList = new ArrayList<Statement>();

		// Cataloging Statement
		while(si.hasNext()) {
			Statement s = si.nextStatement();
			Property p = s.getPredicate();
			String uri = p.getURI();
			int index = splitNamespace(uri);

			if (index == uri.length()) {
				statementList.add(s);
				continue;
			}

			String separator = uri.substring(index - 1, index);
			if (separator.equals("#") || separator.equals("/")) {
				char local = uri.charAt(index);
				if (XMLChar.isNCNameStart(local)) {
					continue;
				}
			}
			statementList.add(s);
		}

		return statementList;
	}

    /**
     * split NameSpace
     * @param uri URI
     * @return int
     */
	private int splitNamespace(String uri) {
        final int lg = uri.length();

        if (lg == 0) {
            return 0;
        }

        int i;
        for (i = lg - 1; i >= 1; i--) {
            char ch = uri.charAt(i);
            if (notNameChar(ch)) {
                break;
            }
        }

        int j;
        for (j = i + 1; j < lg; j++) {
            char ch = uri.charAt(j);
            if (XMLChar.isNCNameStart(ch)) {
                if (uri.charAt(j - 1) != ':' || uri.lastIndexOf(':', j - 2) != -1) {
                    break;
                }
            }
        }

        return j;
    }

	/**
	 * !XMLChar.isNCName(ch)
	 * @param ch char ch.
	 * @return boolean.
	 */
    private boolean notNameChar(final char ch) {
    	return !XMLChar.isNCName(ch);
    }

    /**
     * get Turtle File Name
     * @param workId work id
     * @param fileName file name
     * @return turtle file name
     */
    private String getTurtleFileName(final WorkId workId, final String fileName) {
        if (StringUtils.isNotBlank(fileName)) {
            String tmpName = fileName.split("_rdf.xml")[0];
            return FileLogic.getFileNameByType(workId, tmpName, FileType.TURTLE);
        } else {
            return "";
        }
    }

    /**
     * get Html File Name
     * @param workId work id
     * @param fileName file name
     * @return html file name
     */
    private String getHtmlFileName(final WorkId workId, final String fileName) {
        if (StringUtils.isNotBlank(fileName)) {
            String tmpName = fileName.split("_link_")[0];
            return FileLogic.getFileNameByType(workId, tmpName, FileType.HTML);
        } else {
            return "";
        }
    }

	/**
	 * get Html File Url.
	 * @param workId work id
	 * @param fileName file name
	 * @return Html file url
	 */
    private String getHtmlFileUrl(final WorkId workId, final String fileName) {
        String fName = getHtmlFileName(workId, fileName);
        if (StringUtils.isNotBlank(fName)) {
            return LINK_URL + "resource/" + workId.getFormalId() + "/" + fName;
        } else {
            return LINK_URL + "resource/" + workId.getFormalId() + "/_";
        }
    }

	/**
	 * set InputStream From Base64.
	 * @param s imageBase64
	 */
	private void setInputStreamFromBase64(String s) {
		if (s == null) {
			s = "";
		}
		byte[] btDataFile = Base64.decodeBase64(s);
		inputStream = new ByteArrayInputStream(btDataFile);
	}

	/**
	 * set InputStream From File.
	 * @param file File.
	 */
	private void setInputStreamFromFile(File file) {
		if (file != null) {
			inputStream = Utils.getFileInputStream(file);
		}
	}

	@Override
	public InputStream getInputStream() {
		return inputStream;
	}

	/**
	 * @return the imageBase64
	 */
	public String getImageBase64() {
		return imageBase64;
	}

	/**
	 * @return the btDataFile
	 */
	public byte[] getBtDataFile() {
		return btDataFile;
	}

	/**
	 * get workId.
	 * @return workId work id.
	 */
	public String getWorkId() {
		return workId;
	}

	/**
	 * set workId.
	 * @param workId Work id.
	 */
	public void setWorkId(String workId) {
		this.workId = workId;
	}

	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * get file name.
	 * @return the name of file.
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * set file name.
	 * @param fileName
	 *            the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * @return the size
	 */
	public int getSize() {
		return size;
	}

	/**
	 * @param size the size to set
	 */
	public void setSize(int size) {
		this.size = size;
	}

}
