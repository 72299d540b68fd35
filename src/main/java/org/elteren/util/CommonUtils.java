/*
 * Static, stateless helpers for URL checks, stream and file conversion, HTML extraction, date and
 * file-size formatting, reversible string encryption and an authenticated HTTP GET. The fields are
 * constants, so calls share no mutable state. The secret key, HTTP credentials and system URL are
 * read from SystemProperties on each call. Many helpers log failures and return an empty string,
 * empty stream, empty list or false instead of throwing, so callers must treat those values as the
 * error signal. encrypt and decrypt are a pair that share the key lookup and the KEY_POSTFIX
 * marker.
 */
package org.elteren.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.OutputDocument;
import net.htmlparser.jericho.Segment;
import net.htmlparser.jericho.Source;
import net.htmlparser.jericho.StartTag;
import net.htmlparser.jericho.StreamedSource;
import net.htmlparser.jericho.Tag;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.log4j.Logger;
import org.htmlparser.Node;
import org.htmlparser.NodeFilter;
import org.htmlparser.Parser;
import org.htmlparser.filters.TagNameFilter;
import org.htmlparser.util.NodeList;
import org.htmlparser.util.ParserException;
import org.elteren.entity.param.WorkId;
import org.elteren.entity.result.LinkPropertyDescription;
import org.elteren.entity.result.LinkPropertyDescriptionEntry;
import org.elteren.entity.result.LinkPropertyMapping;
import org.elteren.service.entity.type.Language;
import org.elteren.service.util.Utils;

public final class CommonUtils {
    private final static Logger LOGGER = Logger.getLogger(CommonUtils.class);

    private static final String DEFAULT_DATE_FORMAT = "yyyy/MM/dd";

    /**
     * Marker appended to plaintext before encryption. decrypt rejects any result lacking it, so
     * changing it makes every earlier ciphertext decrypt to an empty string.
     */
    private static final String KEY_POSTFIX = ".examplelinkdatasecretkeypostfix";

    /**
     * Ordered from largest to smallest unit: index i stands for 1024 raised to (3 - i), so GB is
     * 1024^3 and byte is 1.
     */
    private final static String[] FILE_SIZE_UNITS_ARRAY = {
        "GB",
        "MB",
        "KB",
        "byte" };

    /**
     * The query is appended directly, so the page URL must not already carry one: a page URL
     * ending in /mypage with app id 123 gives /mypage?sk=app_123.
     */
    public static String facebookTabUrl(String facebookPageUrl, String appId) {
        return facebookPageUrl + "?sk=app_" + appId;
    }

    /**
     * Needs both an http or https prefix and a string java.net.URL accepts. A null argument throws
     * NullPointerException at the prefix check.
     */
    public static boolean isValidUrl(String str) {
        boolean isValid = true;

        if (!(str.startsWith("http://") || str.startsWith("https://"))) {
            isValid = false;
        }

        try {
            new URL(str);
        } catch (final MalformedURLException e) {
            isValid = false;
        }

        return isValid;
    }

    /**
     * Accepts any scheme java.net.URL has a handler for, so ftp and file URLs pass here but fail
     * isValidUrl.
     */
    public static boolean isFormalUrl(String url) {
        try{
            new URL(url);
            return true;
        }catch(MalformedURLException e1){
            return false;
        }
    }


    public static String convertStreamToString(InputStream is) throws IOException {
        return convertStreamToString(is, "\n");
    }

    /**
     * Decodes with the platform default charset and appends the separator after every line, the
     * last included, so lines a and b give a, separator, b, separator. Any line ending in the
     * input is replaced by the separator.
     */
    public static String convertStreamToString(InputStream is, String newlineSeperator) throws IOException {
        final BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        final StringBuilder sb = new StringBuilder();
        String line = null;
        while((line = reader.readLine())!=null) {
            sb.append(line + newlineSeperator);
        }
        is.close();
        return sb.toString();
    }

    public static InputStream convertStringToInputStream(String str){
        return new ByteArrayInputStream(str.getBytes());
    }

    /**
     * Removes the opening body tag with whatever precedes it on the same line (the dot does not
     * cross line breaks), and every closing body tag.
     */
    public static String getHtmlBodyContent(String html) {
        return getHtmlBody(html).replaceAll("(.*<\\s*body[^>]*>)|(<\\s*/\\s*body\\s*\\>+)", "");
    }

    /**
     * Serialises every BODY node the filter finds; a parse failure is logged and yields an empty
     * string.
     */
    public static String getHtmlBody(String html) {
        final Parser parser = Parser.createParser(html, "UTF-8");
        final NodeFilter filter = new TagNameFilter("BODY");
        try {
            final NodeList nodeList = parser.parse(filter);
            return nodeList.toHtml();
        } catch (final ParserException e) {
            LOGGER.error(e.getMessage(), e);
        }
        return "";
    }

    /***************************************************************************
     * @param html
     * @return String html joint of tr tags and inside tags.
     */
    public static String getHtmlTable(String html) {
        // Keeps only TR nodes, dropping the original table element and its attributes, and wraps
        // them in a bare TABLE. A parse error returns an empty string, not an empty table.
        final Parser parser = Parser.createParser(html, "UTF-8");
        final NodeFilter filter = new TagNameFilter("TR");
        try {
            final NodeList nodeList = parser.parse(filter);
            final NodeList resultNodeList = new NodeList();
            for(int i = 0; i < nodeList.size(); i++) {
                final Node node = nodeList.elementAt(i);
                resultNodeList.add(node);
            }
            return "<TABLE>" + resultNodeList.toHtml() + "</TABLE>";
        } catch (final ParserException e) {
            LOGGER.error(e.getMessage(), e);
        }
        return "";
    }

    /***************************************************************************
     * @param is html content's input stream.
     * @param linkPropertyDescriptionEntry <class >LinkPropertyDescriptionEntry</class>
     * @param lang <class >Language</class> work's language.
     * @return String html only table data for overview.
     * @throws IOException
     */
    public static String getHtmlTable(InputStream is, LinkPropertyDescriptionEntry linkPropertyDescriptionEntry, Language lang) throws IOException{
        // Streams segment by segment instead of building a whole document, and each kept segment
        // becomes one output line.
        final List<String> lines = new ArrayList<String>();
        boolean inReadingText = false;
        int rowCount = 0;
        String line = "";
        StreamedSource source = null;

        try {
            source = new StreamedSource(is);
            for(final Segment segment : source) {
                line = null;
                if(segment instanceof Tag) {
                    // After 100 closing tr tags, the next tag ends the scan, so at most 100
                    // complete rows plus trailing text are emitted.
                    if(rowCount >= 100) {
                        break;
                    }
                    inReadingText = false;
                    final Tag tag = (Tag) segment;
                    // Only table, tr, td and a tags are kept; any other tag leaves line null and
                    // is dropped, though text between tags still passes through the else branch.
                    if (tag.getName().equals("table")) {
                        line = tag.toString();
                    }
                    if (tag.getName().equals("tr")) {
                        if (tag instanceof StartTag) {
                            line = tag.toString();
                        } else {
                            line = tag.toString();
                            // Rows are counted on the end tag, so only completed rows count toward
                            // the limit.
                            rowCount++;
                        }
                    }
                    if (tag.getName().equals("td")) {
                        if (tag instanceof StartTag) {
                            line = tag.toString();
                            inReadingText = true;
                        } else {
                            line = tag.toString();
                        }
                    }
                    if (tag.getName().equals("a")) {
                        if (tag instanceof StartTag) {
                            line = tag.toString();
                            inReadingText = true;
                        } else {
                            line = tag.toString();
                        }
                    }
                } else {
                    if(inReadingText) {
                        line = segment.toString();
                    } else {
                        line = segment.toString();
                    }
                }

                if (line != null) {
                    lines.add(line);
                }
            }

        } finally {
            if(source != null){
                source.close();
            }
        }

        // Appended unconditionally so output cut off by the row limit still ends with a closing
        // table tag.
        lines.add("</table>");
        return StringUtils.join(lines,"\n");
    }

    /**
     * Finds td cells of class header whose text is #property and treats the other children of the
     * same row, from index 1 on, as property columns. A cell's property name is the text of its
     * first child element, or the entry's default property URI plus the cell text when it has
     * none. Edits go into an OutputDocument, so the positions addMappingInfo uses stay relative to
     * the unmodified source.
     */
    private static String addPropertyMappingInfo(String srcHtml, LinkPropertyDescriptionEntry linkPropertyDescriptionEntry, Language lang) {
        final Source source = new Source(srcHtml);
        source.fullSequentialParse();
        final OutputDocument outputDocument = new OutputDocument(source);

        final List<Element> list = source.getAllElementsByClass("header");
        for (final Element elm : list) {
            if ("td".equals(elm.getName()) && "#property".equals(elm.getContent().toString().trim())) {
                final List<Element> brother = elm.getParentElement().getChildElements();

                for (int i = 1; i < brother.size(); i++) {
                    final Element currentElm = brother.get(i);
                    String propName = null;
                    if (0 < currentElm.getChildElements().size()) {
                        final Element target = currentElm.getChildElements().get(0);
                        propName = target.getContent().toString().trim();
                    } else {
                        propName = linkPropertyDescriptionEntry.getDefaultPropertyUri() + currentElm.getContent().toString().trim();
                    }
                    addMappingInfo(linkPropertyDescriptionEntry, lang, propName, outputDocument, currentElm);

                }
            }
        }

        return outputDocument.toString();
    }

    /**
     * Only the first description whose property equals propName is used. Each ACCEPT mapping is
     * rendered as description:mapping when a description exists in lang, or as the bare mapping
     * otherwise. For accepted A (description d) and B (none) the loop builds d:A, B, and the
     * substring cuts the trailing comma and space. Nothing is inserted when no mapping is
     * accepted.
     */
    private static void addMappingInfo(LinkPropertyDescriptionEntry entry, Language lang, String propName, OutputDocument outputDocument, Element currentElm) {
        for (final LinkPropertyDescription desc : entry.getDescriptionList()) {
            if (!desc.getProperty().equals(propName)) {
                continue;
            }
            final StringBuilder sb = new StringBuilder();
            for (final LinkPropertyMapping lpm : desc.getMappingList()) {
                if ("ACCEPT".equals(lpm.getStatus())) {
                    final String descForMapping = desc.getDescriptionValueByIdAndLang(lpm.getDescriptionId(), lang);
                    if (descForMapping != null) {
                        sb.append(descForMapping);
                        sb.append(":");
                    }
                    sb.append(lpm.getMapping());
                    sb.append(", ");
                }
            }
            if (sb.length() != 0) {
                outputDocument.insert(currentElm.getEnd() - 10, getMappingImgTag(sb.substring(0, sb.length() - 2)));
            }
            break;
        }
    }

    private static String getMappingImgTag(String message) {
        return "<img src=\"" + ServletUtil.getContextPath() + "/img/tooltip.png\" title=\""
                + message + "\"/>";
    }

    public static String getDateStringByDate(Date date) {
        if(date == null) {
            return "";
        }

        // This is the package's own DateFormat, not java.text.DateFormat, which is why
        // getDateFormat spells the latter out in full.
        final DateFormat df = new DateFormat(DEFAULT_DATE_FORMAT);
        return df.format(date);
    }

    /***************************************************************************
     * @param total
     * @param itemsPerPage
     * @return int 
     */
    public static int getMaxPage(int total, int itemsPerPage) {
        // Ceiling division: 25 items at 10 per page leave remainder 5, so 2 + 1 = 3 pages; 20
        // gives 2; 0 gives 0. itemsPerPage must be nonzero or the modulo throws
        // ArithmeticException.
        if(total % itemsPerPage == 0) {
            return total / itemsPerPage;
        } else {
            return total / itemsPerPage + 1; 
        }
    }

    /**
     * @param date
     * @return date in Japanese full date style.
     */
    public static String getJapaneseDate(Date date) {
        return getDateFormat(date, java.text.DateFormat.FULL, Locale.JAPAN);
    }

    /**
     * @param date
     * @param style
     * @param locale
     * @return Date's formated String.
     */
    public static String getDateFormat(Date date, int style, Locale locale) {
        // A new formatter is built per call because java.text.DateFormat instances are not
        // thread-safe.
        final java.text.DateFormat df = java.text.DateFormat.getDateInstance(style, locale);
        return df.format(date);
    }

    /**
     * Show file size information such as GB/MB/KB/byte.
     * @param pattern
     * @param fileSize
     * @return just format of long.
     */
    public static String getFileSizeInformat(String pattern, long fileSize) {

        final int kb = 1024;
        final int under = 100;

        double value = 0;
        int index = 0;
        // j starts at 1024^3 and is divided by 1024 after each pass, matching the unit at index i.
        // The loop stops at the first unit fileSize reaches. value is the size in that unit,
        // truncated (not rounded) to two decimals. For 1536: GB and MB are passed, then at KB
        // value = floor(153600 / 1024) / 100 = 1.5 and the loop breaks. Sizes under 1024 end at
        // byte with j = 1.
        int j = (int) Math.pow(kb, FILE_SIZE_UNITS_ARRAY.length - 1);
        for (int i = 0; i < FILE_SIZE_UNITS_ARRAY.length; i++, j /= kb) {
            index = i;
            value = Math.floor((double) (fileSize * under) / j) / under;

            if (fileSize >= j) {
                break;
            }
        }

        String val = "0";
        // Zero skips the formatter and gives 0byte, since the loop ran to the last unit. With
        // pattern 0.##, 1536 gives 1.5KB.
        if (fileSize != 0) {
            final DecimalFormat myFormatter = new DecimalFormat(pattern);
            val = myFormatter.format(value);
        }
        return val + FILE_SIZE_UNITS_ARRAY[index];
    }

    /**
     * @param pattern
     * @param value
     * @return double numver
     */
    public static double getNumberFormat(String pattern, double value) {
        // Rounds by formatting and parsing back: pattern 0.0 turns 3.14159 into the text 3.1 and
        // then the double 3.1. DecimalFormat rounds HALF_EVEN by default.
        final DecimalFormat df = new DecimalFormat(pattern);
        return Double.parseDouble(df.format(value));
    }

    /***************************************************************************
     * @param txt
     * @return String encrypt form of txt argument
     */
    public static String encrypt(String txt) {
        // decrypt(String) reads the same key, so the two round-trip only while that configured key
        // is unchanged.
        final String key = SystemProperties.getInstance().getSecretKey();
        return encrypt(txt, key);
    }

    public static String encrypt(String txt, String key) {
        // Blank or whitespace-only input returns an empty string, the same value a crypto failure
        // leaves.
        if (StringUtils.isBlank(txt)) {
            return "";
        }

        txt = txt + KEY_POSTFIX;
        String result = "";

        try {
            // Key bytes use the platform default charset. The bare algorithm name takes the
            // provider's default mode and padding, which decrypt must match by requesting the same
            // name.
            final SecretKeySpec sksSpec = new SecretKeySpec(key.getBytes(), "Blowfish");
            final Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.ENCRYPT_MODE, sksSpec);

            final byte[] encrypted = cipher.doFinal(txt.getBytes());
            // Lowercase hex, two characters per byte, is the form decrypt decodes.
            result = Hex.encodeHexString(encrypted);
        } catch(InvalidKeyException e) {
            LOGGER.error(e.getMessage(), e);
        } catch(NoSuchAlgorithmException e) {
            LOGGER.error(e.getMessage(), e);
        } catch(NoSuchPaddingException e) {
            LOGGER.error(e.getMessage(), e);
        } catch(IllegalBlockSizeException e) {
            LOGGER.error(e.getMessage(), e);
        } catch(BadPaddingException e) {
            LOGGER.error(e.getMessage(), e);
        }

        return result;
    }

    /***************************************************************************
     * @param txt
     * @return String decrypted form of txt argument
     */
    public static String decrypt(String txt) {
        final String key = SystemProperties.getInstance().getSecretKey();
        return decrypt(txt, key);
    }

    public static String decrypt(String txt, String key) {
        if (StringUtils.isBlank(txt)) {
            return "";
        }
        String result = "";
        byte[] encrypted = null;
        try {
            // Odd-length or non-hex text raises DecoderException, which is logged and leaves the
            // result empty.
            encrypted = Hex.decodeHex(txt.toCharArray());

            final SecretKeySpec sksSpec = new SecretKeySpec(key.getBytes(), "Blowfish");
            final Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, sksSpec);

            final byte[] decrypted = cipher.doFinal(encrypted);
            result = new String(decrypted);

            // Bytes from a wrong key that still pass the padding check lack the marker and become
            // empty. Otherwise every occurrence of the marker is removed.
            if (result.contains(KEY_POSTFIX)) {
                result = result.replace(KEY_POSTFIX, "");
            } else {
                result = "";
            }
        } catch (final DecoderException e1) {
            LOGGER.error(e1.getMessage(), e1);
        } catch(InvalidKeyException e) {
            LOGGER.error(e.getMessage(), e);
        } catch(NoSuchAlgorithmException e) {
            LOGGER.error(e.getMessage(), e);
        } catch(NoSuchPaddingException e) {
            LOGGER.error(e.getMessage(), e);
        } catch(IllegalBlockSizeException e) {
            LOGGER.error(e.getMessage(), e);
        } catch(BadPaddingException e) {
            LOGGER.error(e.getMessage(), e);
        }

        return result;
    }

    /**
     * @param inputStream
     * @return
     */
    public static List<String> getContentListByStream(InputStream inputStream) {
        // A null stream gives an empty list. Lines are read as UTF-8 without terminators. An
        // IOException mid-read is logged, and the lines read so far are returned. The stream is
        // closed here either way.
        final List<String> result = new ArrayList<String>();

        BufferedReader br = null;

        if (inputStream == null) {
            return result;
        }

        try {
            br = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));
            String line = null;
            while((line = br.readLine()) != null) {
                result.add(line);
            }
        } catch(final IOException e) {
            LOGGER.error(e.getMessage(), e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch(final IOException e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch(final IOException e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
        }
        return result;
    }

    /**
     * @param inputStream
     * @return
     */
    public static String getContentByStream(InputStream inputStream) {
        // Unlike convertStreamToString, reads UTF-8 and puts no newline after the last line.
        return StringUtils.join(getContentListByStream(inputStream), "\n");
    }

    public static String getEncodeValue(String value) {
        String result = "";
        if(StringUtils.isBlank(value)) {
            return result;
        }
        try {
            // Form encoding: a space becomes + and & becomes %26, so a b&c gives a+b%26c.
            result = URLEncoder.encode(value, "UTF-8");
        } catch (final UnsupportedEncodingException e) {
            LOGGER.error(e.getMessage(), e);
        }
        return result;
    }

    /**
     * @param file
     * @return
     */
    public static InputStream getStreamByFile(File file) {
        // Null or unopenable files give an empty stream instead of null, so callers can always
        // read and close the result. An opened FileInputStream must be closed by the caller.
        if (file == null) {
            return new ByteArrayInputStream(new byte[0]);
        }

        try {
            return new FileInputStream(file);
        } catch(final IOException e) {
            LOGGER.error(e.getMessage(), e);
        }

        return new ByteArrayInputStream(new byte[0]);
    }

    /**
     * @param file
     * @return
     */
    public static boolean createNewFile(File file) {
        // Returns true for any existing path, directories included. Parent directories are created
        // first. mkdirs' result is unchecked, so a failure there surfaces as the IOException from
        // createNewFile. A false return from createNewFile, when the file appeared meanwhile,
        // still counts as success.
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return true;
        }
        final File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            file.createNewFile();
            return true;
        } catch(final IOException e) {
            LOGGER.error(e.getMessage(), e);
        }
        return false;
    }

    /**
     * @param srcFile
     * @param dstFile
     */
    public static boolean copyFile(File srcFile, File dstFile) {
        // srcFile must be non-null. The destination is created first, then FileUtils.copyFile
        // overwrites it.
        if(!srcFile.exists()) {
            return false;
        }
        if (createNewFile(dstFile)) {
            try {
                FileUtils.copyFile(srcFile, dstFile);
                return true;
            } catch (final IOException e) {
                LOGGER.error(e.getMessage(), e);
            }
        }

        return false;
    }

    public static String removeExtention(String name) {
        return Utils.removeWorkFileExtention(name);
    }

    /***************************************************************************
     * @param name
     * @return String extension string of name argument (file name).
     */
    public static String getExtention(String name) {
        // The extension keeps its dot and comes from the last period: archive.tar.gz gives .gz,
        // README gives an empty string.
        final int lastPeriodPos = name.lastIndexOf(".");

        if (lastPeriodPos >= 0) {
            return name.substring(lastPeriodPos);
        }

        return "";
    }

    /**
     * @param strVal
     * @return String "+" change to " ".
     */
    public static String getDecodedValue(String strVal) {
        String result = "";
        try {
            // Turns + into a space and %xx escapes into UTF-8 characters. A malformed escape such
            // as a lone % throws IllegalArgumentException, which is not caught.
            result = URLDecoder.decode(strVal, "UTF-8");
        } catch(final UnsupportedEncodingException e) {
            LOGGER.error(e.getMessage(), e);
        }

        return result;
    }

    /**
     * @return host name of the local machine.
     */
    public static String getHostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (final UnknownHostException e) {
            LOGGER.error(e.getMessage(), e);
            // Rethrown as an unchecked AssertionError, so getConfigFilePath fails outright when
            // the host cannot be resolved.
            throw new java.lang.AssertionError(e);
        }
    }

    public static String getConfigFilePath(String dir, String prefix, String extention) {
        // On Windows the token windows replaces the host name and no lookup happens. Elsewhere dir
        // conf, prefix app and extension properties on host web01 give conf/app.web01.properties.
        if (SystemUtils.IS_OS_WINDOWS) {
            return dir + "/" + prefix + ".windows" + "." + extention;
        }

        final String hostname = getHostName();
        return dir + "/" + prefix + "." + hostname + "." + extention;
    }

    /**
     * @param mainString
     * @param str
     * @return boolean return true, if str is not empty and mainString.contains(str).
     */
    public static boolean isSubString(String mainString, String str) {
        // Null or whitespace-only arguments give false rather than throwing, even when a
        // whitespace str occurs in mainString.
        return (StringUtils.isNotBlank(mainString) && StringUtils.isNotBlank(str) && mainString.contains(str));
    }

    /**
     * Write inputStream to file.
     * @param file
     * @param is inputStream
     */
    public static void writeToFile(File file, InputStream is) {
        // Nothing is written if the file cannot be created. FileOutputStream truncates existing
        // content, data is copied in 1024-byte chunks, and the input stream is closed in finally.
        if (createNewFile(file)) {
            final byte[] buf = new byte[1024];
            try (final FileOutputStream os = new FileOutputStream(file)) {
                int len;
                while ((len = is.read(buf)) > 0) {
                    os.write(buf, 0, len);
                }
            } catch (final IOException e) {
                LOGGER.error(e.getMessage(), e);
            } finally {
                try {
                    is.close();
                } catch (final IOException e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
        }
    }

    public static HttpResponse executeHttpCommand(String url) throws ClientProtocolException, IOException {
        // A new client per call registers the configured credentials for any host, port and realm.
        // The response comes back with its entity unread for the caller to consume.
        final DefaultHttpClient client = new DefaultHttpClient();

        final String userName = SystemProperties.getInstance().getHttpCredentialUsername();
        final String pwd = SystemProperties.getInstance().getHttpCredentialPassword();
        client.getCredentialsProvider().setCredentials(new AuthScope(AuthScope.ANY), new UsernamePasswordCredentials(userName, pwd));
        final HttpGet request = new HttpGet(url);
        final HttpResponse response = client.execute(request);
        return response;
    }

    public static String getLinkDataWorkUrl(long workId) {
        String url = "";

        final WorkId workIdObj = new WorkId(workId);

        if (workIdObj != null) {
            // The system URL is joined directly, so it must end with a slash for work/ to form a
            // path segment.
            url = SystemProperties.getInstance().getSystemUrl() + "work/" + workIdObj.getFormalId();// set Work URL
        }
        return url;
    }
}
