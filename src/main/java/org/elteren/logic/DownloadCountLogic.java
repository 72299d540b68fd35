package org.elteren.logic;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.elteren.entity.param.WorkId;
import org.elteren.logic.user.UserLogic;
import org.elteren.service.accessor.file.FileAccessor;
import org.elteren.service.entity.db.FileDownloadHistory;
import org.elteren.service.entity.file.DownloadCountFile;
import org.elteren.service.entity.type.FileType;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DownloadCountLogic {
	private static final Logger LOGGER = Logger.getLogger(DownloadCountLogic.class);
	/**
	 * This holds the last value parsed from yesterday's file. If the file has no non-comment line,
	 * the previous value is returned, which is -1 before any successful read.
	 */
	private static int numOfDownloadYesterday = -1;

	@Autowired
	private WorkLogic workLogic;
	@Autowired
	private UserLogic userLogic;
	@Autowired
	private FileLogic fileLogic;

	/**
	 * increment download count of work, user.<br>
	 * Ex:
	 * <ol>
	 * <li>increment download count of the work</li>
	 * <li>increment download count of the user</li>
	 * <li>increment download count of the file</li>
	 * <li>create or update of {@link FileDownloadHistory}</li>
	 * <li>increment download count of today</li>
	 * </ol>
	 * 
	 * @param workId
	 * @param fileName
	 * @param clientIp
	 * @param useragent
	 * @param type
	 *            {@link FileType} of the downloaded file
	 */
	public void updateDownloadCount(WorkId workId, String fileName, String clientIp, String useragent, FileType type) {
		// All five updates run only when the download counts as new, so the work, user, file and
		// daily counts stay in step.
		if (workId != null && isUpdateCount(workId, fileName, clientIp, useragent)) {
			workLogic.updateWorkDownloadCount(workId.getId());
			userLogic.updateUserDownloadCount(workId.getId());
			fileLogic.updateFileDownloadCount(workId.getId(), fileName, type);
			fileLogic.updateFileDownloadHistory(workId.getId(), fileName, clientIp, useragent);
			incrementDownloadCountOfToday();

		}
	}

	/**
	 * if file is never downloaded then increase count. entry for work and file
	 * not exists into db.<br>
	 * but if downloaded already then check ip address and user agent and
	 * compare with current incoming. if both are same then skip to increase count
	 * of downloaded file.<br>
	 * Note: there is possibility when new user using old ip and then also count
	 * not increased.
	 * 
	 * @param workId
	 *            {@link WorkId}
	 * @param fileName
	 *            file name to be download
	 * @param clientIp
	 *            ip address of current user
	 * @param useragent
	 *            :useragent of current user
	 * @return true if the downloaded count should be increased
	 */
	private boolean isUpdateCount(WorkId workId, String fileName, String clientIp, String useragent) {
		FileDownloadHistory downloadHistory = fileLogic.getFileDownloadHistory(workId.getId(), fileName);
		if (downloadHistory == null) {
			return true;
		}
		// The download is counted unless both the IP and the user agent match the stored history.
		// A stored user agent of null always counts.
		if (!(downloadHistory.getIp().equals(clientIp)
				&& (downloadHistory.getUseragent() != null && downloadHistory.getUseragent().equals(useragent)))) {
			return true;
		}
		return false;
	}

	/**
	 * return download count for yesterday
	 * 
	 * @return {@link int}
	 */
	public static int getDownloadCountOfYesterday() {
		long yesterday = System.currentTimeMillis();
		// Yesterday means exactly 24 hours before now.
		yesterday -= TimeUnit.DAYS.toMillis(1);
		DownloadCountFile countFile = FileAccessor.getDownloadCountFile(new Date(yesterday));
		if (!countFile.exists()) {
			try {
				// A missing file for yesterday is created with 0, so later reads find a value.
				createDownloadFile(countFile, 0);
			} catch (IOException e1) {
				LOGGER.error(e1.getMessage(), e1);
			}
			return 0;
		}
		List<String> lineList = null;
		try (InputStream is = countFile.open()) {
			lineList = IOUtils.readLines(is, Charset.forName("UTF-8"));
		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
			return 0;
		}
		for (String line : lineList) {
			if (!line.startsWith("#")) {
				numOfDownloadYesterday = Integer.parseInt(line);
				break;
			}
		}
		return numOfDownloadYesterday;
	}

	/**
	 * increment count for download of today.
	 */
	private synchronized static void incrementDownloadCountOfToday() {
		long yesterday = System.currentTimeMillis();
		DownloadCountFile countFile = FileAccessor.getDownloadCountFile(new Date(yesterday));
		try {
			int nextValue = 0;
			if (countFile.exists()) {
				List<String> lineList = null;
				try (InputStream is = countFile.open()) {
					lineList = IOUtils.readLines(is, Charset.forName("UTF-8"));
				}
				for (String line : lineList) {
					if (!line.startsWith("#")) {
						nextValue = Integer.parseInt(line);
						break;
					}
				}
				nextValue++;
			} else {
				nextValue = 1;
			}
			createDownloadFile(countFile, nextValue);
		} catch (IOException e) {
			LOGGER.error("failed to increment Download Count Of Today... ");
			LOGGER.error(e.getMessage(), e);
		}
	}

	/***
	 * create the download count file with a comment header line followed by
	 * the count value
	 * 
	 * @param countFile
	 * @param value
	 *            count to be saved in the file
	 * @throws IOException
	 */
	private static void createDownloadFile(DownloadCountFile countFile, int value) throws IOException {
		// File format: a '#' comment line followed by the count. Readers skip '#' lines and parse
		// the first other line. Non-numeric content throws NumberFormatException, which the
		// IOException handlers do not catch.
		OutputStream os = countFile.create();
		try (PrintWriter pw = new PrintWriter(new OutputStreamWriter(os, Charset.forName("UTF-8")))) {
			pw.println("# this is download count log. last update is -> " + new Date());
			pw.println(value);
		}

	}

}
