/*
 * Serves a work's stored files and metadata over HTTP as TSV, CSV, Turtle, N-Triples, RDF/XML,
 * KML, JSON, JSON-P and RSS. Most file endpoints follow one path: build a WorkId from the workId
 * parameter, check that fileName is non-blank and that the work passes getWorkValidationResult,
 * strip the format suffix from fileName to find the stored WorkFile, record an API download, set
 * encoding and content type, then write the body. The request values workId, fileName, callback
 * and numOfFile are held in fields, so their setters must run before an action method reads them.
 * The callback field is shared by every writer that can wrap output in a JavaScript call. A null
 * return means the body has already been written here; any other string is a result name for the
 * caller.
 */
package org.elteren.action.api;

import com.sun.syndication.feed.synd.SyndContent;
import com.sun.syndication.feed.synd.SyndContentImpl;
import com.sun.syndication.feed.synd.SyndEntry;
import com.sun.syndication.feed.synd.SyndEntryImpl;
import com.sun.syndication.feed.synd.SyndFeed;
import com.sun.syndication.feed.synd.SyndFeedImpl;
import com.sun.syndication.feed.synd.SyndImage;
import com.sun.syndication.feed.synd.SyndImageImpl;
import com.sun.syndication.io.FeedException;
import com.sun.syndication.io.SyndFeedOutput;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.log4j.Logger;
import org.elteren.action.AuthenticationAction;
import org.elteren.action.linkwork.RCodeInfo;
import org.elteren.entity.param.WorkId;
import org.elteren.entity.result.LinkWork;
import org.elteren.entity.result.LinkWorkFile;
import org.elteren.entity.result.common.DownloadFile;
import org.elteren.entity.support.LinkActionContext;
import org.elteren.entity.support.LinkFeed;
import org.elteren.entity.support.LinkFeedItem;
import org.elteren.entity.support.api.GraphRelationHeaderType;
import org.elteren.entity.support.api.GraphRelationList;
import org.elteren.logic.DownloadCountLogic;
import org.elteren.logic.FileLogic;
import org.elteren.logic.WorkLogic;
import org.elteren.logic.api.ApiLogic;
import org.elteren.logic.api.DataFileType;
import org.elteren.service.entity.file.WorkFile;
import org.elteren.service.entity.type.FileType;
import org.elteren.service.entity.type.Language;
import org.elteren.util.CommonUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Action methods return null after writing the response themselves, "SUCCESS" when rCodeList is
 * left to be read through getCodeListForR, "failed" or "fail" when a step does not succeed, or
 * whatever non-SUCCESS string validation produced.
 */
public class ApiAction extends AuthenticationAction {

    private static final long serialVersionUID = 4246484191422593308L;

    private static final Logger LOGGER = Logger.getLogger(ApiAction.class);

    /**
     * Fallback page size for getDatatables. It is the starting value of numOfFile and also the
     * value used whenever setNumOfFile parses to zero or less.
     */
    private static final int DEFAULT_NUM_OF_FILE = 20;

    /** responseのContentTypeの制御系 */
    // json+js
    private static final String JSON_CONTENT_TYPE = "application/json; charset=UTF-8";
    // js
    private static final String JS_CONTENT_TYPE = "text/javascript; charset=UTF-8";

    // callback関数名として受け付ける形式 (識別子およびドット区切りの識別子)
    private static final Pattern CALLBACK_PATTERN = Pattern
            .compile("^[a-zA-Z_$][0-9a-zA-Z_$]*(\\.[a-zA-Z_$][0-9a-zA-Z_$]*)*$");

    @Autowired
    protected WorkLogic workLogic;

    @Autowired
    protected FileLogic fileLogic;

    @Autowired
    private DownloadCountLogic downloadCountLogic;

    @Autowired
    private ApiLogic apiLogic;
    
    // API version
    private String version;

    // 形式IDを含むID
    private String workId;

    // file名 拡張子含む
    private String fileName;

    // callback時の関数名
    private String callback;

    // All datatablesの最大表示数
    private int numOfFile = DEFAULT_NUM_OF_FILE;

    // 結果件数
    private int size;

    // codeリスト
    private List<RCodeInfo> rCodeList;

    /**
     * tsvデータを返す. (callbackあり)
     * 
     * @return
     */
    public String getTsv() {
        // validWork answers "failed" when this WorkId is null, so no null check is needed before
        // validation.
        WorkId workId = WorkId.createWorkId(getWorkId());

        String result = getValidRequestResult(workId);
        if (!"SUCCESS".equals(result)) {
            return result;
        }

        // File名からUserFileを作成
        String userFile = fileName.replace("_tsv.txt", "");
        // userFile is fileName with "_tsv.txt" removed, e.g. "abc_tsv.txt" gives "abc". replace
        // drops every occurrence of the suffix, not only a trailing one.
        WorkFile workFile = fileLogic.getWorkFile(workId.getId(), userFile, FileType.USER);
        // downloadcount count up
        downloadCount(workId, workFile.getFileName());

        // Encoding and type are set before writeCallbackOrOutputStream, which replaces the type
        // with application/javascript when a callback is present.
        getResponse().setCharacterEncoding("UTF-8");
        getResponse().setContentType("text/plain");

        return writeCallbackOrOutputStream(workFile);
    }

    /**
     * R用の tsvデータを返す. (callbackなし)
     * 
     * @return
     */
    public String getTsvForR() {
        WorkId workId = WorkId.createWorkId(getWorkId());

        String result = getValidRequestResult(workId);
        if (!"SUCCESS".equals(result)) {
            return result;
        }

        // File名からUserFileを作成
        String userFile = fileName.replace("_R.txt", "");
        // "abc_R.txt" maps to the user file "abc"; getRcodeOne strips the same suffix.
        WorkFile workFile = fileLogic.getWorkFile(workId.getId(), userFile, FileType.USER);
        // downloadcount count up
        downloadCount(workId, workFile.getFileName());

        getResponse().setCharacterEncoding("UTF-8");
        getResponse().setContentType("text/plain; charset=UTF-8");
        
        try {
            // Unlike getTsv, this ignores callback and lets apiLogic write TSV straight to the
            // response writer. An IOException gives "fail", not "failed".
            apiLogic.processCharSeparetedValue(workFile, getResponse().getWriter(), DataFileType.TSV);
            return null;
        } catch (IOException e) {
            return "fail";
        }
    }

    /**
     * RのLike用フォーマットでのTSVデータを返す(コールバック無し)
     * 
     * @return
     */
    public String getTsvForRLikeFormatWithSubjectURiAdded() {

        WorkId workId = WorkId.createWorkId(getWorkId());

        String result = getValidRequestResult(workId);
        if (!"SUCCESS".equals(result)) {
            return result;
        }

        // File名からUserFileを作成
        String userFile = fileName.replace("_tsv_uri.txt", "");
        // "abc_tsv_uri.txt" maps to the user file "abc".
        WorkFile workFile = fileLogic.getWorkFile(workId.getId(), userFile, FileType.USER);

        // downloadcount count up
        downloadCount(workId, workFile.getFileName());

        getResponse().setCharacterEncoding("UTF-8");
        getResponse().setContentType("text/plain; charset=UTF-8");
        
        try {
            // Along with the file and writer, the work's formal ID is handed to apiLogic for this
            // format.
            apiLogic.getTsvRLikeFormatWithSubjectURiAdded(workFile, workId.getFormalId(), getResponse().getWriter(),
                    DataFileType.TSV);
            return null;
        } catch (IOException e) {
            return "fail";
        }

    }

    /**
     * 指定された work 内の データセットのRコードをすべて返す
     * 
     * @return
     */
    public String getRcodeAll() {
        // Only the work is validated, through validWork instead of getValidRequestResult, so this
        // endpoint works without a fileName.
        WorkId workId = WorkId.createWorkId(getWorkId());

        String result = validWork(workId);
        if (!"SUCCESS".equals(result)) {
            return result;
        }

        getResponse().setContentType("text/plain; charset=UTF-8");

        // The list is kept in rCodeList, and returning "SUCCESS" leaves it to be read through
        // getCodeListForR instead of writing a body here.
        rCodeList = apiLogic.getRCodeInfoList(workId);

        return "SUCCESS";
    }

    /**
     * 指定された work 内の 指定のデータセットのRコードを返す
     * 
     * @return
     */
    public String getRcodeOne() {
        WorkId workId = WorkId.createWorkId(getWorkId());

        String result = getValidRequestResult(workId);
        if (!"SUCCESS".equals(result)) {
            return result;
        }

        getResponse().setContentType("text/plain; charset=UTF-8");

        // File名からUserFileを作成
        String userFile = fileName.replace("_R.txt", "");
        WorkFile workFile = fileLogic.getWorkFile(workId.getId(), userFile, FileType.USER);

        // Narrows the R code list to the single file named by fileName, e.g. "abc_R.txt" gives
        // "abc". No download is counted for this endpoint.
        rCodeList = apiLogic.getRCodeInfoList(workId, workFile);

        return "SUCCESS";
    }

    /**
     * CSVデータを返す
     * 
     * @return
     */
    public String getCsvForSDF() {
        WorkId workId = WorkId.createWorkId(getWorkId());

        String result = getValidRequestResult(workId);
        if (!"SUCCESS".equals(result)) {
            return result;
        }

        // File名からUserFileを作成
        String userFile = fileName.replace(".csv", "");
        // "abc.csv" maps to the user file "abc".
        WorkFile workFile = fileLogic.getWorkFile(workId.getId(), userFile, FileType.USER);
        // downloadcount count up
        downloadCount(workId, workFile.getFileName());

        getResponse().setCharacterEncoding("UTF-8");
        // ContentTypeをtext&ヘッダー有り
        getResponse().setContentType("text/csv; charset=UTF-8; header=present");
        
        try {
            // Same writer path as getTsvForR, but with DataFileType.CSV.
            apiLogic.processCharSeparetedValue(workFile, getResponse().getWriter(), DataFileType.CSV);
            return null;
        } catch (IOException e) {
            return "fail";
        }

    }

    /**
     * ワークのdatapackage情報を返す API
     * 
     * @return
     */
    public String getWorkDatapackage() {

        // A work-level datapackage needs no fileName, so only validWork runs.
        WorkId workId = WorkId.createWorkId(getWorkId());

        String result = validWork(workId);
        if (!"SUCCESS".equals(result)) {
            return result;
        }

        getResponse().setCharacterEncoding("UTF-8");

        // In both branches below, the JSON is printed with an indent of four spaces.
        JSONObject dataJson = apiLogic.getDatasetInfoJson(workId);

        if (callback != null) {

            getResponse().setContentType(JS_CONTENT_TYPE);

            if ("".equals(callback)) callback = "callback";
            // A name that fails CALLBACK_PATTERN returns "failed". The JavaScript content type has
            // already been set, and no body is written.
            if (!isValidCallback(callback)) {
                return "failed";
            }

            // JSON-P body such as cb({...}); where the object goes in unquoted because it is
            // already a JavaScript expression. writeCallbackOrOutputStream instead passes file
            // text as a quoted string.
            String res = callback + "(" + dataJson.toString(4) + ");";

            writeToOutputStream(CommonUtils.convertStringToInputStream(res));

            return null;

        } else
        // json+js対応. 他のjson出力より返す形式に注意
        {

            getResponse().setContentType(JSON_CONTENT_TYPE);

            writeToOutputStream(CommonUtils.convertStringToInputStream(dataJson.toString(4)));

            return null;
        }

    }

    /**
     * Dataset情報を返す API
     * 
     * @return
     */
    public String getDatapackage() {

        WorkId workId = WorkId.createWorkId(getWorkId());

        String result = getValidRequestResult(workId);
        if (!"SUCCESS".equals(result)) {
            return result;
        }

        // File名はdatapackage.jsonを省いたものからUserFileを作成
        String userFile = fileName.replace("/datapackage.json", "");
        // For fileName "abc/datapackage.json" the user file is "abc".
        WorkFile workFile = fileLogic.getWorkFile(workId.getId(), userFile, FileType.USER);

        getResponse().setCharacterEncoding("UTF-8");

        // Dataset-level variant of getWorkDatapackage. The output branches below behave the same
        // as in that method.
        JSONObject dataJson = apiLogic.getDatasetInfoJson(workId, workFile);

        if (callback != null) {

            getResponse().setContentType(JS_CONTENT_TYPE);

            if ("".equals(callback)) callback = "callback";
            if (!isValidCallback(callback)) {
                return "failed";
            }
            String res = callback + "(" + dataJson.toString(4) + ");";

            writeToOutputStream(CommonUtils.convertStringToInputStream(res));

            return null;

        } else
        // json+js対応. 他のjson出力より返す形式に注意
        {

            getResponse().setContentType(JSON_CONTENT_TYPE);

            writeToOutputStream(CommonUtils.convertStringToInputStream(dataJson.toString(4)));

            return null;
        }

    }

    /**
     * TURTLEデータを返す
     * 
     * @return
     */
    public String getTtl() {
        WorkId workId = WorkId.createWorkId(getWorkId());

        String result = getValidRequestResult(workId);
        if (!"SUCCESS".equals(result)) {
            return result;
        }

        // File名からWorkFileを作成
        String userFile = fileName.replace("_ttl.txt", "");
        // Looks the file up as FileType.TURTLE rather than USER; "abc_ttl.txt" gives "abc".
        WorkFile workFile = fileLogic.getWorkFile(workId.getId(), userFile, FileType.TURTLE);

        // downloadcount count up
        downloadCount(workId, workFile.getFileName());

        getResponse().setCharacterEncoding("UTF-8");
        getResponse().setContentType("text/turtle");

        return writeCallbackOrOutputStream(workFile);

    }

    /**
     * JSONデータを返す.(callbackあり)
     * 
     * @return
     */
    public String getJson() {
        WorkId workId = WorkId.createWorkId(getWorkId());

        String result = getValidRequestResult(workId);
        if (!"SUCCESS".equals(result)) {
            return result;
        }

        // File名からWorkFileを作成
        String jsonFile = fileName.replace("_rdf.json", "");
        // "abc_rdf.json" gives "abc", looked up as FileType.JSON.
        WorkFile workFile = fileLogic.getWorkFile(workId.getId(), jsonFile, FileType.JSON);

        // downloadcount count up
        downloadCount(workId, workFile.getFileName());

        getResponse().setCharacterEncoding("UTF-8");
        getResponse().setContentType("application/json");

        // callbackがある場合
        if (callback != null) {
            if ("".equals(callback)) callback = "callback";
            if (!isValidCallback(callback)) {
                return "failed";
            }
            // The application/json type set above is overwritten in this branch so that JSON-P is
            // served as JavaScript.
            try {
                // MimeType = javascript
                getResponse().setContentType("application/javascript");
                // The file text is inserted unquoted as the call argument, since the stored file
                // is already JSON. This differs from writeCallbackOrOutputStream, which escapes
                // text into a string literal.
                String res = callback + "(" + CommonUtils.convertStreamToString(workFile.open()) + ");";

                writeToOutputStream(CommonUtils.convertStringToInputStream(res));
                return null;

            } catch (IOException e) {
                LOGGER.error(e.getMessage(), e);
                return "failed";
            }

            // callbackがない場合
        } else {

            // Without a callback, the file bytes are copied unchanged. A null WorkFile or an
            // IOException gives "failed".
            if (writeOutputStream(workFile)) {
                return null;
            }

            else {
                return "failed";
            }
        }

    }

    /**
     * RSSデータを返す
     * 
     * @return
     */
    public String getRss() {
        WorkId workId = WorkId.createWorkId(getWorkId());

        String result = getValidRequestResult(workId);
        if (!"SUCCESS".equals(result)) {
            return result;
        }

        // getLinkFeedByLinkWork returns null when the work is not available. That case is logged
        // here and answered with "failed".
        LinkWork linkWork = workLogic.getLinkWorkById(workId.getId());

        LinkFeed linkFeed = getLinkFeedByLinkWork(linkWork);

        if (linkFeed == null) {
            LOGGER.error("No feed information for : " + workId.getFormalId());
            return "failed";
        }

        // hmlfファイルを取得
        LinkFeedItem linkFeedItem = getLinkFeedItem(workId);

        // The feed then carries exactly one item, titled after the HTML page, e.g.
        // "abc_updateinfo.rss" becomes "abc.html". The title is set this way whether or not
        // getLinkFeedItem found a generated page.
        if (linkFeedItem != null) {
            // htmlfファイル名を取得
            String htmlFile = fileName.replace("_updateinfo.rss", ".html");
            // html名をtitleに
            linkFeedItem.setTitle(htmlFile);
            List<LinkFeedItem> itemList = new ArrayList<LinkFeedItem>();
            itemList.add(linkFeedItem);
            linkFeed.setItemList(itemList);
        }

        getResponse().setCharacterEncoding("UTF-8");
        getResponse().setContentType("application/rss+xml");

        // feed converts the LinkFeed into an RSS 2.0 SyndFeed and writes it, returning false on a
        // feed or I/O error.
        if (feed(linkFeed)) {
            return null;
        }

        else {
            return "failed";
        }
    }

    /**
     * KMLデータを返す
     * 
     * @return
     */
    public String getKml() {
        WorkId workId = WorkId.createWorkId(getWorkId());

        String result = getValidRequestResult(workId);
        if (!"SUCCESS".equals(result)) {
            return result;
        }

        // File名からKMLFileを作成
        String kmlFile = fileName.replace("_geo.kml", "");
        // "abc_geo.kml" gives "abc", looked up as FileType.KML.
        WorkFile workFile = fileLogic.getWorkFile(workId.getId(), kmlFile, FileType.KML);

        // downloadcount count up
        downloadCount(workId, workFile.getFileName());

        getResponse().setCharacterEncoding("UTF-8");
        getResponse().setContentType("application/xml");
        // KML and RDF/XML responses carry a wildcard CORS header, so scripts on any origin may
        // read them.
        getResponse().addHeader("Access-Control-Allow-Origin", "*");

        return writeCallbackOrOutputStream(workFile);
    }

    /**
     * ワークの各ファイルをitemとしたRSSを返す
     * 
     * @return
     */
    public String getWorkRss() {

        WorkId workId = WorkId.createWorkId(getWorkId());

        String result = getValidRequestResult(workId);
        if (!"SUCCESS".equals(result)) {
            return result;
        }

        // 詳細 work を取得
        LinkWork linkWork = workLogic.getDetailWorkById(workId.getId());

        // The detailed work is passed on to getLinkFeedItemList, which reads its file map to build
        // one item per file. Unlike getRss, a null feed here is not logged.
        LinkFeed linkFeed = getLinkFeedByLinkWork(linkWork);

        if (linkFeed == null) {
            return "failed";
        }

        // ファイルごとのitemを作成
        linkFeed.setItemList(getLinkFeedItemList(workId, linkWork));

        getResponse().setCharacterEncoding("UTF-8");
        getResponse().setContentType("application/rss+xml");

        if (feed(linkFeed)) {
            return null;
        }

        else {
            return "failed";
        }
    }

    /**
     * 登録されているデータセット一覧のrss出力
     * 
     * @return
     */
    public String getDatatables() {

        // No workId or fileName check runs here. The registered dataset list is limited to
        // numOfFile entries, which is 20 unless setNumOfFile received a positive number.
        getResponse().setCharacterEncoding("UTF-8");
        getResponse().setContentType("application/rss+xml");

        // datatableのfeed出力
        SyndFeed feed = apiLogic.getAllFileMetadata(numOfFile);

        // The SyndFeed comes ready-made from apiLogic, so feedOut writes it directly and the
        // LinkFeed conversion in feed is skipped.
        if (feedOut(feed)) {
            return null;
        }

        else {
            return "failed";
        }

    }

    /**
     * Serves N-Triples with the same callback handling as getTsv; "abc_nt.txt" gives "abc", looked
     * up as FileType.N_TRIPLES.
     */
    public String getNt() {
        WorkId workId = WorkId.createWorkId(getWorkId());

        String result = getValidRequestResult(workId);
        if (!"SUCCESS".equals(result)) {
            return result;
        }

        // File名からWorkFileを作成
        WorkFile workFile = fileLogic.getWorkFile(workId.getId(), fileName.replace("_nt.txt", ""), FileType.N_TRIPLES);

        // downloadcount count up
        downloadCount(workId, workFile.getFileName());

        getResponse().setCharacterEncoding("UTF-8");
        getResponse().setContentType("application/n-triples");

        return writeCallbackOrOutputStream(workFile);
    }

    /**
     * 登録されているRDFデータを返す
     * 
     * @return
     */
    public String getRdf() {

        WorkId workId = WorkId.createWorkId(getWorkId());

        String result = getValidRequestResult(workId);
        if (!"SUCCESS".equals(result)) {
            return result;
        }

        // File名からWorkFileを作成
        String rdfFile = fileName.replace("_rdf.xml", "");
        // "abc_rdf.xml" gives "abc", looked up as FileType.XML.
        WorkFile workFile = fileLogic.getWorkFile(workId.getId(), rdfFile, FileType.XML);

        // downloadcount count up
        downloadCount(workId, workFile.getFileName());

        getResponse().setCharacterEncoding("UTF-8");
        getResponse().setContentType("application/rdf+xml");
        getResponse().addHeader("Access-Control-Allow-Origin", "*");

        return writeCallbackOrOutputStream(workFile);
    }

    // TODO callbackに対応する場合
    public String getReuseTsv() {

        // The six graph TSV endpoints share writeTsv and ignore callback. They differ only in the
        // relation list fetched and the header type passed to toTsv.
        GraphRelationList graphList = apiLogic.getReuseRelationList();

        if (writeTsv(graphList.toTsv(GraphRelationHeaderType.REUSE))) {
            return null;
        }

        else {
            return "failed";
        }

    }

    // TODO callbackに対応する場合
    public String getForkTsv() {

        GraphRelationList graphList = apiLogic.getForkRelationList();

        if (writeTsv(graphList.toTsv(GraphRelationHeaderType.FORK))) {
            return null;
        }

        else {
            return "failed";
        }

    }

    // TODO callbackに対応する場合
    public String getLoadedTsv() {

        GraphRelationList graphList = apiLogic.getLoadedRelationList();

        if (writeTsv(graphList.toTsv(GraphRelationHeaderType.LOADED))) {
            return null;
        }

        else {
            return "failed";
        }
    }

    // TODO callbackに対応する場合
    public String getRateDataTsv() {

        GraphRelationList graphList = apiLogic.getRateDataRelationList();

        if (writeTsv(graphList.toTsv(GraphRelationHeaderType.RATE_DATA))) {
            return null;
        }

        else {
            return "failed";
        }

    }

    // TODO callbackに対応する場合
    public String getRateAppTsv() {

        GraphRelationList graphList = apiLogic.getRateAppRelationList();

        if (writeTsv(graphList.toTsv(GraphRelationHeaderType.RATE_APP))) {
            return null;
        }

        else {
            return "failed";
        }

    }

    // TODO callbackに対応する場合
    public String getFollowTsv() {

        GraphRelationList graphList = apiLogic.getFollowRelationList();

        if (writeTsv(graphList.toTsv(GraphRelationHeaderType.FOLLOW))) {
            return null;
        }

        else {
            return "failed";
        }
    }

    public String getReuseJson() {

        // The JSON counterparts pass the site domain to toJson and go through writeJson, which
        // does honour callback.
        GraphRelationList graphList = apiLogic.getReuseRelationList();

        if (writeJson(graphList.toJson(getDomain()))) {
            return null;
        }

        else {
            return "failed";
        }

    }

    public String getForkJson() {

        GraphRelationList graphList = apiLogic.getForkRelationList();

        if (writeJson(graphList.toJson(getDomain()))) {
            return null;
        }

        else {
            return "failed";
        }

    }

    public String getLoadedJson() {

        GraphRelationList graphList = apiLogic.getLoadedRelationList();

        if (writeJson(graphList.toJson(getDomain()))) {
            return null;
        }

        else {
            return "failed";
        }

    }

    public String getRateDataJson() {

        GraphRelationList graphList = apiLogic.getRateDataRelationList();

        if (writeJson(graphList.toJson(getDomain()))) {
            return null;
        }

        else {
            return "failed";
        }

    }

    public String getRateAppJson() {

        GraphRelationList graphList = apiLogic.getRateAppRelationList();

        if (writeJson(graphList.toJson(getDomain()))) {
            return null;
        }

        else {
            return "failed";
        }
    }

    public String getFollowJson() {

        GraphRelationList graphList = apiLogic.getFollowRelationList();

        if (writeJson(graphList.toJson(getDomain()))) {
            return null;
        }

        else {
            return "failed";
        }
    }

    /**
     * TSV(String)をResponseに書き込む
     * 
     * @param tsv
     * @return
     */
    private boolean writeTsv(String tsv) {

        // success stays false only when getWriter throws, because PrintWriter.write itself does
        // not throw IOException.
        boolean success = false;

        try {
            getResponse().setCharacterEncoding("UTF-8");
            getResponse().setContentType("text/plain");

            PrintWriter writer = getResponse().getWriter();

            writer.write(tsv);

            success = true;

        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
        }

        return success;

    }

    /**
     * JSON(String)をResponseに書き込む
     * 
     * @param json
     * @return
     */
    private boolean writeJson(String json) {

        boolean success = false;

        try {
            
            String res = "";

            getResponse().setCharacterEncoding("UTF-8");

            // callbackがある場合
            if (callback != null) {

                // callbackが空の場合には、callback
                if ("".equals(callback)) callback = "callback";

                // An invalid callback returns false before anything is written, so callers answer
                // "failed" and leave the body empty.
                if (!isValidCallback(callback)) {
                    return false;
                }

                // MimeType = javascript
                getResponse().setContentType("application/javascript");

                // e.g. callback "cb" and json {"a":1} give cb({"a":1}); with the JSON left
                // unquoted.
                res = callback + "(" + json + ");";

            // callbackがない場合
            } else {
                getResponse().setContentType("application/json");
                res = json;
            }
            
            PrintWriter writer = getResponse().getWriter();
            writer.write(res);

            success = true;

        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
        }

        return success;

    }

    /**
     * Callbackがあるwork系書き込み
     * 
     * @param workFile
     * @return
     */
    private String writeCallbackOrOutputStream(WorkFile workFile) {
        // callbackがある場合のみ
        if (callback != null) {

            if ("".equals(callback)) callback = "callback";

            if (!isValidCallback(callback)) {
                return "failed";
            }

            // For callback cb and file text a'b\c the body becomes cb('a\'b\\c'); Backslashes must
            // be doubled first; otherwise the backslashes added for quotes and line breaks would
            // be doubled again.
            try {
                getResponse().setContentType("application/javascript");
                // The file body is placed inside a single-quoted script string, so each backslash
                // is doubled, each single quote is escaped as \' and only the final quote closes
                // the string. Line breaks are then written as the two characters backslash and n.
                String res = callback + "('" + CommonUtils.convertStreamToString(workFile.open(), "\n")
                        .replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n")
                        + "');";

                // \tがtabになるので通常表示に
                res = res.replace("\t", "\\t");

                // The tab replacement runs on the whole res. Only the file text can contain tabs,
                // because the callback name already matched CALLBACK_PATTERN.
                writeToOutputStream(CommonUtils.convertStringToInputStream(res));
                return null;

            } catch (IOException e) {
                LOGGER.error(e.getMessage(), e);
                return "failed";
            }

        }

        // callbackがない場合
        else {
            // Without a callback, raw bytes are streamed under the content type the calling
            // endpoint already set.
            if (writeOutputStream(workFile)) {
                return null;
            }

            else {
                return "failed";
            }
        }
    }

    /**
     * Accepts names such as cb, $jsonp_1 or ns.handler. It rejects leading digits, empty segments
     * as in a..b, and anything containing brackets, quotes or spaces, such as alert(1). Null is
     * rejected as well.
     */
    private static boolean isValidCallback(String name) {
        return name != null && CALLBACK_PATTERN.matcher(name).matches();
    }

    /**
     * Returns false for a null WorkFile, or when opening or copying throws IOException. The stream
     * returned by open is handed to writeToOutputStream.
     */
    private boolean writeOutputStream(WorkFile workFile) {

        if (workFile == null) {
            return false;
        }
        
        try {
            
            InputStream is = workFile.open();
            
            writeToOutputStream(is);

        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
            return false;
        }

        return true;
    }

    /**
     * linkFeedからrss作成
     * 
     * @param linkFeed
     * @return
     */
    private boolean feed(LinkFeed linkFeed) {

        // The channel's language is the code of the Language that getLinkFeedByLinkWork took from
        // the preferred language. The feed's published date is the work's last build date.
        SyndFeed feed = new SyndFeedImpl();
        feed.setFeedType("rss_2.0");

        feed.setTitle(linkFeed.getTitle());
        feed.setDescription(linkFeed.getDescription());
        feed.setLink(linkFeed.getLink());
        feed.setPublishedDate(linkFeed.getLastBuildDate());
        feed.setLanguage(linkFeed.getLanguage().getCode());
        // getSyndImage yields null when the image URL is empty, leaving the feed without an image.
        feed.setImage(getSyndImage(linkFeed));

        feed.setEntries(getSyndEntryList(linkFeed));

        return feedOut(feed);
    }

    /**
     * SyndFeedからFeedOut
     * 
     * @param feed
     * @return
     */
    private boolean feedOut(SyndFeed feed) {

        // Errors from SyndFeedOutput or from getWriter are logged and reported as false, which
        // each caller turns into "failed".
        SyndFeedOutput output = new SyndFeedOutput();

        try {

            output.output(feed, getResponse().getWriter());

        } catch (FeedException | IOException e) {

            LOGGER.error(e.getMessage(), e);
            return false;
        }

        return true;
    }

    /**
     * isBlank treats null, empty and whitespace-only fileName alike, and this check runs before
     * any work lookup.
     */
    private String getValidRequestResult(WorkId workId) {

        if (StringUtils.isBlank(getFileName())) {
            return "failed";
        }

        return validWork(workId);
    }

    /**
     * A null WorkId fails without any lookup. Otherwise the outcome is what
     * getWorkValidationResult makes of the loaded work, and "SUCCESS" is the only value on which
     * callers continue.
     */
    private String validWork(WorkId workId) {
        if (workId != null) {

            LinkWork work = workLogic.getLinkWorkById(workId.getId());

            return getWorkValidationResult(work);

        }

        return "failed";
    }

    private LinkFeed getLinkFeedByLinkWork(LinkWork linkWork) {

        // A work that is not available yields null, which both RSS endpoints treat as failure.
        if (linkWork.isAvailable()) {
            WorkId workId = WorkId.createWorkId(linkWork.getWorkId());

            // 言語情報
            // 言語指定チェック
            Language language = LinkActionContext.getPreferedLanguage();

            // The channel link and image point at the work page and work image URLs, while title,
            // description and both dates come from the work itself.
            LinkFeed linkFeed = new LinkFeed();

            linkFeed.setLink(getWorkUrl(workId));
            linkFeed.setTitle(linkWork.getName());
            linkFeed.setDescription(linkWork.getDescription());
            linkFeed.setPubDate(linkWork.getCreateDate());
            linkFeed.setLastBuildDate(linkWork.getUpdateDate());
            linkFeed.setLanguage(language);
            linkFeed.setImageUrl(getWorkImageUrl(workId));

            return linkFeed;
        }

        return null;
    }

    /**
     * Uses the generated HTML page when it exists; otherwise it falls back to the user file and
     * the work page URL. For "abc_updateinfo.rss", both branches use the base name "abc".
     */
    private LinkFeedItem getLinkFeedItem(WorkId workId) {

        // htmlfファイル名を取得
        String htmlFile = fileName.replace("_updateinfo.rss", "");

        WorkFile workFile = fileLogic.getWorkFile(workId.getId(), htmlFile, FileType.HTML);

        String url = null;
        LinkFeedItem linkFeedItem = null;
        // htmlファイルが生成されている場合
        if (workFile != null && workFile.exists()) {

            // Links to the page itself, e.g. the system URL followed by work/<formal ID>/abc.html.
            url = getHtmlUrl(workId, htmlFile + ".html");

            // htmlファイルの取得は、htmlファイルのまま
            linkFeedItem = workLogic.getFeedItemInfoByFile(workId, htmlFile, url, FileType.HTML);

            // htmlファイルが生成されていない場合
        } else {

            url = getWorkUrl(workId);

            // htmlファイルの取得は、userファイルからにする
            String userFile = fileName.replace("_updateinfo.rss", "");

            // linkFeedItemでは、userFileでよい
            linkFeedItem = workLogic.getFeedItemInfoByFile(workId, userFile, url, FileType.USER);

        }

        return linkFeedItem;
    }

    private List<LinkFeedItem> getLinkFeedItemList(WorkId workId, LinkWork linkWork) {

        // Builds one feed item per entry in the work's file map, in the map's iteration order.
        Map<String, DownloadFile> map = linkWork.getFileMap();

        List<LinkFeedItem> itemList = new ArrayList<LinkFeedItem>();

        for (Map.Entry<String, DownloadFile> fileEntry : map.entrySet()) {

            DownloadFile dFile = fileEntry.getValue();

            LinkFeedItem linkFeedItem = null;

            // htmlファイルがある場合
            LinkWorkFile htmlFile = dFile.getHtml();

            // With an HTML rendition, the item links to that page. Otherwise it links to the work
            // page and is titled with the user file's converted name plus ".html", so titles take
            // the same form in both cases.
            if (htmlFile != null) {

                linkFeedItem = workLogic.getLinkFeedItemByLinkWorkFile(htmlFile, getHtmlUrl(workId, htmlFile.getFileName()));

            } else {

                linkFeedItem = workLogic.getLinkFeedItemByLinkWorkFile(dFile.getUser(), getWorkUrl(workId));

                // htmlがないのでtitle(html名なので)は、userから生成
                String htmlFileName = dFile.getUser().getConvertFileNameWithSuffix(".html");

                linkFeedItem.setTitle(htmlFileName);

            }

            itemList.add(linkFeedItem);

        }

        return itemList;
    }

    private List<SyndEntry> getSyndEntryList(LinkFeed linkFeed) {

        // Each LinkFeedItem becomes one SyndEntry. An empty description leaves the entry's
        // description null.
        List<SyndEntry> entryList = new ArrayList<SyndEntry>();

        for (LinkFeedItem item : linkFeed.getItemList()) {
            SyndEntry entry = new SyndEntryImpl();

            entry.setTitle(item.getTitle());
            entry.setLink(item.getLink());
            entry.setAuthor(item.getAuthor());
            entry.setPublishedDate(item.getPubDate());

            entry.setDescription(getSyndContent(item.getDescription()));

            entryList.add(entry);
        }

        return entryList;
    }

    /**
     * Returns null for null or empty text, so no SyndContent is built for a missing description.
     */
    private SyndContent getSyndContent(String description) {

        if (StringUtils.isNotEmpty(description)) {
            SyndContent content = new SyndContentImpl();
            content.setValue(description);
            return content;
        }

        return null;

    }

    /**
     * An image is attached only when an image URL exists; it reuses the channel title and link.
     */
    private SyndImage getSyndImage(LinkFeed linkFeed) {
        if (StringUtils.isNotEmpty(linkFeed.getImageUrl())) {
            SyndImage syndImage = new SyndImageImpl();
            syndImage.setTitle(linkFeed.getTitle());
            syndImage.setUrl(linkFeed.getImageUrl());
            syndImage.setLink(linkFeed.getLink());
            return syndImage;
        }
        return null;
    }

    /**
     * Records an API-type download using the client's remote address and the User-Agent header,
     * which is null when the header is absent. Each file endpoint that calls this does so before
     * writing the body.
     */
    private void downloadCount(WorkId workId, String userFile) {
        // クライアントのIPやuserAgentを設定
        String clientIp = getRequest().getRemoteAddr();
        String useragent = getRequest().getHeader("user-agent");

        downloadCountLogic.updateDownloadCount(workId, userFile, clientIp, useragent, FileType.API);

    }

    /**
     * e.g. work "X" and "abc.html" give the system URL followed by work/X/abc.html, where X is the
     * formal ID.
     */
    private String getHtmlUrl(WorkId workId, String htmlFileName) {
        return getSystemUrl() + "work/" + workId.getFormalId() + "/" + htmlFileName;
    }

    private String getWorkUrl(WorkId workId) {
        return getSystemUrl() + "work/" + workId.getFormalId();
    }

    private String getWorkImageUrl(WorkId workId) {
        return getSystemUrl() + "download/image/work/" + workId.getFormalId();
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    /**
     * NumberUtils.toInt gives 0 for null or unparsable text, so "abc", "0" and "-5" all end up as
     * 20, while "50" stays 50.
     */
    public void setNumOfFile(String numOfFile) {
        this.numOfFile = NumberUtils.toInt(numOfFile);
        // defaultに
        if (this.numOfFile <= 0) {
            this.numOfFile = DEFAULT_NUM_OF_FILE;
        }
    }

    /**
     * Exposes the list filled by getRcodeAll or getRcodeOne; it stays null until one of them has
     * run.
     */
    public List<RCodeInfo> getCodeListForR() {
        return rCodeList;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

}
