/*
 * Collects graph edges and renders them either as tab-separated text or as a JSON object. add
 * skips an edge already in the list by equals, so both outputs show each distinct edge once. toTsv
 * sorts the shared list in place, then writes the chosen header and one from, to, type row per
 * edge. toJson groups edges by source node and then by relation type, and getJson turns that
 * nesting into JSON keyed by node URL and property URL.
 */
package org.elteren.entity.support.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.elteren.util.SystemProperties;

/**
 * Generate download selected data of Relation Graph.
 * <p/>
 * example)
 * <p/>
 * #Work	Work	Relation
 * ID1	ID2   reuse
 * ID2	ID3   reuse
 */
public class GraphRelationList {

    private static final String TAB = "\t";
    private static final String NEW_LINE = "\n";
    private static final String JSON_KEY_URI = "uri";
    private static final String JSON_KEY_TYPE = "type";
    private static final String JSON_KEY_VALUE = "value";

    private List<GraphRelation> list = new ArrayList<GraphRelation>();

    /**
     * Add Graph's relationship.
     *
     * @param graphRelation Graph's relationship
     */
    public void add(GraphRelation graphRelation) {
        // The duplicate check is a linear scan of the list, so adding n edges costs on the order
        // of n squared comparisons.
        if (!list.contains(graphRelation)) {
            list.add(graphRelation);
        }
    }

    /**
     * Generate TSV based on the Relation information.
     * <p/>
     * Sort the list before generating TSV.
     */
    public String toTsv(GraphRelationHeaderType relationHeader) {
        StringBuilder sb = new StringBuilder();
        // Sorting reorders the stored list itself, so a later toJson call also walks the edges in
        // sorted order.
        Collections.sort(list);
        // The header already ends in a newline, so the first row starts on its own line; an empty
        // list yields just the header.
        sb.append(relationHeader.getHeader());
        for (GraphRelation graphRelation : list) {
            sb.append(getTsvRelation(graphRelation));
            sb.append(NEW_LINE);
        }
        return sb.toString();
    }

    public String toJson(String domain) {
        // Nested map from source node to relation type to target nodes; for example, edges A reuse
        // B and A reuse C become A -> {reuse: [B, C]}, merged through Node's equals and hashCode.
        Map<Node, Map<GraphRelationType, List<Node>>> map = new HashMap<Node, Map<GraphRelationType, List<Node>>>();
        for (GraphRelation graphRelation : list) {
            Node key = graphRelation.getFrom();
            if (map.containsKey(key)) {
                if (map.get(key).containsKey(graphRelation.getType())) {
                    map.get(key).get(graphRelation.getType()).add(graphRelation.getTo());
                } else {
                    List<Node> toList = new ArrayList<Node>();
                    toList.add(graphRelation.getTo());
                    map.get(key).put(graphRelation.getType(), toList);
                }
            } else {
                List<Node> toList = new ArrayList<Node>();
                toList.add(graphRelation.getTo());
                Map<GraphRelationType, List<Node>> toMap = new HashMap<GraphRelationType, List<Node>>();
                toMap.put(graphRelation.getType(), toList);
                map.put(key, toMap);
            }
        }
        return getJson(map, domain);
    }

    /**
     * Generate a TSV format.
     * #FROM	TO	   Type
     * ID_1	  ID_2  reuse
     */
    private String getTsvRelation(GraphRelation graphRelation) {
        StringBuilder sb = new StringBuilder();
        sb.append(graphRelation.getFrom().getId());
        sb.append(TAB);
        sb.append(graphRelation.getTo().getId());
        sb.append(TAB);
        sb.append(graphRelation.getType().getName());
        return sb.toString();
    }

    private String getJson(Map<Node, Map<GraphRelationType, List<Node>>> map, String domain) {
        JSONObject mainObj = new JSONObject();
        // Both map levels are HashMaps, so the order of nodes and properties in the output follows
        // hashing, not edge order.
        for (Node key : map.keySet()) {
            Map<GraphRelationType, List<Node>> relMap = map.get(key);
            JSONObject propertyObj = new JSONObject();
            for (GraphRelationType type : relMap.keySet()) {
                List<Node> nodeList = relMap.get(type);
                JSONArray array = new JSONArray();
                for (Node node : nodeList) {
                    JSONObject obj = new JSONObject();
                    // Each target becomes an object with "value" set to its URL and "type" set to
                    // "uri", the key constant doubling as the type value.
                    obj.put(JSON_KEY_VALUE, node.getUrl());
                    obj.put(JSON_KEY_TYPE, JSON_KEY_URI);
                    array.add(obj);
                }
                propertyObj.put(getPropertyUrl(type, domain), array);
            }
            mainObj.put(key.getUrl(), propertyObj);
        }
        // Pretty-prints with an indent of four spaces per level.
        return mainObj.toString(4);
    }

    /**
     * Get the URL of a relation type property.
     *
     * @param type   Relation type
     * @param domain Service Domain
     * @return URL of relation type property
     */
    private String getPropertyUrl(GraphRelationType type, String domain) {
        // For FOLLOW this gives the domain's system URL followed directly by
        // property/graph#follow; no separator is inserted between the two parts.
        return SystemProperties.getInstance().getSystemUrl(domain) + "property/graph#" + type.getName();
    }
}
