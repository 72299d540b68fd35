/*
 * Supplies the first line of a relation TSV export: each constant holds a tab-separated column
 * header ending in a newline, which GraphRelationList.toTsv writes before the rows.
 */
package org.elteren.entity.support.api;

public enum GraphRelationHeaderType {
    REUSE("#Work\tWork\tRelation\n"),
    LOADED("#Work\tApplication\tRelation\n"),
    FORK("#Application\tApplication\tRelation\n"),
    RATE_DATA("#User\tWork\tRelation\n"),
    RATE_APP("#User\tApplication\tRelation\n"),
    FOLLOW("#Follower\tFollowee\tRelation\n");

    private String header;

    GraphRelationHeaderType(String header) {
        this.header = header;
    }

    public String getHeader() {
        return header;
    }
}
