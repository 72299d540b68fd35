/*
 * Writes the finished workbook template straight to the file given at construction, with no
 * createNewFile check as in GoogleDriveTemplate.
 */
package org.elteren.util.template.wrap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.elteren.util.template.TemplateMessage;
import org.elteren.util.template.factory.ExcelFactory;

/**
 * テンプレート雛形のラッパークラス
 */
public class SkyDriveTemplate extends AbstractDriveTemplate {
	private final static Logger LOGGER = Logger.getLogger(SkyDriveTemplate.class);
	
	public SkyDriveTemplate(
			TemplateMessage templateMessage,
			ExcelFactory factory,
			File file) {
		super(templateMessage, factory, file);
	}
	
	/**
	 * ワークシートテンプレートをファイルに書き込む
	 */
	@Override
	public void write() {
		// FileOutputStream creates or truncates the file; an IOException is logged and not
		// rethrown, so write reports no failure to its caller.
		try (FileOutputStream fos = new FileOutputStream(file)) {
			template.write(fos);
		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
		}
	}


}
