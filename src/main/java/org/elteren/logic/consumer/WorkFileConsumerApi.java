/*
 * Converts work-file data for consumer callers, covering map points from a named file of a work
 * and lists of work files of one type. getMapPointsByWorkIdAndFileName takes placemark nodes from
 * the logic layer and turns each into an ApiMapPoint. Each point gets coordinates, a name and
 * properties read from the rows of its description table. The typed file lookup passes the logic
 * layer's result to the inherited converter.
 */
package org.elteren.logic.consumer;

import java.util.ArrayList;
import java.util.List;

import org.elteren.common.api.entity.ApiMapPoint;
import org.elteren.common.api.entity.ApiMapPointProperty;
import org.elteren.common.api.entity.ApiWorkFile;
import org.elteren.entity.result.LinkWorkFile;
import org.elteren.logic.consumer.api.WorkFileConsumerApiLogic;
import org.elteren.service.entity.type.FileType;
import org.elteren.service.kml.jaxb.description.TableRootNode;
import org.elteren.service.kml.jaxb.description.TdNode;
import org.elteren.service.kml.jaxb.description.TrNode;
import org.elteren.service.kml.jaxb.main.PlaceMarkNode;
import org.elteren.service.kml.util.MapUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WorkFileConsumerApi extends AbstractWorkConsumerApi {

	@Autowired
	private WorkFileConsumerApiLogic workFileConsumerApiLogic;

	/**
	 * Returns null instead of an empty list when the logic layer finds no placemarks, and a null
	 * placemark becomes a null entry.
	 */
	public List<ApiMapPoint> getMapPointsByWorkIdAndFileName(long workId, String fileName) {
		List<PlaceMarkNode> placeMarkNodes = workFileConsumerApiLogic.getMapPointsByWorkIdAndFileName(workId, fileName);
		if(placeMarkNodes != null && placeMarkNodes.size()>0) {
			List<ApiMapPoint> mapPoints = new ArrayList<ApiMapPoint>();
			for(PlaceMarkNode placeMarkNode : placeMarkNodes) {
				ApiMapPoint apiMapPoint = getApiMapPoint(placeMarkNode);
				mapPoints.add(apiMapPoint);
			}
			return mapPoints;
		}
		return null;
	}

	public List<ApiWorkFile> getWorkFilesByWorkIdsAndType(List<Long> workIds, FileType fileType) {
		List<LinkWorkFile> workFiles = workFileConsumerApiLogic.getLinkWorkFilesByWorkIdsAndType(workIds, fileType);
		List<ApiWorkFile> apiWorkFiles = super.getApiWorkFiles(workFiles);
		return apiWorkFiles;
	}

	private ApiMapPoint getApiMapPoint(PlaceMarkNode placeMarkNode) {
		if(placeMarkNode != null) {
			ApiMapPoint mapPoint = new ApiMapPoint();
			mapPoint.setLatitude(placeMarkNode.getPoint().getLatitude());
			mapPoint.setLongitude(placeMarkNode.getPoint().getLongitude());
			mapPoint.setName(placeMarkNode.getName());
			mapPoint.setProperties(getApiMapPointProperties(placeMarkNode.getDescription()));
			return mapPoint;
		}
		return null;
	}

	/**
	 * Each row with at least two cells gives one property. The label is the first cell passed
	 * through MapUtils.reomvePropertyColon and the value is the second cell. Rows with fewer cells
	 * are skipped and extra cells are ignored.
	 */
	private List<ApiMapPointProperty> getApiMapPointProperties(TableRootNode props) {
		if(props != null && props.getTrNodes() != null && props.getTrNodes().size()>0) {
			List<ApiMapPointProperty> mapPointProperties = new ArrayList<ApiMapPointProperty>();
			for (TrNode trNode : props.getTrNodes()) {
				// each row needs a label cell and a value cell
				if(trNode.getTdNodes() != null && trNode.getTdNodes().size()>=2) {
					String label = MapUtils.getInstance().reomvePropertyColon(trNode.getTdNodes().get(0).getTdContent());
					String value = trNode.getTdNodes().get(1).getTdContent();
					ApiMapPointProperty mapPointProperty = new ApiMapPointProperty();
					mapPointProperty.setLabel(label);
					mapPointProperty.setValue(value);
					mapPointProperties.add(mapPointProperty);
				}
			}
			// This can be an empty list when every row is too short; null is returned only when
			// there are no rows at all.
			return mapPointProperties;
		}
		return null;
	}
}
