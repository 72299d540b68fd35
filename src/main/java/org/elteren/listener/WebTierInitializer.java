/*
 * Sets up and tears down the web tier with the container. At start-up it logs banners and
 * environment details, and stores the ServletContext in ServletUtil. It then seeds
 * DownloadCountScheduler.HOLDER with yesterday's download count and publishes that holder as a
 * context attribute. Last, it deletes old serialized temp files. At shutdown it logs banners and
 * then calls StatsExecutor.shutdownNow() to stop the statistics executor.
 */
package org.elteren.listener;

import java.io.File;
import java.util.Date;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.jsp.JspEngineInfo;
import javax.servlet.jsp.JspFactory;

import org.apache.commons.lang3.SystemUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import org.apache.log4j.Logger;
import org.elteren.common.exception.LinkException;
import org.elteren.common.util.LinkSerializeUtil;
import org.elteren.logic.DownloadCountLogic;
import org.elteren.scheduler.DownloadCountScheduler;
import org.elteren.statistic.service.multithread.executor.StatsExecutor;
import org.elteren.util.ServletUtil;
import org.elteren.util.SystemProperties;

/**
 * linkdata起動時に各機能の初期化処理をするオブジェクトです。
 */
public final class WebTierInitializer implements ServletContextListener {
	
	/**
	 * Context attribute key under which the shared download-count holder is published.
	 */
	public static final String DOWNLOAD_COUNT = "downloadCountOfYesterday";
	
	/**
	 * オブジェクトのライフサイクルをログ出力する
	 */
	private static final Logger LOGGER = Logger.getLogger(WebTierInitializer.class);

	/**
	 * 起動時の処理
	 * 
	 * @see javax.servlet.ServletContextListener#contextInitialized(javax.servlet.ServletContextEvent)
	 */
	public void contextInitialized(ServletContextEvent sce) {
		// 起動に入ったことを出力
		LOGGER.info("==================================================");
		LOGGER.info("=                                                =");
		LOGGER.info("=              linkdata will start               =");
		LOGGER.info("=                                                =");
		LOGGER.info("==================================================");

		// アプリケーション情報をコンソールへ出力
		this.showInfo(sce.getServletContext());

		// The same context that was passed to showInfo above.
		ServletContext context = sce.getServletContext();
		// サーブレットコンテキストをセット
		ServletUtil.setServletContext(context);
		
		// The count is read once, at start-up.
		int numOfDownload = DownloadCountLogic.getDownloadCountOfYesterday();
		DownloadCountScheduler.HOLDER.setNumOfDownload(numOfDownload) ;
		// setAttribute stores a reference to the static HOLDER object. Any later change made to
		// that object through DownloadCountScheduler is therefore seen by readers of this
		// attribute.
		context.setAttribute(DOWNLOAD_COUNT, DownloadCountScheduler.HOLDER);

		// 起動が終了したことを出力
		LOGGER.info("==================================================");
		LOGGER.info("=                                                =");
		LOGGER.info("=              linkdata have started             =");
		LOGGER.info("=                                                =");
		LOGGER.info("==================================================");
		
		//起動時に、一時保存ファイルを削除
		try {
			// Runs after the "have started" banner. It deletes old serialized files with no name
			// filter, unlike the per-session cleanup in LinkDataSessionListener. A LinkException
			// is printed and start-up continues.
			boolean isDeleted = LinkSerializeUtil.LinkSerializeUtilBuilder.newInstance(SystemProperties.getInstance().getTempFilePath()).deleteOldSerializedFiles();
			if(isDeleted){
				LOGGER.info("Cleaned temp file folder"+ " - Complited");
			}
		} catch (LinkException e) {
			e.printStackTrace();
		}
	}

	/**
	 * アプリケーション情報をコンソールへ出力
	 * 
	 * @param context
	 */
	private void showInfo(ServletContext context) {
		/** JspFactory */
		JspFactory fac;
		/** JspEngineInfo */
		JspEngineInfo engInfo;
		/** 出力バッファ */
		StringBuilder sb;

		// JspEngineInfoオブジェクトを取得する
		fac = JspFactory.getDefaultFactory();
		// The engine info supplies the JSP specification version shown in the Server Info line.
		engInfo = fac.getEngineInfo();

		sb = new StringBuilder();

		sb.append("\n\nGeneral Information\n");
		sb.append(String.format(" OS name       %s%n", SystemUtils.OS_NAME));
		sb.append(String.format(" OS version    %s%n", SystemUtils.OS_VERSION));
		sb.append(String.format(" OS arch       %s%n", SystemUtils.OS_ARCH));
		sb.append(String.format(" Java vender   %s%n", SystemUtils.JAVA_VENDOR));
		// Formats the container name plus the Servlet major and minor versions. For example, 3 and
		// 1 print as "Servlet 3.1".
		sb.append(String.format(" Server Info   %s (Servlet %d.%d  JSP %s)%n",
						context.getServerInfo(), Integer.valueOf(context
								.getMajorVersion()), Integer.valueOf(context
								.getMinorVersion()), engInfo
								.getSpecificationVersion()));
		// The build time is taken from the last-modified time of this class file in the deployed
		// WEB-INF/classes. If the file does not exist, File.lastModified returns 0 and the epoch
		// is printed.
		File buildDate = new File(context
				.getRealPath("/WEB-INF/classes/org/elteren/listener/WebTierInitializer.class"));
		String buildAt = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss")
				.format(new Date(buildDate.lastModified()));
		sb.append("\n");
		sb.append(String.format(" Java version  %s%n", SystemUtils.JAVA_VERSION));
		sb.append(String
				.format(" build at      %s  (WebTierInitializer.class)%n", buildAt));
		sb.append("\n");

		sb.append("\n");

		// The whole block is written as a single log entry.
		LOGGER.info(sb.toString());
	}

	/**
	 * アプリケーション停止時イベント
	 * 
	 * @param sce
	 */
	public void contextDestroyed(ServletContextEvent sce) {
		// 停止に入ったことを出力
		LOGGER.info("==================================================");
		LOGGER.info("=                                                =");
		LOGGER.info("=           linkdata will shut down.             =");
		LOGGER.info("=                                                =");
		LOGGER.info("==================================================");

		// ログ出力
		LOGGER.info("==================================================");
		LOGGER.info("=                                                =");
		LOGGER.info("=           linkdata have shut down.             =");
		LOGGER.info("=                                                =");
		LOGGER.info("==================================================");
		
		// Runs last, after both banners. shutdownNow stops the statistics executor's work at once
		// rather than letting it drain.
		StatsExecutor.shutdownNow();
	}
}
