/*
 * Names the kinds of graph edge; getName supplies the third TSV column and the fragment after
 * property/graph# in the JSON property URLs.
 */
package org.elteren.entity.support.api;

public enum GraphRelationType {
    REUSE("reuse"),
    LOADED("loaded"),
    FORK("fork"),
    RATE_DATA_LIKE("rate_data_like"),
    RATE_DATA_UNLIKE("rate_data_unlike"),
    RATE_APP_LIKE("rate_app_like"),
    RATE_APP_UNLIKE("rate_app_unlike"),
    FOLLOW("follow");

    private String name;

    GraphRelationType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
