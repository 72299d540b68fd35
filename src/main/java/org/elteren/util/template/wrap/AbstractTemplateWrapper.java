package org.elteren.util.template.wrap;

import java.util.List;

import jp.riken.database.linkdata.validator.logicalObject.LinkFile;

import org.elteren.entity.result.template.DataObject;
import org.elteren.util.template.TemplateMessage;
import org.elteren.util.template.WorkFileTemplate;
import org.elteren.util.template.factory.ExcelFactory;

/**
 * テンプレート雛形のラッパー抽象クラス
 */
public abstract class AbstractTemplateWrapper {
	/**
	 * Every create method below only delegates to this template. The wrapper itself holds no other
	 * state besides factory and title.
	 */
	protected WorkFileTemplate template;
	protected ExcelFactory factory;
	/**
	 * Stays null until setTitle is called. String concatenation then puts the text "null" into
	 * file names.
	 */
	protected String title;

	/**
	 * コンストラクタ
	 * @param templateMessage プロパティ情報
	 * @param factory Excelタイプ
	 */
	public AbstractTemplateWrapper(TemplateMessage templateMessage, ExcelFactory factory) {
		this.factory = factory;
		// The template is built from the same factory, so the workbook format and the extension
		// from getFileName always agree.
		this.template = new WorkFileTemplate(templateMessage, factory);
	}
	
	/**
	 *  デフォルトのリンクテンプレートを作成する
	 */
	public void createDefaultLinkTemplate() {
		template.createDefaultLinkTemplate();
	}
	
	/**
	 * アップロードしたリンクファイル情報を設定する
	 * @param uploadUrl アップロードしたリンクファイルのURL
	 */
	public void createUploadLinkInfo(String uploadUrl) {
		template.createUploadLinkInfo(uploadUrl);
	}
	
	/**
	 * アップロードしたリンクファイルのURLからファイル名を抜き出して、ハイパーリンクを作成する
	 * @param uploadUrl アップロードしたリンクファイルのURL
	 */
	public void createUploadHyperLink(String uploadUrl) {
		template.createUploadHyperLink(uploadUrl);
	}

	/**
	 * アップロードしたリンクファイル情報の位置を取得する
	 * @return アップロードしたリンクファイル情報の位置配列
	 */
	public Integer[] getUploadLinkIndex() {
		return template.getUploadLinkIndex();
	}
	
	/**
	 * ファイル名情報を作成する
	 * @param fileName ファイル名
	 */
	public void createFileNameInfo(String fileName) {
		template.createFileNameInfo(fileName);
	}
	
	/**
	 * リンクテンプレートの言語を設定する
	 * @param lang 言語
	 */
	public void createLangInfo(String lang) {
		template.createLangInfo(lang);
	}
	
	/**
	 * 帰属先の名前を設定する
	 * @param attributionName 帰属先名
	 */
	public void createAttribNameInfo(String attributionName) {
		template.createAttribNameInfo(attributionName);
	}
	
	/**
	 * 作成元の名前を設定する
	 * @param generatedFrom 作成元情報
	 */
	public void createGeneratedFromInfo(String generatedFrom) {
		template.createGeneratedFromInfo(generatedFrom);
	}
	
	/**
	 * 帰属先のURLを設定する
	 * @param attributionUrl
	 */
	public void createAttribUrlInfo(String attributionUrl) {
		template.createAttribUrlInfo(attributionUrl);
	}
	
	/**
	 * 名前空間情報を作成する
	 * @param namespaceNames 名前空間プレフィックス配列
	 * @param namespaceUrls 名前空間URL配列
	 */
	public void createNameSpaceInfo(String[] namespaceNames, String[] namespaceUrls){
		// Both arrays are passed as given. Pairing each prefix with the URL at the same position
		// is left to the template.
		template.createNameSpaceInfo(namespaceNames, namespaceUrls);
	}
	
	/**
	 * 次の行を作成する
	 */
	public void createNextRow() {
		template.createNextRow();
	}
	
	/**
	 * Subject comment 情報を作成する
	 */
	public void createSubjectCommentInfo() {
		template.createSubjectCommentInfo();
	}
	
	/**
	 * Property list 情報を作成する
	 * @param commentList 設定するコメントリスト
	 */
	public void createPropertyListInfo(List<DataObject> commentList) {
		template.createPropertyListInfo(commentList);
	}

	/**
	 * Subject object list 情報を作成する
	 * @param dataObjectList データオブジェクトリスト
	 */
	public void createSubjectObjectListInfo(List<DataObject> dataObjectList, LinkFile commonInfo, boolean isOption) {
		template.createSubjectObjectListInfo(dataObjectList, commonInfo, isOption);
	}

	/**
	 * Inputエリア列のコピーをオブジェクトセルごとに行う
	 */
	public void createInputAreaColumns(int objectsCount) {
		template.createInputAreaColumns(objectsCount);
	}
	
	/**
	 * タイトルを設定する
	 * @param title タイトル
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * Example: title "report" and extension "xlsx" give "report.xlsx". The dot is added here, so
	 * the extension must come without one.
	 */
	public String getFileName() {
		return title + "." + factory.getExtension();
	}
	
	/**
	 * 出力する
	 */
	public abstract void write();
}
