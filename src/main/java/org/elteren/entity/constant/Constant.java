/*
 * Shared constants: the text encoding, the news feed read and display sizes, and the default work
 * image size. Nested groups hold file name suffixes, a query word, JSON response keys and values,
 * separators, a number format pattern and a cookie name. The class and every group hold only
 * static final values and are read directly.
 */
package org.elteren.entity.constant;

public final class Constant {

    public static final String ENCODING = "UTF-8";

    public static final String LOCAL_DOMAIN = "localhost";

    /**
     * The read size and the display size are both 10, so one database read fills exactly one
     * display page.
     */
    public static final int NEWS_FEED_DB_READ_SIZE = 10;

    public static final int NEWS_FEED_DISPLAY_SIZE = 10;

    public static final int DEFAULT_WORK_IMAGE_SIZE = 400;

    public static final String FILE_CAPTION_PROPERTY = "#property";

    /**
     * Suffixes are appended to a base file name to form each exported variant. Those starting with
     * "/" name a path under a directory rather than a sibling file: base plus DATAPACKAGE_SUFFIX
     * gives base/datapackage.json.
     */
    public static final class FilePath {

        public static final String USER_SUFFIX = ".txt";
        public static final String USER_EXCEL_SUFFIX = ".xls";
        public static final String TEMPLATE_SUFFIX = "_template.txt";
        public static final String TEMPLATE_EXCEL_SUFFIX = "_template.xls";

        public static final String KML_SUFFIX = ".kml";

        public static final String TSV_FILE_SUFFIX = "_tsv.txt";

        public static final String TSV_R_CODE_SUFFIX = "/R";
        public static final String TSV_R_FILE_SUFFIX = "_R.txt";
        public static final String TSV_R_LIKE_FILE_WITH_URI_SUFFIX = "_tsv_uri.txt";

        public static final String DATAPACKAGE_SUFFIX = "/datapackage.json";

        public static final String CSV_DATA_SUFFIX = ".csv";

        public static final String TURTLE_SUFFIX = "_ttl.txt";

        public static final String HTML_FILE_SUFFIX = ".html";
        public static final String API_FILE_SUFFIX = "_api.html";
        public static final String JSON_FILE_SUFFIX = "_rdf.json";
        public static final String RDF_XML_SUFFIX = "_rdf.xml";
        public static final String UPDATE_INFO_FILE_SUFFIX = "_updateinfo.rss";
        public static final String KML_FILE_SUFFIX = "_geo.kml";
        /**
         * TEXT_EXTENSION and EXCEL_EXTENSION hold the same strings as USER_SUFFIX and
         * USER_EXCEL_SUFFIX.
         */
        public static final String TEXT_EXTENSION = ".txt";
        public static final String EXCEL_EXTENSION = ".xls";
    }

    public static final class QueryWord {
        public static final String DELETE = "D";
    }

    /**
     * Keys and status values for JSON responses; pairing RESULT_STATUS with SUCCESS gives the pair
     * status: success.
     */
    public static final class Json {
        public static final String RESULT_STATUS = "status";
        public static final String RESULT_JSON = "json";
        public static final String SUCCESS = "success";
        public static final String ERROR = "error";
        public static final String MESSAGE = "msg";
    }

    public static final class Seperator {
        public static final String COMMA = ",";
        public static final String AMP = "&";
        public static final String EQUAL = "=";

        public static final String SLASH = "/";
        public static final String HASH = "#";
        public static final String NEW_LINE = "\n";
        public static final String DOT = ".";
        public static final String UNDERSCORE= "_";
    }

    public static final class NumberFormatPattern {
        /**
         * In DecimalFormat syntax, this allows at most one fraction digit: 2.46 formats as 2.5 and
         * 3.0 as 3.
         */
        public static final String ONE_DECIMAL = "#.#";
    }

    public static final class Cookie {
        public static final String COOKIE_LOGIN_USER_PARAM = "cookie_login_user_param";
    }
}
