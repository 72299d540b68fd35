/*
 * Serves the screens for building spreadsheet data templates and produces the templates
 * themselves, either as a download or as an upload to a cloud drive. Request values such as title,
 * language, attribution, namespaces, subject and objects arrive through the setters and are shared
 * as fields by every action method. load() reads an existing template work file into
 * columnDataList and sets workFileUrl; that URL then feeds the generated-from entry of every
 * preview and workbook through getGeneratedFrom(). preview() and fillTemplate() call the same
 * builder steps in the same order, so the on-page preview matches the workbook that create()
 * streams to the response or that uploadToDrive() writes to a session temp file and sends to a
 * drive. form() and load() also build a default preview and both drive authorization URLs.
 */
package org.elteren.action.template;

import com.hp.hpl.jena.datatypes.xsd.XSDDatatype;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.riken.database.linkdata.validator.logicalObject.LinkDataToolResource;
import jp.riken.database.linkdata.validator.logicalObject.LinkFile;

import net.sf.json.JSONArray;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.elteren.action.AuthenticationAction;
import org.elteren.entity.param.WorkId;
import org.elteren.entity.result.LinkWork;
import org.elteren.entity.result.template.DataObject;
import org.elteren.entity.result.template.DataSubject;
import org.elteren.entity.result.template.preview.LinkWorkPreviewFile;
import org.elteren.entity.support.domain.LinkDomainTitleType;
import org.elteren.entity.support.drive.factory.DriveFactory;
import org.elteren.entity.type.DriveType;
import org.elteren.logic.FileLogic;
import org.elteren.logic.WorkLogic;
import org.elteren.logic.common.RedirectLogic;
import org.elteren.logic.drive.DriveLogic;
import org.elteren.service.accessor.file.FileAccessor;
import org.elteren.service.entity.drive.common.DriveInfo;
import org.elteren.service.entity.drive.common.LinkDrive;
import org.elteren.service.entity.file.WorkFile;
import org.elteren.service.entity.type.FileType;
import org.elteren.service.exception.LinkDriveException;
import org.elteren.util.CommonUtils;
import org.elteren.util.DomainUtils;
import org.elteren.util.SystemProperties;
import org.elteren.util.rdf.RdfUriProperties;
import org.elteren.util.rdf.RdfUriProperty;
import org.elteren.util.template.TemplateMessage;
import org.elteren.util.template.WorkFileTemplatePreview;
import org.elteren.util.template.factory.HssfFactory;
import org.elteren.util.template.factory.XssfFactory;
import org.elteren.util.template.wrap.AbstractDriveTemplate;
import org.elteren.util.template.wrap.AbstractTemplateWrapper;
import org.elteren.util.template.wrap.GoogleDriveTemplate;
import org.elteren.util.template.wrap.SkyDriveTemplate;
import org.elteren.util.template.wrap.XlsTemplate;
import org.elteren.util.template.wrap.XlsxTemplate;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * テンプレート作成 Action
 *
 */
public class TemplateAction extends AuthenticationAction {

    /** ロガー */
    private static final Logger LOGGER = Logger.getLogger(TemplateAction.class);

    /** シリアルバージョンUID */
    private static final long serialVersionUID = 5258711625391050653L;

    /** 置換されるフラグ */
    private static final String REPLACE_FLAG = "{VALUE}";

    /** CC-File-Licenseの形式 */
    private static final String CC_LICENCE_FORMAT = "http://creativecommons.org/licenses/{VALUE}/3.0/";

    /** プロパティの最大数 */
    private static final int PROPERTY_MAX_SIZE = 19;

    /** ガジェットの初期プロパティURL */
    private static final String GADGET_INITIAL_PROPERTY_URL = "http://purl.org/dc/elements/1.1/source";

    /** Excelの最大行数（Excel2003のもの） */
    private static final int MAX_EXCEL_ROW_COUNT = 65536;

    /** URLパス（uploadのURL） */
    private static final String UPLOAD_URL_PATH = "upload";

    /**
     * リクエスト：ファイルタイプ
     */
    private String type;

    /**
     * リクエスト：ファイルタイトル
     */
    private String title;

    /**
     * リクエスト：属性言語
     */
    private String lang;

    /**
     * リクエスト：CC-File-Licence
     */
    private String ccFileLicense;

    /**
     * リクエスト：属性者名
     */
    private String attribName;

    /**
     * リクエスト：属性URL
     */
    private String attribUrl;

    /**
     * リクエスト：プロパティ数
     */
    private String columnCount;

    /**
     * リクエスト：主語入力形式
     */
    private String subjectType;

    /**
     * リクエスト：主語
     */
    private DataSubject subject;

    /**
     * リクエスト：述語＋目的語リスト
     */
    private List<DataObject> objects = new ArrayList<DataObject>();

    /**
     * リクエスト：fileOutputStream
     */
    private FileOutputStream fileOutputStream;

    /**
     * リクエスト：workId
     */
    private String workId;

    /**
     * リクエスト：fileName
     */
    private String fileName;

    /**
     * リクエスト：namespaceNameの配列
     */
    private String[] namespaceName = new String[0];

    /**
     * リクエスト：namespaceUriの配列
     */
    private String[] namespaceUri = new String[0];

    /**
     * リクエスト：リファレンスURL
     */
    private String workFileUrl;

    /** 再利用フラグ */
    private boolean reuseMode;

    /** 取り込み用class名 */
    private String externalClassName;

    /** 破棄されたモデル数 */
    private int discardedInstanceCount;

    /** 出力するファイルのタイプ（xls, xlsx） */
    private String downloadType;

    /** ドライブの認証コード **/
    private String code;

    /** ドライブタイプ **/
    private String driveType;

    /** ファイル一時管理用のID **/
    private String uniqueId;

    /** Google Driveの認証URL **/
    private String googleDriveAuthorizeUrl;

    /** SkyDriveの認証URL **/
    private String skydriveAuthorizeUrl;

    /** ロジック **/
    @Autowired
    private WorkLogic workLogic;

    /** ロジック **/
    @Autowired
    private DriveLogic driveLogic;

    /** リクエスト：linkFile */
    private LinkFile linkFile;

    /** リクエスト：linkWork */
    private LinkWork linkWork;

    /** リクエスト：linkWorkPreviewFile */
    private LinkWorkPreviewFile linkWorkPreviewFile;

    /** リクエスト：PropertyObjectListInfo */
    private List<ColumnData> columnDataList = Collections.emptyList();

    /**
     * Runs the parent preparation first, then registers this page's extra dictionary key through
     * prepareDictionary().
     */
    @Override
    public void prepare() {
        super.prepare();

        // ディクショナリの準備をする
        prepareDictionary();
    }

    /**
     * テンプレート作成画面を表示する
     *
     * @return SUCCESS
     */
    public String execute() {
        // ページタイトルの設定
        setPageTitle(DomainUtils.getPageTitle(getLinkDomain(), LinkDomainTitleType.TEMPLATE, getLanguage()));

        // 処理正常終了 Successを返す
        return "SUCCESS";
    }

    /**
     * ID連携テンプレート作成画面を表示する
     *
     * @return SUCCESS
     */
    public String link() {
        // ページタイトルの設定
        setPageTitle(DomainUtils.getPageTitle(getLinkDomain(), LinkDomainTitleType.TEMPLATE_LINK, getLanguage()));

        // 処理正常終了 Successを返す
        return "SUCCESS";
    }

    /**
     * ID連携テンプレート再作成画面を表示する
     *
     * @return String
     */
    public String load() {
        // Set before any checks, so the page reports reuse mode even when the work id is invalid
        // or a later step returns early.
        reuseMode = true;
        // ページタイトルの設定
        setPageTitle(DomainUtils.getPageTitle(getLinkDomain(), LinkDomainTitleType.TEMPLATE_LINK, getLanguage()));

        // A null result skips all loading: the method still returns SUCCESS, columnDataList stays
        // the initial empty list, and no default preview or authorization URLs are set.
        WorkId workIdObj = WorkId.createWorkId(workId);
        if (workIdObj != null) {

            // リンクワークを生成
            LinkWork work = workLogic.getLinkWorkById(workIdObj.getId());

            // ワークの検証
            String result = getWorkValidationResult(work);
            // Any outcome other than "SUCCESS" from the work validation is passed straight back as
            // this action's result.
            if (!"SUCCESS".equals(result)) {
                return result;
            }

            // リンクファイルを取得する
            linkFile = getLinkFile(workIdObj, fileName, FileType.TEMPLATE);

            // getLinkFile() returns null when the template file is absent or cannot be read, so
            // both cases end as "failed".
            if (linkFile == null) {
                return "failed";
            }

            // ワークを取得する
            this.linkWork = workLogic.getLinkWorkById(workIdObj.getId());

            // カラムリストの取得
            columnDataList = new ArrayList<ColumnData>();
            // The three lists are read in parallel: index i in each describes the same column of
            // the template.
            List<LinkDataToolResource> propList = linkFile.getPropertyList();
            List<XSDDatatype> objectTypeList = linkFile.getObjectTypeList();
            List<String> langList = linkFile.getLangList();
            // The loop stops at whichever limit comes first, so a file with 25 properties yields
            // 19 ColumnData entries, indexes 0 through 18.
            for (int i = 0; i < linkFile.getPropertyList().size() && i < PROPERTY_MAX_SIZE; i++) {
                // The column's value prefers the property URI and falls back to its label only
                // when the URI is null.
                String candidate = propList.get(i).getUri();
                if (candidate == null) {
                    candidate = propList.get(i).getLabel();
                }

                // The display label follows its own fallback chain, see getPropertyLabel(), so it
                // can differ from the candidate above.
                String label = getPropertyLabel(propList.get(i));

                // Each column carries its value, label, object datatype and language in that
                // order.
                ColumnData data = new ColumnData(candidate, label, objectTypeList.get(i), langList.get(i));
                columnDataList.add(data);
            }

            // ワークファイルのURL（読み取りリファレンス）を取得
            String orgFileName = FileLogic.getRealFileNameByType(fileName, FileType.TEMPLATE);
            // The stored template name is turned back into the real file name and then into the
            // HTML display name, and that name becomes the last path segment of the read URL.
            String htmlFileName = FileLogic.getDisplayFileNameByResourceAndType(orgFileName, FileType.HTML);
            // Must be set before previewDefaultData() below, because the preview's generated-from
            // entry reads this field.
            workFileUrl = getWorkFileUrl(workIdObj, htmlFileName);

            // イエローゾーンのデフォルトの値を設定するためのJSONデータを出力する
            previewDefaultData();

             // 認証URLのセット
             setAuthorizeUrl();

        }

        // Reached both after a full load and when the work id could not be parsed.
        return "SUCCESS";
    }

    /**
     * メタデータ入力フォーム画面を表示する
     *
     * @return SUCCESS
     */
    public String form() {
        // ページタイトルの設定
        setPageTitle(DomainUtils.getPageTitle(getLinkDomain(), LinkDomainTitleType.TEMPLATE_FORM, getLanguage()));

        // イエローゾーンのデフォルトの値を設定するためのJSONデータを出力する
        previewDefaultData();

        // 認証URLのセット
        setAuthorizeUrl();

        // On this path workFileUrl holds only what the request supplied, so the generated-from
        // entry may be null.
        return "SUCCESS";
    }


    /**
     * テンプレートを生成する。
     *
     * @return null.（本Actionは、RedirectせずHttpResponseに直接出力する）
     */
    public String create() {

        // 保存するファイルのタイプに対して処理を分ける
        AbstractTemplateWrapper template = getTemplateWrapperByDownloadType();

        // テンプレートに値を埋める
        fillTemplate(template);

        // ExcelのWorkBookを書き出す
        template.write();

        // No result name is returned because the workbook has already been written to the
        // response.
        return null;
    }

    /**
     * テンプレートをプレビューする。
     *
     * @return SUCCESS
     */
    public String preview() {

        // Follows the same step order as fillTemplate(), minus the upload link, the blank row and
        // the input columns, which only the workbook gets.
        WorkFileTemplatePreview preview = new WorkFileTemplatePreview(getTemplateMessage());
        preview.createDefaultHeaders();
        preview.createFileNameInfo(getFileNameFromTitle());
        preview.createLangInfo(getLang());
        preview.createAttribNameInfo(getAttribName());
        preview.createGeneratedFromInfo(getGeneratedFrom());
        preview.createAttribUrlInfo(getAttribUrl());

        // Checked only when assertions are enabled; namespaceName[i] pairs with namespaceUri[i],
        // and with no namespaces in the request both stay empty arrays.
        assert namespaceName.length == namespaceUri.length;

        // 名前空間＋URLとそれに関する説明文を追加する
        preview.createNameSpaceInfo(namespaceName, namespaceUri);

        preview.createSubjectCommentInfo();
        preview.createPropertyListInfo(objects);

        // The subject list is added only when the subject or at least one object asks for imported
        // subjects; the template work file is then read again from storage.
        if (this.isNeedToAddSubjectColumn()) {
            WorkId workIdObj = WorkId.createWorkId(workId);
            // Null when the work id is missing or invalid, and also when the file is absent or
            // unreadable; that null is passed on as it is.
            LinkFile linkfile = getLinkFile(workIdObj, fileName, FileType.TEMPLATE);
            boolean addToSubject = addSubjectToSubjectColumn();
            preview.createSubjectObjectListInfo(objects, linkfile, addToSubject);
        }

        linkWorkPreviewFile = preview.getResult();

        return "SUCCESS";
    }

    /**
     * テンプレートのデフォルト値をプレビューする。
     */
    public void previewDefaultData() {

        // Builds only the headers, generated-from entry and subject comment, leaving the
        // user-entered fields to the later preview() call.
        WorkFileTemplatePreview preview = new WorkFileTemplatePreview(getTemplateMessage());
        preview.createDefaultHeaders();
        preview.createGeneratedFromInfo(getGeneratedFrom());
        preview.createSubjectCommentInfo();

        // プルダウンの選択肢を作成
        WorkId workIdObj = WorkId.createWorkId(workId);
        // For a new template without a valid work id, null is passed here as the link file.
        LinkFile linkfile = getLinkFile(workIdObj, fileName, FileType.TEMPLATE);
        preview.createSubjectObjectListJsonArray(linkfile);

        // 主語列予約用のJSONを作成
        preview.createReserveSubjectColumnJsonObject();

        // Stored in the field read by getLinkWorkPreviewFile(), replacing any earlier preview.
        linkWorkPreviewFile = preview.getResult();
    }

    /**
     * よく使用されるプロパティのJSON配列を返す。
     * @return プロパティのJSON配列
     */
    public JSONArray getRdfUriPropertyJsonArray() {
        // A fresh property set is built on every call, so the array is rebuilt each time the page
        // asks for it.
        RdfUriProperties rdfUriProperties = new RdfUriProperties();
        return rdfUriProperties.getJsonArray();
    }

    /**
     * テンプレートをDriveにアップロードする。
     * @return 成功時はnull、失敗時はfailed
     */
    public String uploadToDrive() {

       // The cast relies on both wrappers built by getTemplateWrapperByDriveType() being
       // AbstractDriveTemplate subclasses; building the wrapper also creates the temporary file.
       AbstractDriveTemplate template = (AbstractDriveTemplate) this.getTemplateWrapperByDriveType();

       // テンプレートに値を埋める
       fillTemplate(template);

       // An unrecognized drive type gives no factory and ends the request with "failed".
       DriveFactory factory = DriveLogic.getFactoryByDriveType(driveType);
       if (factory == null) {
           return "failed";
       }

       // A LinkDriveException from any drive call below is logged and turns into "failed" instead
       // of a redirect.
       try  {
          // ドライブのアクセスクラスを取得
          LinkDrive drive = factory.getDriveByCode(code);

          // ファイルを取得
          File file = template.getFile();

          DriveInfo dInfo = null;
          // SkyDrive uploads twice: the upload URL contains the file id, which exists only after a
          // first upload, and is then written into the workbook before the second upload. The
          // other branch writes once and patches the cell remotely.
          if (DriveType.SKY_DRIVE.getType().equals(driveType)) {
              // ファイルIDを取得するために一度アップロードする
              dInfo = drive.upload(file, file.getName());

              // アップロードURLを設定する
              template.createUploadHyperLink(getDriveUploadUrl(driveType, dInfo.getFileId()));

              // ExcelのWorkBookを書き出す
              template.write();

              // URLを埋めたファイルを再度アップロードする
              dInfo = drive.upload(file, file.getName());

          } else {
              template.write();

              // アップロードURLを設定するセルの位置
              Integer[] arr = template.getUploadLinkIndex();
              // Both stored indexes are shifted by one for updateCell(); for example a stored
              // position of [3, 1] becomes row 4, column 2.
              int row = arr[0].intValue() + 1;
              int col = arr[1].intValue() + 1;

              // アップロードをする
              dInfo = drive.upload(file, file.getName());

              // ExcelにURLのセットをする
              drive.updateCell(dInfo.getFileId(), row, col, getDriveUploadUrl(driveType, dInfo.getFileId()));
          }

          // リンクが無ければ取得する
          if (dInfo.getLink() == null) {
              // The redirect below needs a link, so when the upload response lacks one it is
              // fetched by file id.
              dInfo = drive.getLink(dInfo.getFileId());
          }

          // ファイル編集に遷移させる
          RedirectLogic.redirect(dInfo.getLink());

          // Null tells the framework that the response has already been handled by the redirect.
          return null;
       } catch (LinkDriveException e) {
           LOGGER.error(e.getMessage(), e);
           return "failed";
       }
    }

    /**
     * テンプレートに情報を入れる
     *
     * @param template テンプレート
     */
    private void fillTemplate(AbstractTemplateWrapper template) {
        // Shared by create() and uploadToDrive(); the call order is fixed and matches preview()
        // apart from the upload link, createNextRow() and the input columns.
        template.createDefaultLinkTemplate();
        // Every template carries the upload URL; for SkyDrive a second, file-specific link is
        // added later by uploadToDrive().
        template.createUploadLinkInfo(getUploadUrl());
        template.createFileNameInfo(getFileNameFromTitle());
        template.createLangInfo(getLang());
        template.createAttribNameInfo(getAttribName());
        template.createGeneratedFromInfo(getGeneratedFrom());
        template.createAttribUrlInfo(getAttribUrl());

        // Same pairing rule as in preview(): the two arrays are walked together by index.
        assert namespaceName.length == namespaceUri.length;
        template.createNameSpaceInfo(namespaceName, namespaceUri);

        template.createNextRow();
        template.createSubjectCommentInfo();

        // プロパティ一覧をセットする
        template.createPropertyListInfo(objects);

        // The subject choice list is added on the same condition as in preview() and from a fresh
        // read of the template work file.
        if (this.isNeedToAddSubjectColumn()) {
            WorkId workIdObj = WorkId.createWorkId(workId);
            LinkFile linkfile = getLinkFile(workIdObj, fileName, FileType.TEMPLATE);
            boolean addToSubject = addSubjectToSubjectColumn();
            template.createSubjectObjectListInfo(objects, linkfile, addToSubject);
        }

        // One input column is created per object, so the count must match the property list set
        // above.
        template.createInputAreaColumns(objects.size());
    }

    /**
     * ファイルのアップロードURLを表す。
     *
     * @return ファイルのアップロードURL
     */
    private String getUploadUrl() {
        // Plain concatenation with no separator added, so the result is correct only if
        // getSystemUrl() already ends with one.
        return getSystemUrl() + UPLOAD_URL_PATH;
    }

    /**
     * ダウンロードタイプによって、テンプレートを生成する。
     *
     * @return ラッピングしたワークブック
     */
    private AbstractTemplateWrapper getTemplateWrapperByDownloadType() {
        AbstractTemplateWrapper wrapper = null;
        // Only the exact string "xls" selects the older format; any other value, null included,
        // gives xlsx. Both wrappers receive the response and write to it.
        if ("xls".equals(downloadType)) {
            wrapper = new XlsTemplate(this.getTemplateMessage(), new HssfFactory(), this.getResponse());
        } else {
            wrapper = new XlsxTemplate(this.getTemplateMessage(), new XssfFactory(), this.getResponse());
        }

        // The title given to the workbook has its extension removed by getFileNameFromTitle().
        wrapper.setTitle(getFileNameFromTitle());
        return wrapper;
    }

    /**
     * ドライブタイプ（sky, google）によって、テンプレートを生成する。
     *
     * @return ラッピングしたワークブック
     */
    private AbstractTemplateWrapper getTemplateWrapperByDriveType() {
        AbstractTemplateWrapper wrapper = null;
        // Only "skydrive" selects SkyDrive with an xlsx file; any other value, null included,
        // gives Google Drive with an xls file.
        if ("skydrive".equals(driveType)) {
            wrapper = new SkyDriveTemplate(this.getTemplateMessage(), new XssfFactory(), this.getTemporaryFileForDrive("xlsx"));
        } else {
            wrapper = new GoogleDriveTemplate(this.getTemplateMessage(), new HssfFactory(), this.getTemporaryFileForDrive("xls"));
        }

        wrapper.setTitle(getFileNameFromTitle());
        return wrapper;
    }

    /**
     * ドライブアップロード用の仮設ファイルを設定する。
     *
     * @param extension 拡張子
     * @return ファイル
     */
    private File getTemporaryFileForDrive(String extension) {
        // getSession(false) creates no new session, so this expects one to exist already; its id
        // keeps each session's temp files in their own folder.
        String sessionId = getRequest().getSession(false).getId();
        // getName() drops any directory part; a title of "a/b.xlsx" becomes "a/b" and then "b",
        // giving the path sessionId/template/b.xlsx.
        String baseName = new File(getFileNameFromTitle()).getName();
        String filePath = sessionId + "/" + "template" + "/" + baseName + "." + extension;
        // The temp folder path is joined with no separator added, so it is expected to end with
        // one.
        File file = new File(SystemProperties.getInstance().getFileSystemTempFolderPath() + filePath);
        CommonUtils.createNewFile(file);
        return file;
    }

    /**
     * 主語に値を設定する必要があるかどうかを判定する
     * @return  もし主語の入力列を存在させる必要があればtrue
     *          そうでなければfalse
     */
    private boolean isNeedToAddSubjectColumn() {
        // True when the subject imports its link or when any object is marked for subject import;
        // a null subject with an empty list gives false.
        if (this.addSubjectToSubjectColumn()) { return true; }

        // objects must not be null here, since a null list set through setObjects() would fail
        // this loop.
        for (DataObject obj: objects) {
            if (obj.isImportSubject()) { return true; }
        }
        return false;
    }

    /**
     * 主語のリンクをそのまま使用する
     * @return もし主語のリンクをそのまま使用すればtrue
     */
    private boolean addSubjectToSubjectColumn() {
        // A missing subject counts as not importing.
        if (subject == null) { return false; }
        if (subject.isImportSubject()) { return true; }
        return false;
    }


    /**
     * LinkFileを取得する
     * @param workId ワークID
     * @param fileName リクエストで送られてきたfileName
     * @param type ファイルタイプ
     * @return リンクファイルまたはnull
     */
    private LinkFile getLinkFile(WorkId workId, String fileName, FileType type) {

        // Callers may pass the possibly-null result of WorkId.createWorkId() directly; null comes
        // straight back.
        if (workId == null) {
            return null;
        }

        // ワークファイルを取得
        String fName = FileLogic.getRealFileNameByType(fileName, type);
        // The stored file is found by the real file name, while generateLinkFile() below receives
        // the name exactly as it came in the request.
        WorkFile workFile = FileAccessor.getWorkFile(workId.getId(), fName, type);

        InputStream is = null;
        // A missing file is logged and returns null before any stream is opened.
        if (!workFile.exists()) {
            LOGGER.error("file not exists (" + fName + ")");
            return null;
        }

        // Stream open
        try {
            is = workFile.open();

            // LinkFileを取得する
            return workLogic.generateLinkFile(fileName, is);

        } catch (IOException e) {
            // A read failure is logged and reported as null, the same as a missing file.
            LOGGER.error(e.getMessage(), e);
            return null;
        } finally {
            // inputStreamを閉じる
            if (is != null) {
                try {
                    // The finally block runs even after the return inside the try, so the stream
                    // is closed on every path that opened it.
                    is.close();
                } catch (IOException e) {
                    // A close failure is only logged at info level, so a LinkFile that was already
                    // built is still returned.
                    LOGGER.info("Failed to close processed stream. something happen? -> " + e.getMessage(), e);
                }
            }
        }
    }

    /**
     * プロパティのラベルを取得する
     * @param linkDataToolResource プロパティ
     * @return ラベル
     */
    private String getPropertyLabel(LinkDataToolResource linkDataToolResource) {
        // Order of preference: the resource's own label, then the name of a known property with
        // the same URI, else null.
        String label = linkDataToolResource.getLabel();
        if (label == null) {
            String uri = linkDataToolResource.getUri();

            // URIからプロパティを検索する
            RdfUriProperties rdfUriProperties = new RdfUriProperties();
            // A fresh RdfUriProperties is built for each lookup; an unknown URI gives null and
            // leaves the label null.
            RdfUriProperty rdfUriProperty = rdfUriProperties.getPropertyByUri(uri);

            if (rdfUriProperty != null) {
                label = rdfUriProperty.getName();
            }
        }
        return label;
    }

    /**
     * テンプレートに使用するメッセージオブジェクトを返す
     *
     * @return TemplateMessage
     */
    private TemplateMessage getTemplateMessage() {
        // Every text is looked up by message key on each call, so each preview or wrapper gets a
        // new object in the page's current language.
        TemplateMessage templateMessage = new TemplateMessage();

        // ファイル情報の設定項目
        templateMessage.setFileTypeSetting(getLinkText("template.xl.file.type.setting"));
        templateMessage.setFileName(getLinkText("template.xl.file.name"));
        templateMessage.setLanguageSetting(getLinkText("template.xl.language.setting"));
        templateMessage.setAuthorName(getLinkText("template.xl.author.name"));
        templateMessage.setAuthorUrl(getLinkText("template.xl.author.url"));

        // ネームスペース記述
        templateMessage.setPropertyNameOrUri(getLinkText("template.xl.property.name.or.uri"));
        templateMessage.setNameSpace(getLinkText("template.xl.namespace"));

        // データの設定項目
        templateMessage.setPropertyDataFormat(getLinkText("template.xl.property.data.format"));
        templateMessage.setPropertyContext(getLinkText("template.xl.property.context"));
        templateMessage.setEnterLabelOrUri(getLinkText("template.xl.enter.label.or.uri"));
        templateMessage.setEnterLabel(getLinkText("template.xl.enter.label"));
        templateMessage.setEnterObject(getLinkText("template.xl.enter.object"));

        // 「アップロードURL」の設定
        templateMessage.setUploadUrlMessage(getLinkText("template.xl.upload.url"));

        return templateMessage;
    }

    /**
     * ディクショナリの準備をする。
     */
    private void prepareDictionary() {
        // Only this one key is added beyond those the parent registers.
        addToDictionary("template.form.link.find.another.property");
    }

    /**
     * work_idからreadURLを生成する
     *
     * @param workId 変換元のwork_id
     * @param fileName ファイル名(html)
     * @return readURL
     */
    private String getWorkFileUrl(WorkId workId, String fileName) {
        // For a formal id X and file f.html the result is getSystemUrl() + "work/X/f.html".
        return getSystemUrl() + "work/" + workId.getFormalId() + "/" + fileName;
    }

    /**
     * WorkFileURLを提供する
     */
    private String getGeneratedFrom() {
        // Null unless load() or setWorkFileUrl() has set workFileUrl during this request.
        return workFileUrl;
    }

    /**
     * 各ドライブの認証URLをセットする
     */
    private void setAuthorizeUrl() {
        // Both URLs are fetched each time form() or load() shows the page; Google's uses the
        // configured template callback URL.
        googleDriveAuthorizeUrl = driveLogic.getGoogleAuthorizeUrl(SystemProperties.getInstance().getGoogleDriveTemplateCallbackUrl());
        skydriveAuthorizeUrl = driveLogic.getSkyDriveAuthorizeUrl();
    }

    // ------------------------ getter/setter ---------------------------

    /**
     * ファイルタイプを返す
     *
     * @return ファイルタイプ
     */
    public String getType() {
        return type;
    }

    /**
     * ファイルタイプをセットする
     *
     * @param type ファイルタイプ
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * タイトルから拡張子を除いたファイル名を返す
     *
     * @return ファイル名
     */
    private String getFileNameFromTitle() {
        // Removes everything from the last dot on: "report.v2.xlsx" gives "report.v2", a title
        // with no dot is returned whole, ".xlsx" gives "", and a null title gives "".
        if (title != null) {
            int dotIndex = title.lastIndexOf(".");
            if (dotIndex < 0) {
                return title;
            }
            return title.substring(0, dotIndex);
        }

        return "";
    }

    /**
     * ファイルタイトルを返す
     *
     * @return ファイルタイトル
     */
    public String getTitle() {
        return title;
    }

    /**
     * ファイルタイトルをセットする
     *
     * @param title ファイルタイトル
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 属性言語を返す
     *
     * @return 属性言語
     */
    @Override
    public String getLang() {
        return lang;
    }

    /**
     * 属性言語をセットする
     *
     * @param lang 属性言語
     */
    @Override
    public void setLang(String lang) {
        this.lang = lang;
    }

    /**
     * CC-FILE-LicenseのURLを返す
     *
     * @return CC-FILE-LicenceのURL
     */
    public String getFullCcFileLicense() {
        // Fills the {VALUE} slot in CC_LICENCE_FORMAT, so "by-sa" gives the by-sa 3.0 license URL;
        // ccFileLicense must be non-null because String.replace rejects a null replacement.
        return CC_LICENCE_FORMAT.replace(REPLACE_FLAG, ccFileLicense);
    }

    /**
     * CC-FILE-Licenseを返す
     *
     * @return CC-FILE-Licence
     */
    public String getCcFileLicense() {
        return ccFileLicense;
    }

    /**
     * CC-FILE-Licenseをセットする
     *
     * @param ccFileLicense CC-FILE-Licence
     */
    public void setCcFileLicense(String ccFileLicense) {
        this.ccFileLicense = ccFileLicense;
    }

    /**
     * 属性者名を返す
     *
     * @return 属性者名
     */
    public String getAttribName() {
        return attribName;
    }

    /**
     * 属性者名をセットする
     *
     * @param attribName 属性者名
     */
    public void setAttribName(String attribName) {
        this.attribName = attribName;
    }

    /**
     * 属性URLを返す
     *
     * @return 属性URL
     */
    public String getAttribUrl() {
        return attribUrl;
    }

    /**
     * 属性URLをセットする
     *
     * @param attribUrl 属性URL
     */
    public void setAttribUrl(String attribUrl) {
        this.attribUrl = attribUrl;
    }

    /**
     * プロパティ数を返す
     *
     * @return プロパティ数
     */
    public String getColumnCount() {
        return columnCount;
    }

    /**
     * プロパティ数をセットする
     *
     * @param columnCount プロパティ数
     */
    public void setColumnCount(String columnCount) {
        this.columnCount = columnCount;
    }

    /**
     *  主語入力形式を返す
     *
     * @return 主語入力形式
     */
    public String getSubjectType() {
        return subjectType;
    }

    /**
     * 主語入力形式をセットする
     *
     * @param subjectType 主語入力形式
     */
    public void setSubjectType(String subjectType) {
        this.subjectType = subjectType;
    }

    /**
     * 主語を返す
     *
     * @return 主語
     */
    public DataSubject getSubject() {
        return subject;
    }

    /**
     * 主語をセットする
     *
     * @param subject 主語
     */
    public void setSubject(DataSubject subject) {
        this.subject = subject;
    }

    /**
     * 述語＋目的語リストを返す
     *
     * @return 述語＋目的語リスト
     */
    public List<DataObject> getObjects() {
        return objects;
    }

    /**
     * 述語＋目的語リストをセットする
     *
     * @param objects 述語＋目的語リスト
     */
    public void setObjects(List<DataObject> objects) {
        // The list is used as given by preview() and fillTemplate(), and its size sets the number
        // of input columns.
        this.objects = objects;
    }

    /**
     * FileOutputStreamを取得する。
     *
     * @return fileOutputStream
     */
    public FileOutputStream getFileOutputStream() {
        return fileOutputStream;
    }

    /**
     * fileOutputStreamをセットする。
     *
     * @param fileOutputStream the file output stream to set
     */
    public void setFileOutputStream(FileOutputStream fileOutputStream) {
        this.fileOutputStream = fileOutputStream;
    }

    /**
     * workIdを取得する。
     *
     * @return workId
     */
    public String getWorkId() {
        return workId;
    }

    /**
     * workIdをセットする。
     *
     * @param workId workId
     */
    public void setWorkId(String workId) {
        this.workId = workId;
    }

    /**
     * fileNameを取得する。
     *
     * @return fileName
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * fileNameをセットする。
     *
     * @param fileName fileName
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * リンクファイルが存在するかどうかの結果を取得する。
     *
     * @return linkFileExist リンクファイルが存在すればtrue、存在しなければfalse
     */
    public boolean isLinkFileExist() {
        // True only when a link file was loaded and its file name is not null, empty or
        // whitespace.
        return (this.linkFile == null || StringUtils.isBlank(this.linkFile.getFileName()) ? false : true);
    }

    /**
     * linkFileを取得する。
     *
     * @return linkFile
     */
    public LinkFile getLinkFile() {
        return linkFile;
    }

    /**
     * linkWorkを取得する。
     *
     * @return linkWork
     */
    public LinkWork getLinkWork() {
        return linkWork;
    }

    /**
     * linkWorkをセットする。
     *
     * @param linkWork linkWork
     */
    public void setLinkWork(LinkWork linkWork) {
        this.linkWork = linkWork;
    }

    /**
     * linkWorkPreviewFileを取得する。
     *
     * @return linkWorkPreviewFile
     */
    public LinkWorkPreviewFile getLinkWorkPreviewFile() {
        return linkWorkPreviewFile;
    }

    /**
     * linkWorkPreviewFileをセットする。
     *
     * @param linkWorkPreviewFile linkWorkPreviewFile
     */
    public void setLinkWorkPreviewFile(LinkWorkPreviewFile linkWorkPreviewFile) {
        this.linkWorkPreviewFile = linkWorkPreviewFile;
    }

    /**
     * プロパティ数を取得する
     *
     * @return プロパティ数
     */
    public int getNumOfProp() {
        // 0 before load() or when the work id was invalid, and at most PROPERTY_MAX_SIZE after a
        // load.
        return columnDataList.size();
    }

    /**
     * ColumnData配列をJSON文字列で取得する。
     *
     * @return ColumnDataのJSON文字列
     */
    public String getColumnDataListJson() {

        // Keeps the column order built in load(), so the page's columns follow the template's
        // property order.
        JSONArray result = new JSONArray();
        for (ColumnData cd : columnDataList) {
            result.add(cd.toJson());
        }
        return result.toString();
    }

    /**
     * namespaceNameの配列をセットする。
     *
     * @param namespaceName namespaceName
     */
    public void setNamespaceName(String[] namespaceName) {
        // Replaced as given; the length must match namespaceUri because both arrays are read by
        // index together.
        this.namespaceName = namespaceName;
    }

    /**
     * namespaceUriの配列をセットする。
     *
     * @param namespaceUri namespaceUri
     */
    public void setNamespaceUri(String[] namespaceUri) {
        this.namespaceUri = namespaceUri;
    }

    /**
     * リンクファイルの言語を取得する。
     *
     * @return リンクファイルの言語
     */
    public String getTemplateLanguage() {

        // 新規作成時には選択中のリンク使用言語
        if (linkFile == null) {
            // A new template uses the code of the user's current language; a reused one uses the
            // language stored in the link file.
            return this.getLanguage().getCode();
        }

        // 再使用時には、リンクファイルに設定されている言語
        return linkFile.getLang();
    }

    /**
     * workFileUrlを返す。
     *
     * @return workFileUrl
     */
    public String getWorkFileUrl() {
        return workFileUrl;
    }

    /**
     * workFileUrlをセットする。
     *
     * @param workFileUrl workFileUrl
     */
    public void setWorkFileUrl(String workFileUrl) {
        this.workFileUrl = workFileUrl;
    }

    /**
     * 再利用モードを取得する。
     *
     * @return 再利用モード
     */
    public boolean isReuseMode() {
        return reuseMode;
    }

    /**
     * 再利用モードをセットする。
     *
     * @param isReuseMode 再利用モード
     */
    public void setReuseMode(boolean isReuseMode) {
        // Normally set by load(); a request value can also set it.
        this.reuseMode = isReuseMode;
    }

    /**
     * 取り込み用class名を取得する
     * @return 取り込み用class名
     */
    public String getExternalClassName() {
        return externalClassName;
    }

    /**
     * 取り込み用class名を設定する
     * @param externalClassName 取り込み用class名
     */
    public void setExternalClassName(String externalClassName) {
        this.externalClassName = externalClassName;
    }

    /**
     * 破棄されたモデル数を取得する。
     * @return 破棄されたモデル数
     */
    public int getDiscardedInstanceCount() {
        return discardedInstanceCount;
    }

    /**
     * 破棄されたモデル数を設定する。
     * @param discardedInstanceCount 破棄されたモデル数
     */
    public void setDiscardedInstanceCount(int discardedInstanceCount) {
        this.discardedInstanceCount = discardedInstanceCount;
    }

    /**
     * ダウンロードタイプを取得する。
     *
     * @return ダウンロードタイプ
     */
    public String getDownloadType() {
        return downloadType;
    }

    /**
     * ダウンロードタイプをセットする。
     *
     * @param downloadType ダウンロードタイプ
     */
    public void setDownloadType(String downloadType) {
        this.downloadType = downloadType;
    }

    /**
     * ドライブの認証コードを取得する。
     *
     * @return ドライブの認証コード
     */
    public String getCode() {
        return code;
    }

    /**
     * ドライブの認証コードをセットする。
     *
     * @param code ドライブの認証コード
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * ドライブ（Google or Sky）のタイプを取得する。
     *
     * @return ドライブタイプ
     */
    public String getDriveType() {
        return driveType;
    }

    /**
     * ドライブ（Google or Sky）のタイプをセットする。
     *
     * @param driveType ドライブタイプ
     */
    public void setDriveType(String driveType) {
        // Read both for choosing the wrapper and for choosing the factory, and the two checks
        // compare against different constants.
        this.driveType = driveType;
    }

    /**
     * 一時ファイルの命名する際に使用する一時IDを取得する。
     *
     * @return 一時ユニークID
     */
    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * 一時ファイルの命名する際に使用する一時IDをセットする。
     *
     * @param uniqueId 一時ユニークID
     */
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * Google Driveの認証URLを取得する
     * @return Google Driveの認証URL
     */
    public String getGoogleDriveAuthorizeUrl() {
        return googleDriveAuthorizeUrl;
    }

    /**
     * SkyDriveの認証URLを取得する
     * @return SkyDriveの認証URL
     */
    public String getSkydriveAuthorizeUrl() {
        return skydriveAuthorizeUrl;
    }
}
