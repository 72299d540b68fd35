/*
 * Prefecture-level area result: the shared area fields plus the id of the region it belongs to.
 */
package org.elteren.entity.result.citydata;

/**
 * CD prefecture result.
 */
public class CdPrefecture extends AbstractCdArea<CdPrefecture> {

	private int regionId;

	public int getRegionId() {
		return regionId;
	}

	public void setRegionId(int regionId) {
		this.regionId = regionId;
	}
}
