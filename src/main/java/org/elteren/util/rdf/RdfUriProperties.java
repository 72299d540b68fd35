/*
 * Loads the rdfUri properties file for the preferred language and turns each group of keys sharing
 * a prefix into one RdfUriProperty. The properties are kept sorted by id. They are exposed as a
 * list, as a JSON array, or looked up by URL. The constructor must run init before initList,
 * because building the list reads the loaded config.
 */
package org.elteren.util.rdf;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.log4j.Logger;
import org.elteren.entity.support.LinkActionContext;
import org.elteren.service.entity.type.Language;
import org.elteren.util.ServletUtil;

public final class RdfUriProperties {

    private static final Logger LOGGER = Logger.getLogger(RdfUriProperties.class);

    private static final String RDF_FILE_PHRASE = "rdfUri.properties";

    private PropertiesConfiguration config;

    private List<RdfUriProperty> propertyList;

    /**
     * Any exception while loading is logged. propertyList then stays null: getPropertyList
     * returns null, and getJsonArray and getPropertyByUri throw NullPointerException.
     */
    public RdfUriProperties(){
        try {
            init();
            initList();
        } catch (Exception e) {
            LOGGER.error("Failed to load rdf uri properties", e);
        }
    }

    /**
     * Builds the file name as the language code plus ".rdfUri.properties". If that file is absent
     * it switches to the default language's file without checking it exists, so a missing default
     * makes load throw into the constructor's catch.
     */
    private void init() throws Exception {

        Language language = LinkActionContext.getPreferedLanguage();
        String fileName = language.getCode() + "." + RDF_FILE_PHRASE;
        String path = ServletUtil.getRealPath() + "/WEB-INF/config/rdfproperty/" + fileName;
        File file = new File(path);

        if (!file.exists()) {
            path = ServletUtil.getRealPath() + "/WEB-INF/config/rdfproperty/" + Language.getDefault().getCode() + "." + RDF_FILE_PHRASE;
            file = new File(path);
        }

        LOGGER.debug("Uri property file path : " + path);

        config = new PropertiesConfiguration();
        // Set before load so non-ASCII values are decoded as UTF-8.
        config.setEncoding("UTF-8");
        config.setFile(file);
        config.load();

    }

    private void initList() {
        propertyList = getRdfUriPropertyList();
        // Sorts by id ascending, since prefixes come from a HashSet in no defined order. Comparing
        // explicitly avoids the overflow that subtracting ids could cause.
        Collections.sort(propertyList, new Comparator<RdfUriProperty>() {
            @Override
            public int compare(RdfUriProperty o1, RdfUriProperty o2) {
                int id1 = o1.getId(), id2 = o2.getId();
                if (id1 > id2) {
                    return 1;
                } else if (id1 < id2) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    // キーの最後の"."までを接頭辞として重複なく集める
    private List<String> getPrefixList() {
        Iterator<?> itr = config.getKeys();
        Set<String> prefixSet = new HashSet<String>();
        while (itr.hasNext()) {
            String key = (String)itr.next();
            if (key != null) {
                // For "p1.name" endIndex is 3, giving prefix "p1."; a key with no dot yields the
                // empty prefix, whose fields are then read as plain "id", "name" and so on.
                int endIndex = key.lastIndexOf(".") + 1;
                prefixSet.add(key.substring(0, endIndex));
            }
        }
        return new ArrayList<String>(prefixSet);
    }

    private List<RdfUriProperty> getRdfUriPropertyList() {
        List<String> prefixList = getPrefixList();
        List<RdfUriProperty> propList = new ArrayList<RdfUriProperty>();
        for (String prefix : prefixList) {
            RdfUriProperty prop = new RdfUriProperty();
            // getInt has no default here, so a prefix lacking an id or hasLang value throws. That
            // aborts the whole list and leaves propertyList null.
            prop.setId(config.getInt(prefix + RdfKey.ID.getKey()));
            prop.setName(config.getString(prefix + RdfKey.NAME.getKey()));
            prop.setUrl(config.getString(prefix + RdfKey.URL.getKey()));
            prop.setDescription(config.getString(prefix + RdfKey.DESCRIPTION.getKey()));
            prop.setHasLang(config.getInt(prefix + RdfKey.HAS_LANG.getKey()));
            prop.setDataType(config.getString(prefix + RdfKey.DATA_TYPE.getKey()));
            propList.add(prop);
        }
        return propList;
    }

    /**
     * Hands out the internal list itself, so changes made by a caller show up in later JSON and
     * lookups.
     */
    public List<RdfUriProperty> getPropertyList() {
        return propertyList;
    }

    /**
     * Field names come from RdfKey, matching the property suffixes, and entries keep the id order.
     */
    public JSONArray getJsonArray() {
        JSONArray array = new JSONArray();
        for (RdfUriProperty prop : propertyList) {
            JSONObject obj = new JSONObject();
            obj.put(RdfKey.ID.getKey(), prop.getId());
            obj.put(RdfKey.NAME.getKey(), prop.getName());
            obj.put(RdfKey.URL.getKey(), prop.getUrl());
            obj.put(RdfKey.DESCRIPTION.getKey(), prop.getDescription());
            obj.put(RdfKey.HAS_LANG.getKey(), prop.getHasLang());
            obj.put(RdfKey.DATA_TYPE.getKey(), prop.getDataType());
            array.add(obj);
        }
        return array;
    }

    /**
     * Returns the first entry, in id order, whose url equals uri, or null if none does. Every
     * entry needs a url value, since getUrl is dereferenced directly.
     */
    public RdfUriProperty getPropertyByUri(String uri) {
        for (RdfUriProperty prop : propertyList) {
            if (prop.getUrl().equals(uri)) {
                return prop;
            }
        }
        return null;
    }

}
