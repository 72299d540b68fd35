/*
 * Before a tutorial view renders, rewrites one Tiles attribute so it points to the tutorial file
 * that the current domain provides. execute classifies the page by its template path and takes the
 * last path segment as the page name. It then looks that name up in the domain from
 * LinkActionContext, walking up parent domains until a match is found. Gadget pages rewrite the
 * template attribute; other pages rewrite tutorial-body and must also match the preferred
 * language. When nothing matches, the attribute keeps its original value.
 */
package org.elteren.tiles.preparer;

import org.apache.commons.lang3.StringUtils;
import org.apache.tiles.AttributeContext;
import org.apache.tiles.context.TilesRequestContext;
import org.apache.tiles.preparer.ViewPreparer;
import org.elteren.entity.support.LinkActionContext;
import org.elteren.entity.support.domain.LinkDomain;
import org.elteren.service.entity.type.Language;
import org.elteren.util.DomainUtils;

/**
 * チュートリアル用ViewPreparerクラス
 * 
 */
public class TutorialViewPreparer implements ViewPreparer {

	/** ガジェットチュートリアルのディレクトリ名 */
	private static final String GADGET_DIR_NAME = "gadget";

	/** チュートリアルのTilesの変数名 */
	private static final String ATTR_NAME = "tutorial-body";

	/** コンテンツディレクトリのパス */
	private static final String CONTENTS_DIR = "/WEB-INF/contents/";

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * org.apache.tiles.preparer.ViewPreparer#execute(org.apache.tiles.context
	 * .TilesRequestContext, org.apache.tiles.AttributeContext)
	 */
	@Override
	public void execute(TilesRequestContext tilesContext,
			AttributeContext attributeContext) {

		// ガジェットチュートリアルか判定
		// ガジェットチュートリアルなら
		boolean isGadgetTutorial = this.isGadgetTutorial(attributeContext);
		// Each branch reads its page name from, and writes its result back to, the same attribute:
		// the template attribute for gadget pages, tutorial-body otherwise, with the matching
		// tutorial directory put in front.
		if (isGadgetTutorial) {

			// ファイルの取得と設定を行う
			// ガジェットチュートリアルファイル名
			String fileName = this.getGadgetTutorialFileName(attributeContext);

			// ガジェットチュートリアルファイルパス
			String filePath = this.getGadgetTutorialFilePath(fileName);

			// 値が存在する場合
			if (StringUtils.isNotBlank(filePath)) {

				// 該当の変数に指定のページのパス(チュートリアルのディレクトリを含む)のみ残す
				attributeContext.getTemplateAttribute().setValue(
						DomainUtils.Path.GADGET_TUTORIAL.getDir() + filePath);
			}

			// ガジェットチュートリアルでない場合
		} else {

			// ファイルの取得と設定を行う
			// チュートリアルファイル名
			String fileName = this.getTutorialFileName(attributeContext);

			// チュートリアルファイルパス
			String filePath = this.getTutorialFilePath(fileName);

			// 値が存在する場合
			if (StringUtils.isNotBlank(filePath)) {

				// 該当の変数に指定のページのパス(チュートリアルのディレクトリを含む)のみ残す
				attributeContext.getAttribute(ATTR_NAME).setValue(
						DomainUtils.Path.TUTORIAL.getDir() + filePath);
			}
		}
	}

	/***
	 * ガジェットチュートリアルか否かを判定する
	 * 
	 * @param attributeContext
	 *            AttributeContext
	 * @return boolean 判定結果
	 */
	private boolean isGadgetTutorial(AttributeContext attributeContext) {

		// 指定の変数(チュートリアルの場合コンテンツディレクトリ以下のページのパス)を取得
		String definitionPath = (String) attributeContext
				.getTemplateAttribute().getValue();

		// コンテンツディレクトリのパスを取り除き、前から数えて一番目ディレクトリがガジェットチュートリアルのディレクトリ名の場合
		// 指定のページはガジェットチュートリアルとする
		final String[] paths = definitionPath.replace(CONTENTS_DIR, "").split(
				"/");
		// Example: /WEB-INF/contents/gadget/intro.jsp becomes gadget/intro.jsp, so paths[0] is
		// gadget and this returns true. A path that lacks the contents directory but starts with /
		// gives an empty first element and returns false. The length check covers a value such as
		// "/" that splits to an empty array.
		if (paths.length > 0 && paths[0].equals(GADGET_DIR_NAME)) {
			return true;
		}

		return false;
	}

	/***
	 * ガジェットチュートリアルファイル名を取得する
	 * 
	 * @param attributeContext
	 *            AttributeContext
	 * @return チュートリアルファイル名
	 */
	private String getGadgetTutorialFileName(AttributeContext attributeContext) {

		// 指定のページのパス(チュートリアルのディレクトリを含む)を取得
		final String attrValue = (String) attributeContext
				.getTemplateAttribute().getValue();

		// ファイル名を取得
		return this.getFileNameByFilePath(attrValue);
	}

	/***
	 * チュートリアルファイル名を取得する
	 * 
	 * @param attributeContext
	 *            AttributeContext
	 * @return チュートリアルファイル名
	 */
	private String getTutorialFileName(AttributeContext attributeContext) {

		// 指定のページのパス(チュートリアルのディレクトリを含む)を取得
		final String attrValue = (String) attributeContext.getAttribute(
				ATTR_NAME).getValue();

		// ファイル名を取得
		return this.getFileNameByFilePath(attrValue);
	}

	/***
	 * ファイルパスよりファイル名を取得
	 * 
	 * @param filePath
	 *            ファイルパス
	 * @return チュートリアルファイル名
	 */
	private String getFileNameByFilePath(String filePath) {

		// ファイル名を取得
		final String[] parts = filePath.split("/");
		// For a/b/intro.jsp this returns intro.jsp; split drops trailing empty strings, so a value
		// ending in / yields its last directory name instead.
		return parts[parts.length - 1];
	}

	/***
	 * ガジェットチュートリアルのファイルパスを取得する
	 * 
	 * @param page
	 *            ページ名
	 * @return ガジェットチュートリアルのファイルパス
	 */
	private String getGadgetTutorialFilePath(String page) {

		// ドメイン情報の取得
		LinkDomain linkDomain = DomainUtils.getLinkDomainById(LinkActionContext.getDomainId());

		// ガジェットチュートリアルファイルパスを取得
		return this.getDomainAvailableGadgetTutorialPathByPage(linkDomain,
				page, LinkActionContext.getPreferedLanguage());
	}

	/***
	 * チュートリアルのファイルパスを取得する
	 * 
	 * @param page
	 *            ページ名
	 * @return チュートリアルのファイルパス
	 */
	private String getTutorialFilePath(String page) {

		// ドメイン情報の取得
		LinkDomain linkDomain = DomainUtils.getLinkDomainById(LinkActionContext.getDomainId());

		// チュートリアルファイルパスを取得
		return this.getDomainAvailableTutorialPathByPage(linkDomain, page,
				LinkActionContext.getPreferedLanguage());
	}

	/***
	 * 指定のページのガジェットチュートリアルファイルに応じて有効なガジェットチュートリアルのファイルパスを取得する
	 * 
	 * @param linkDomain
	 *            LinkDomain
	 * @param page
	 *            ページ名
	 * @param language
	 *            言語情報
	 * @return 該当のガジェットチュートリアルのファイルパス
	 */
	private String getDomainAvailableGadgetTutorialPathByPage(
			LinkDomain linkDomain, String page, Language language) {

		// ガジェットチュートリアルファイルを全て確認
		for (String gadgetTutorialPath : linkDomain.getGadgetTutorialList()) {

			// The "/" prefix limits the suffix match to whole segments: page intro.jsp matches
			// tutorials/intro.jsp but not myintro.jsp. The first matching entry in list order
			// wins.
			if (gadgetTutorialPath.equals(page)
					|| gadgetTutorialPath.endsWith("/" + page)) {
				// Returning on the first hit lets a child domain's entry take precedence over any
				// parent entry for the same page.
				return gadgetTutorialPath;
			}
		}

		// ドメインが非ルートの場合
		if (linkDomain.isNotRoot()) {

			// 親ドメインも対象にガジェットチュートリアルファイルパスを継承・上書き
			return this.getDomainAvailableGadgetTutorialPathByPage(
					linkDomain.getParent(), page, language);
		}

		// Reached only at a root domain with no match; the caller's blank check then leaves the
		// attribute unchanged.
		return null;
	}

	/***
	 * 指定のページのチュートリアルのファイルパスを取得する
	 * 
	 * @param linkDomain
	 *            LinkDomain
	 * @param page
	 *            ページ名
	 * @param language
	 *            言語情報
	 * @return 該当のチュートリアルのファイルパス
	 */
	private String getDomainAvailableTutorialPathByPage(
			LinkDomain linkDomain, String page, Language language) {

		// 言語別のチュートリアルファイルパス
		String filePathByLang = "/lang/" + language.getCode() + "/" + page;

		for (String tutorialPath : linkDomain.getTutorialList()) {

			// With language code en and page intro.jsp, only entries ending in /lang/en/intro.jsp
			// match; an entry for another language is skipped rather than used as a fallback.
			if (tutorialPath.endsWith(filePathByLang)) {
				return tutorialPath;
			}
		}

		// ドメインが非ルートの場合
		if (linkDomain.isNotRoot()) {

			// 親ドメインも対象にチュートリアルファイルパスを継承・上書き
			return this.getDomainAvailableTutorialPathByPage(
					linkDomain.getParent(), page, language);
		}

		// Null when neither this domain nor any ancestor lists the page for this language.
		return null;
	}
}
