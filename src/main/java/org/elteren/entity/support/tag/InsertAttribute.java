/*
 * Replaces the Tiles insert attribute rendering: the attribute value is read as a content file
 * path, rewritten for the visitor's preferred language, and the file's text is printed directly.
 * With the local property setting on, the file is read under WEB-INF only; otherwise it comes from
 * the configured file system resource path, falling back to the default language there and finally
 * to the default language under WEB-INF. In page edit mode the content is preceded by an edit icon
 * whose hidden inputs carry containerId and the relative file path, and the content is wrapped in
 * a div with that id.
 */
package org.elteren.entity.support.tag;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.tiles.Attribute;
import org.apache.tiles.jsp.taglib.InsertAttributeTag;
import org.elteren.entity.support.LinkActionContext;
import org.elteren.service.entity.type.Language;
import org.elteren.util.CommonUtilAccessor;
import org.elteren.util.ServletUtil;
import org.elteren.util.SystemProperties;

public class InsertAttribute extends InsertAttributeTag{

    private static final long serialVersionUID = -2679841155923355020L;

    /**
     * Built once at class load by plain concatenation, so getRealPath() has to end with a path
     * separator for WEB-INF/ to join correctly.
     */
    private static final String WEB_INF_REAL_PATH = ServletUtil.getRealPath()+"WEB-INF/";
    /**
     * Prefix of every relative path produced by FilePathManager; the same relative path is
     * resolved against either the file system resource path or WEB_INF_REAL_PATH.
     */
    private static final String CONTENT_ROOT_PATH = "contents/";

    private String containerId;

    /**
     * Prints the file text instead of dispatching to the attribute, so the value has to be a path
     * of the form FilePathManager parses.
     */
    protected void render(Attribute attr) throws IOException {
        String path = attr.getValue().toString();

        //ローカルプロパティ使用時はWEB-INF配下のファイルを利用する
        if(SystemProperties.getInstance().isUseLocalProperty()){
            getDefaultPage(path);
        }else{
            getPage(path);
        }
    }

    /**
     * FileSystem上のファイルを取得し、出力する。
     * 存在しない場合はデフォルト言語のファイル、さらにWEB-INF配下のファイルを利用する。
     * @param path WEB-INF配下を起点とするファイルパス
     * @throws IOException
     */
    private void getPage(final String path) throws IOException{
        // For a value of /WEB-INF/contents/top/lang/ja/abc.html and a preferred language code en,
        // htmlFilePath becomes contents/top/lang/en/abc.html, and htmlDefaultFilePath uses the
        // default language's code in the same place.
        Language language = LinkActionContext.getPreferedLanguage();
        FilePathManager manager = new FilePathManager(path);

        //WEB-INF配下のファイルパス（ファイルがメインで使われるパス）
        String htmlFilePath = manager.getFilePathByLangCode(language.getCode());
        //WEB-INF配下のファイルパス（デフォルト言語のファイルパス）
        String htmlDefaultFilePath = manager.getFilePathByLangCode(Language.getDefault().getCode());

        //FileSystem上のファイル
        String filePath = SystemProperties.getInstance().getFileSystemResourcePath() + htmlFilePath;
        File file = new File(filePath);
        String defaultFilePath = SystemProperties.getInstance().getFileSystemResourcePath() + htmlDefaultFilePath;
        File defaultFile = new File(defaultFilePath);

        //エンコードの設定
        pageContext.getResponse().setContentType("text/html; charset=UTF-8");

        // Lookup order is preferred language on the file system, then default language on the file
        // system, then default language under WEB-INF. Every branch passes htmlFilePath, so the
        // hidden file path in edit mode always names the preferred-language file, even when a
        // fallback file supplied the content.
        if(file.exists()){
            //FileSystem上にファイルが存在する場合に、HTMLを抽出する
            pageContext.getOut().print(getFileContent(file, htmlFilePath));
        }else if(defaultFile.exists()){
            // FileSystem上でのデフォルト指定言語ファイルがある場合は利用する
            String fileContent = getFileContent(defaultFile, htmlFilePath);
            pageContext.getOut().print(fileContent);
        }else{
            // FileSystem上でのデフォルト指定言語ファイルがない場合は、WEB-INF配下のファイルを利用する
            defaultFilePath = WEB_INF_REAL_PATH + htmlDefaultFilePath;
            // If this last file is also missing, FileUtils.readFileToString throws an IOException,
            // which propagates out of render.
            defaultFile = new File(defaultFilePath);
            pageContext.getOut().print(getFileContent(defaultFile, htmlFilePath));
        }
    }

    /**
     * ファイルコンテンツを取得し、エディットモードであれば、エディットボタンを表示する。
     * @param file 対象ファイル
     * @param filePath ファイルパス
     * @return 出力結果
     * @throws IOException
     */
    private String getFileContent(final File file, final String filePath) throws IOException{
        // The file is read as UTF-8 to match the charset set on the response, and it is trimmed in
        // both modes.
        String fileContent = FileUtils.readFileToString(file, "UTF-8");
        if(CommonUtilAccessor.getSessionUtil().isPageEditMode()){
            StringBuilder sb = new StringBuilder();
            sb.append(getHtml(filePath));
            // the element the edit icon names (htmlEditContainerId): the HTML the page editor edits and saves
            sb.append("<div id='" + containerId + "'>" + fileContent.trim() + "</div>");
            return sb.toString();
        }else{
            return fileContent.trim();
        }
    }

    /**
     * The hidden inputs expose containerId and the relative file path next to the icon, which is
     * how the edit icon is matched to its content div and file.
     */
    private String getHtml(final String filePath){
        String ctxPath = ServletUtil.getContextPath();
        StringBuilder sb = new StringBuilder();
        sb.append("<div class='editorIconContainer'>");
        sb.append("<img class='editorIcon' src='" + ctxPath + "/img/edit-html.png'/>");
        sb.append("<input type='hidden' class='htmlEditContainerId' value='" + containerId + "'/>");
        sb.append("<input type='hidden' class='htmlEditContainerFilePath' value='" + filePath + "'/>");
        sb.append("</div>");
        return sb.toString();
    }

    /**
     * WEB-INF配下のファイルを取得し、出力する。
     * @param path WEB-INF配下を起点とするファイルパス
     * @throws IOException
     */
    private void getDefaultPage(final String path) throws IOException{
        // Unlike getPage there is no fallback: only the preferred language's file under WEB-INF is
        // read, and a missing file surfaces as an IOException.
        Language language = LinkActionContext.getPreferedLanguage();
        FilePathManager manager = new FilePathManager(path);

        //WEB-INF配下のファイルパス（ファイルがメインで使われるパス）
        String htmlFilePath = manager.getFilePathByLangCode(language.getCode());
        String defaultFilePath = WEB_INF_REAL_PATH + htmlFilePath;
        File defaultFile = new File(defaultFilePath);
        pageContext.getOut().print(getFileContent(defaultFile, htmlFilePath));
    }

    /**
     * 引数の情報を元に、以下のような文字列を取得
     *
     *  引数：/WEB-INF/contents/___/lang/ja/abc.html
     *  戻り：contents/___/lang/[言語コード]/abc.html
     *
     */
    private static class FilePathManager{
        /**
         * Group 1 is everything between /WEB-INF/contents/ and /lang/xx/, group 2 everything
         * after; because the first group is greedy, a path with several lang segments splits at
         * the last one.
         */
        private static final String EXPRESSION = "/WEB-INF/contents/(.+)/lang/[a-z]{2}/(.+)";

        private String path;
        private String fileName;

        FilePathManager(final String filePath){
            init(filePath);
        }

        private void init(final String filePath){
            Pattern p = Pattern.compile(EXPRESSION);
            Matcher m = p.matcher(filePath);
            // find() allows text before /WEB-INF. With no match, path and fileName stay null and
            // later paths come out as contents/null/lang/xx/null.
            if (m.find()) {
                path = m.group(1);
                fileName = m.group(2);
            }
        }

        /**
         * 言語コードを含むファイルパスを取得する
         * @param langCode
         * @return 言語コードを含むファイルパス
         */
        public String getFilePathByLangCode(final String langCode){
            // For path top and fileName abc.html, the code en gives contents/top/lang/en/abc.html.
            return CONTENT_ROOT_PATH + path + "/lang/" + langCode + "/" + fileName;
        }

    }


    public String getContainerId() {
        return containerId;
    }

    /**
     * Also used as the content div's id in edit mode; when unset, both the div id and the hidden
     * input hold the text null.
     */
    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }


}
