/*
 * Wraps one RDF property, its decoded URI and its object values, and derives display text, URL
 * kinds and per-URL entries from them. getObjectValue picks one object's value and stores it in
 * the value field. isUrl, isImageUrl, isYouTubeVideo, the list builders and
 * getShortenObjectValue() all read that field, so getObjectValue must run first or they see null
 * or an older value. Values are split on spaces into entries carrying shortened text, original
 * text and type, with video entries also holding the id captured by the YouTube pattern.
 */
package org.elteren.entity.result;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.elteren.common.util.LinkCommonUrlUtils;

public class LinkRdfFileProperty {
    private String propertyUri;
    private List<LinkRdfFilePropertyObject> propertyObjects;
    private String value;

    /**
     * Group 1 captures the 10 to 12 characters, other than '/' or '&', that follow one of the
     * listed YouTube path forms.
     */
    private final String youTubeUrlRegx = "(?:youtu\\.be\\/|youtube\\.com(?:\\/embed\\/|\\/v\\/|\\/watch\\?v=|\\/user\\/\\S+|\\/ytscreeningroom\\?v=|\\/sandalsResorts#\\w\\/\\w\\/.*\\/))([^\\/&]{10,12})";
    /**
     * Matches an http or https URL with a dotted host and a path ending in an image extension
     * written all lower or all upper case.
     */
    private final String imageUrlRegx =
            "(?:https?:\\/\\/(?:[\\w\\-]+\\.)+[\\w]{2,6}(?:\\/[^/#?]+)+\\.(?:jpg|jpeg|gif|png|JPG|JPEG|GIF|PNG)[\\s+]?)+";


    public String getPropertyUri() {
        return propertyUri;
    }

    public void setPropertyUri(String propertyUri) throws UnsupportedEncodingException {
        this.propertyUri = URLDecoder.decode(propertyUri, "UTF-8");
    }

    public List<LinkRdfFilePropertyObject> getPropertyObjects() {
        return propertyObjects;
    }

    public void setPropertyObjects(List<LinkRdfFilePropertyObject> propertyObjects) {
        this.propertyObjects = propertyObjects;
    }

    /**
     * One object gives its value; with several, the first whose lang is "en" (any case) wins and
     * stops the loop, otherwise the last non-null object's value remains; e.g. [ja:"A", en:"B",
     * fr:"C"] gives "B", [ja:"A", fr:"C"] gives "C". A null or empty list leaves the field
     * unchanged.
     */
    public String getObjectValue() {
        if (propertyObjects != null && propertyObjects.size() == 1) {
            this.value = propertyObjects.get(0).getValue();
        } else if (propertyObjects != null && propertyObjects.size() > 0) {
            String lang = "en"; // fixing now English
            for (LinkRdfFilePropertyObject propObj : propertyObjects) {
                if (propObj != null && StringUtils.isNotBlank(propObj.getLang()) &&
                        propObj.getLang().equalsIgnoreCase(lang)) {
                    this.value = propObj.getValue();
                    break;
                } else if (propObj != null) {
                    this.value = propObj.getValue();
                }
            }
        }

        return this.value;
    }

    public String getPropertyIdentifier() {
        if (StringUtils.isNotBlank(propertyUri)) {
            String[] parts = propertyUri.split("#");
            if (parts.length > 1) {
                return parts[parts.length - 1];
            }
        }
        return null;
    }

    public String getDecodedPropertyIdentifier() throws UnsupportedEncodingException {
        String identifier = getPropertyIdentifier();
        if (StringUtils.isNotBlank(identifier)) {
            identifier = URLDecoder.decode(identifier, "UTF-8");
            return identifier;
        }

        return null;
    }

    public boolean isUrl() {
        if (StringUtils.isNotBlank(this.value)) {
            return LinkCommonUrlUtils.isValidUrl(this.value);
        }
        return false;
    }

    /**
     * True when the value is a URL and any space-separated token contains an image URL, or when
     * the property URI is one of the two known image properties.
     */
    public boolean isImageUrl() {
        if (isUrl() && (isMatchFound(this.value, imageUrlRegx) ||
                isContainingImageProperty(this.propertyUri))) {
            return true;
        }
        return false;
    }

    public boolean isYouTubeVideo() {
        if (isUrl() && isMatchFound(this.value, youTubeUrlRegx)) {
            return true;
        }
        return false;
    }

    /**
     * Returns null rather than an empty list when the value is blank.
     */
    public List<LinkRdfFileMultipleProperty> getImageUrlList() throws UnsupportedEncodingException {
        String[] urls = getSplitedValues();
        List<LinkRdfFileMultipleProperty> props =
                getMultiplePropValues(urls, LinkRdfFileMultipleProperty.PropertyType.IMAGE);

        return props;
    }

    public List<LinkRdfFileMultipleVideoProperty> getYouTubeUrlList() throws UnsupportedEncodingException {
        String[] urls = getSplitedValues();
        List<LinkRdfFileMultipleVideoProperty> props =
                getMultiplePropVideoValues(urls, LinkRdfFileMultipleProperty.PropertyType.VIDEO);

        return props;
    }

    /**
     * Uses find, so the id may come from anywhere in the string; returns null for empty input or
     * no match.
     */
    public String getYouTubeVideoId(String youTubeSingleUrl) {
        String videoId = null;
        if (StringUtils.isNotEmpty(youTubeSingleUrl)) {
            Pattern pattern = Pattern.compile(youTubeUrlRegx);
            Matcher m = pattern.matcher(youTubeSingleUrl);
            if (m.find()) {
                videoId = m.group(1);
            }
        }
        return videoId;
    }

    public String getShortenUrl() throws UnsupportedEncodingException {
        return getShortenUrl(this.value);
    }

    private List<LinkRdfFileMultipleProperty> getMultiplePropValues(String values[],
                                                              LinkRdfFileMultipleProperty.PropertyType type) throws UnsupportedEncodingException {
        List<LinkRdfFileMultipleProperty> props = null;
        if (values != null && values.length > 0) {
            props = new ArrayList<LinkRdfFileMultipleProperty>();
            LinkRdfFileMultipleProperty prop = null;
            for(String value : values) {
                prop = new LinkRdfFileMultipleProperty();
                prop.setModifiedValue(getShortenObjectValue(value));
                prop.setOriginalValue(value);
                prop.setType(type);
                props.add(prop);
            }
        }
        return props;
    }

    private List<LinkRdfFileMultipleVideoProperty> getMultiplePropVideoValues(String values[],
                                                                    LinkRdfFileMultipleProperty.PropertyType type) throws UnsupportedEncodingException {
        List<LinkRdfFileMultipleVideoProperty> props = null;
        if (values != null && values.length > 0) {
            props = new ArrayList<LinkRdfFileMultipleVideoProperty>();
            LinkRdfFileMultipleVideoProperty prop = null;
            for(String value : values) {
                prop = new LinkRdfFileMultipleVideoProperty();
                prop.setModifiedValue(getShortenObjectValue(value));
                prop.setOriginalValue(value);
                prop.setType(type);
                prop.setYouTubeVideoId(getYouTubeVideoId(value));
                props.add(prop);
            }
        }
        return props;
    }

    /**
     * Splits on single spaces; a value without spaces gives a one-element array, and a blank value
     * gives null.
     */
    private String[] getSplitedValues() {
        if (StringUtils.isNotBlank(this.value)) {
            String vals[] = this.value.split(" ");
            if (vals != null && vals.length == 0) {
                vals = this.value.split("\\|");
            }
            return vals;
        }
        return null;
    }

    private boolean isContainingImageProperty(String prop) {
        return ("http://ogp.me/ns#image".equals(prop) ||
                "http://schema.org/image".equals(prop));
    }

    /**
     * True when any space-separated token contains a match (find, not a full match); once true,
     * the remaining tokens are not searched.
     */
    private boolean isMatchFound(String propValue, String regX) {
        boolean matches = false;

        if (StringUtils.isNotBlank(propValue)) {
            String urls[] = propValue.trim().split(" ");
            Pattern patt = Pattern.compile(regX);
            for (int index = 0; index < urls.length; index++) {
                String url = urls[index];
                Matcher matcher = patt.matcher(url);
                matches = matches || matcher.find();
            }
        }
        return matches;
    }

    private String getShortenUrl(String url) throws UnsupportedEncodingException {
        if (StringUtils.isNotBlank(url) && LinkCommonUrlUtils.isValidUrl(url)) {
            url = URLDecoder.decode(url, "UTF-8");
            String[] urlComps = url.split("/");
            if (urlComps.length > 3) {
                String shortenUrl = url.split(":")[0] + "://.../" + urlComps[urlComps.length - 1];
                return shortenUrl;
            }
        }
        return url;
    }

    private String getShortenUrlForProperty(String url) throws UnsupportedEncodingException {
        if (StringUtils.isNotBlank(url) && LinkCommonUrlUtils.isValidUrl(url)) {
            url = URLDecoder.decode(url, "UTF-8");
            String[] urlComps = url.split("/");
            if (urlComps.length > 3) {
                String shortenUrl = urlComps[urlComps.length - 1];
                return shortenUrl;
            }
        }
        return url;
    }

    /**
     * Prefers the decoded '#' fragment; only when that is blank and the URI is a valid URL does it
     * fall back to the last path segment.
     */
    public String getShortenProperty() throws UnsupportedEncodingException {
        String shortenValue = getDecodedPropertyIdentifier();
        if (StringUtils.isBlank(shortenValue) && StringUtils.isNotBlank(propertyUri)) {
            if (LinkCommonUrlUtils.isValidUrl(propertyUri)) {
                shortenValue = getShortenUrlForProperty(propertyUri);
            }
        }
        return shortenValue;
    }

    public String getShortenObjectValue() throws UnsupportedEncodingException {
        String objectValue = getShortenObjectValue(this.value);
        return objectValue;
    }

    public String getShortenObjectValue(String value) throws UnsupportedEncodingException {
        String objectValue = null;
        if (StringUtils.isNotBlank(value)) {
            objectValue = URLDecoder.decode(value, "UTF-8");
            String correctedUrl = objectValue.replace(" ", "+");
            if (LinkCommonUrlUtils.isValidUrl(correctedUrl)) {
                objectValue = getShortenUrl(correctedUrl);
            }
        }
        return objectValue;
    }

    /**
     * Prints whether a URL containing a space is valid, then the shortened form of the same URL
     * with '+' in place of the space.
     */
    public static void main(String args[]) {
        LinkRdfFileProperty prop = new LinkRdfFileProperty();
        try {
            boolean out = LinkCommonUrlUtils.isValidUrl(
                    "http://2.bp.blogspot.com/-Cq5LNp6bfbU/Ti6sHwHA6EI/AAAAAAAABvU/YuzHH2U3NRM/s1600/fireworks 112.gif");
            System.out.println(out);
            String val = prop.getShortenUrl(
                    "http://2.bp.blogspot.com/-Cq5LNp6bfbU/Ti6sHwHA6EI/AAAAAAAABvU/YuzHH2U3NRM/s1600/fireworks+112.gif");
            System.out.println(val);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
