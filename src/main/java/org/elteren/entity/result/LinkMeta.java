package org.elteren.entity.result;

import org.apache.commons.lang3.StringUtils;

public class LinkMeta {
	/** Graph image file name */
	public static final String GRAPH_IMAGE_FILE_NAME = "graph.png";

	/** Graph image coordinate map file name */
	public static final String GRAPH_COORDS_MAP_FILE_NAME = "graph.html";

	/** Graph image coordinate map */
	private String graphImageCoordsMap;

	/**
	 * Get graph image file name.
	 * @return graph image file name
	 */
	public String getGraphImageFileName() {
		// Always the fixed constant, regardless of any field.
		return GRAPH_IMAGE_FILE_NAME;
	}

	/**
	 * Is existing graph image coordinate map.
	 * @return is existing graph image coordinate map
	 */
	public boolean isExistGraphImageCoordsMap() {
		// Null, empty or whitespace-only maps count as absent.
		return StringUtils.isNotBlank(graphImageCoordsMap);
	}

	/**
	 * Get graph image coordinate map.
	 * @return graph image coordinate map
	 */
	public String getGraphImageCoordsMap() {
		return graphImageCoordsMap;
	}

	/**
	 * Set graph image coordinate map.
	 * @param graphImageCoordsMap the graph image coordinate map
	 */
	public void setGraphImageCoordsMap(String graphImageCoordsMap) {
		this.graphImageCoordsMap = graphImageCoordsMap;
	}

}
