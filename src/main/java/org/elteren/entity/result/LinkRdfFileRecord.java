/*
 * Holds one RDF subject with its property list, and derives coordinates, a map link and a related
 * app or work id from it. extractCoordinates must run before getGoogleMapUrl, which returns ""
 * until both latitude and longitude are set. setRelatedEntityId classifies the subject URI,
 * testing the app pattern first and then the data pattern (excluding resource URIs with '#'), and
 * stores the id parsed from the captured token. appId and workId stay 0 when nothing matches.
 */
package org.elteren.entity.result;

import java.io.UnsupportedEncodingException;
import java.net.IDN;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.elteren.common.util.LinkCommonUrlUtils;
import org.elteren.entity.param.AppId;
import org.elteren.entity.param.WorkId;

public class LinkRdfFileRecord {
    private String subjectUri;
    private List<LinkRdfFileProperty> propertyList;
    private String longitude;
    private String latitude;
    private String title;
    private long appId = 0L;
    private long workId = 0L;

    /**
     * Group 1 captures a token of "rdf", one digit, "s", one to nine digits and "i", e.g.
     * "rdf1s123i".
     */
    private static final String DATA_URL_PATTERN =
            "^https?://.*linkdata\\.org.*(rdf[0-9]{1}s[0-9]{1,9}i).*";
    /**
     * Same token but followed later by '#'; such resource URIs are excluded from the data-URL
     * case.
     */
    private static final String DATA_RESOURCE_URL_PATTERN =
            "^https?://.*linkdata\\.org.*(rdf[0-9]{1}s[0-9]{1,9}i).*#.*$";
    /**
     * The host part must contain "app" before linkdata.org; group 1 captures a token such as
     * "app1s45i".
     */
    private static final String APP_URL_PATTERN =
            "^https?://.*app.*linkdata\\.org.*(app[0-9]{1}s[0-9]{1,9}i).*";

    private Pattern dataUrlpattern = Pattern.compile(DATA_URL_PATTERN);
    private Pattern dataResourceUrlpattern = Pattern.compile(DATA_RESOURCE_URL_PATTERN);
    private Pattern appUrlpattern = Pattern.compile(APP_URL_PATTERN);

    public String getSubjectUri() {
        return subjectUri;
    }

    public String getDecodedSubjectUri() throws UnsupportedEncodingException {
        return URLDecoder.decode(subjectUri, "UTF-8");
    }

    public void setSubjectUri(String subjectUri) {
        this.subjectUri = subjectUri;
    }

    public List<LinkRdfFileProperty> getPropertyList() {
        return propertyList;
    }

    public void setPropertyList(List<LinkRdfFileProperty> propertyList) {
        this.propertyList = propertyList;
    }

    /**
     * Compares property URIs without regard to case, and the last matching property wins; each
     * property's URI must be non-null, and getObjectValue also stores the value on that property.
     */
    public void extractCoordinates() {
        String longitudePropertyUri = "http://www.w3.org/2003/01/geo/wgs84_pos#long";
        String latitudePropertyUri = "http://www.w3.org/2003/01/geo/wgs84_pos#lat";

        if(propertyList != null && propertyList.size() > 0) {
            Iterator<LinkRdfFileProperty> it = propertyList.iterator();
            LinkRdfFileProperty fileProp = null;
            while(it.hasNext()) {
                fileProp = it.next();

                if (fileProp.getPropertyUri().equalsIgnoreCase(longitudePropertyUri)) {
                    this.longitude = fileProp.getObjectValue();
                } else if (fileProp.getPropertyUri().equalsIgnoreCase(latitudePropertyUri)) {
                    this.latitude = fileProp.getObjectValue();
                }
            }
        }
    }

    public String getGoogleMapUrl() {
        if (StringUtils.isNotBlank(latitude) && StringUtils.isNotBlank(longitude)) {
            String url = "http://www.google.com/maps/?q=" + latitude + "," + longitude;
            return url;
        }

        return "";
    }

    /**
     * Takes the part after the first '#', so "a#b#c" gives "b", unlike LinkRdfFileProperty, which
     * takes the last part.
     */
    public String getDecodedSubjectIdentifier() throws UnsupportedEncodingException {
        String identifier = null;
        if (StringUtils.isNotBlank(subjectUri)) {
            String urlParts[] = subjectUri.split("#");
            if (urlParts.length >= 2) {
                identifier = urlParts[1];
                identifier = URLDecoder.decode(identifier, "UTF-8");
            }
        }
        return identifier;
    }

    public boolean isSubjectIsAppLinkDataUrl() {
        if (isMatchFound(appUrlpattern)) {
            return true;
        }
        return false;
    }

    /**
     * Example: ".../rdf1s5i" gives true, ".../rdf1s5i#x" gives false, because resource URIs are
     * checked first.
     */
    public boolean isSubjectIsLinkDataUrl() {
        if (isMatchFound(dataResourceUrlpattern)) {
            return false;
        }

        if (isMatchFound(dataUrlpattern)) {
            return true;
        }
        return false;
    }

    private boolean isMatchFound(Pattern pattern) {
        if (pattern != null && StringUtils.isNotBlank(subjectUri)) {
            Matcher matcher = pattern.matcher(subjectUri);
            if (matcher.find()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches again because isMatchFound does not keep its matcher; the captured token is passed
     * to AppId.create.
     */
    public void setAppId() {
        if (isSubjectIsAppLinkDataUrl()) {
            Matcher matcher = appUrlpattern.matcher(subjectUri);
            if (matcher.find()) {
                appId = AppId.create(matcher.group(1)).getId();
            }
        }
    }

    public void setWorkId() {
        if (isSubjectIsLinkDataUrl()) {
            Matcher matcher = dataUrlpattern.matcher(subjectUri);
            if (matcher.find()) {
                workId = WorkId.createWorkId(matcher.group(1)).getId();
            }
        }
    }

    /**
     * App URIs are tested first, so a subject matching both patterns only gets an appId.
     */
    public void setRelatedEntityId() {
        if (isSubjectIsAppLinkDataUrl()) {
            setAppId();
        } else if (isSubjectIsLinkDataUrl()) {
            setWorkId();
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public long getWorkId() {
        return workId;
    }

    public void setWorkId(long workId) {
        this.workId = workId;
    }

    /**
     * Prints whether IDN.toASCII applied to a whole URL with a non-ASCII path yields a valid URL.
     */
    public static void main(String [] args) throws UnsupportedEncodingException {
        String value = IDN.toASCII("http://ja.dbpedia.org/resource/勝福寺_(小田原市)");
        System.out.println(LinkCommonUrlUtils.isValidUrl(value));
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
}
