/*
 * Names the key suffixes shared by rdfUri property entries and the JSON fields built from them.
 */
package org.elteren.util.rdf;

public enum RdfKey {

    ID("id"),
    NAME("name"),
    URL("url"),
    DESCRIPTION("description"),
    HAS_LANG("hasLang"),
    DATA_TYPE("datatype");

    String key;
    RdfKey(String key){
        this.key = key;
    }

    public String getKey() {
        return key;
    }

}
