/*
 * Adds a YouTube video id to the multiple-property entry, which LinkRdfFileProperty fills from
 * each split URL.
 */
package org.elteren.entity.result;

public class LinkRdfFileMultipleVideoProperty extends LinkRdfFileMultipleProperty {
    private String youTubeVideoId;

    public String getYouTubeVideoId() {
        return youTubeVideoId;
    }

    public void setYouTubeVideoId(String youTubeVideoId) {
        this.youTubeVideoId = youTubeVideoId;
    }
}
