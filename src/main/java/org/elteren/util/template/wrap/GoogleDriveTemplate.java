/*
 * Writes the finished workbook template to the file given at construction. It first calls
 * CommonUtils.createNewFile and skips the write when that returns false.
 */
package org.elteren.util.template.wrap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.elteren.util.CommonUtils;
import org.elteren.util.template.TemplateMessage;
import org.elteren.util.template.factory.ExcelFactory;

/**
 * テンプレート雛形のラッパークラス
 */
public class GoogleDriveTemplate extends AbstractDriveTemplate {
	private final static Logger LOGGER = Logger.getLogger(GoogleDriveTemplate.class);
	
	public GoogleDriveTemplate(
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
		boolean flag = CommonUtils.createNewFile(file);
		if (! flag) {
			// ファイル作成に失敗
			LOGGER.warn("No file found to create new file");
			// Nothing is written and no error reaches the caller; the outcome is only logged.
			return;
		}
		
		// Try-with-resources closes the stream; an IOException is logged, not rethrown.
		try (FileOutputStream fos = new FileOutputStream(file)) {
			template.write(fos);
		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
		}
	}
	
}
