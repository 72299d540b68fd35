package org.elteren.util.template.wrap;

import java.io.File;

import org.elteren.util.template.TemplateMessage;
import org.elteren.util.template.factory.ExcelFactory;

/**
 * テンプレート雛形のラッパー抽象クラス
 */
public abstract class AbstractDriveTemplate extends AbstractTemplateWrapper {
	/**
	 * Target file for write(). It is set once in the constructor, and subclasses write the
	 * workbook into it.
	 */
	protected File file;
	/**
	 * コンストラクタ
	 * @param templateMessage プロパティ情報
	 * @param factory Excelタイプ
	 * @param file 作成するファイル
	 */
	public AbstractDriveTemplate(
			TemplateMessage templateMessage,
			ExcelFactory factory,
			File file) {
		super(templateMessage, factory);
		this.file = file;
	}
	
	/**
	 * ファイルを取得する
	 * @return file ファイル
	 */
	public File getFile() {
		return file;
	}
}
