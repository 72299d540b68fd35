package org.elteren.logic.map;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.elteren.entity.param.WorkId;
import org.elteren.entity.result.LinkTag;
import org.elteren.entity.result.common.DownloadFile;
import org.elteren.service.accessor.kml.KmlFileAccessor;
import org.elteren.service.kml.jaxb.main.MapFileMainInfoRow;
import org.elteren.service.kml.jaxb.main.MapUrlComponent;
import org.elteren.service.kml.jaxb.main.PlaceMarkNode;
import org.elteren.util.SystemProperties;
import org.springframework.stereotype.Component;

@Component
public class MapLogic {
    private static final Logger LOGGER = Logger.getLogger(MapLogic.class);
    
    /**
     * Link Work Mapを設定
     *
     * @param workId　WorkId
     * @param workName WorkName
     * @param fileMap　FILEリスト
     * @param workTagList　TAGリスト
     * @param domain　domain
     * @return Mapデータコンポネット
     */
    public MapUrlComponent getLinkWorkMapUrlComponent(long workId, String workName,Map<String, DownloadFile> fileMap, List<LinkTag> workTagList , String domain) {

        // Returns the component for the first file with KML in the map's iteration order; later
        // files are not tried. Null when no file has KML, or when tags are given and that file's
        // KML has no place mark.
        for(Map.Entry<String, DownloadFile> entry : fileMap.entrySet()) {
            String fileName = entry.getKey();
            DownloadFile downloadFile = entry.getValue();
            if(downloadFile.getKml() != null) {
                return getMapUrlComponent(workId, workName, fileName, workTagList, domain);
            }
        }
        
        return null;
    }
    
    
    /**
     * Link Work Mapを設定
     *
     * @param workId　WorkId
     * @param workName WorkName
     * @param fileMap　FILEリスト
     * @param domain　domain
     */
    public void setWorkFilesDummyMapUrl(long workId, String workName,
            Map<String, DownloadFile> fileMap , String domain) {

        // A null tag list makes getMapUrlComponent build the world/map component, which exists
        // even for KML without place marks.
        setWorkFilesMapUrl(workId, workName, fileMap, null, domain);
    }
    
    /**
     * Link Work Mapを設定
     *
     * @param workId　WorkId
     * @param workName WorkName
     * @param fileMap　FILEリスト
     * @param domain　domain
     */
    public void setWorkFilesMapUrl(long workId, String workName,
            Map<String, DownloadFile> fileMap , String domain) {

        // Same call as setWorkFilesDummyMapUrl: null tags give the world/map component.
        setWorkFilesMapUrl(workId, workName, fileMap, null, domain);
    }

    /**
     * Link Work Mapを設定
     *
     * @param workId　WorkId
     * @param workName WorkName
     * @param fileMap　FILEリスト
     * @param workTagList　TAGリスト
     * @param domain　domain
     */
    public void setWorkFilesMapUrl(long workId, String workName,
            Map<String, DownloadFile> fileMap, List<LinkTag> workTagList , String domain) {

        for(Map.Entry<String, DownloadFile> entry : fileMap.entrySet()) {
            String fileName = entry.getKey();
            DownloadFile downloadFile = entry.getValue();
            // Files without KML are left unchanged.
            if(downloadFile.getKml() != null) {
                MapUrlComponent urlComp = getMapUrlComponent(workId, workName, fileName, workTagList, domain);
                downloadFile.getKml().setMapUrlComponent(urlComp);
                // KMLにポイントが無い場合はコンポネットがnull
                downloadFile.getKml().setMapUrl(urlComp != null ? urlComp.getUrl() : null);
            }
        }
    }
    
    /**
     * @param workId　WorkId
     * @param fileName　ファイル名
     * @return ポインタのポイント
     */
    public List<PlaceMarkNode> getPlaceMarkNodes(final long workId, final String fileName) {
        List<PlaceMarkNode> placeMarkers = KmlFileAccessor.getInstance(workId, fileName).getPlaceMarkers();
        
        return placeMarkers;
    }

    /**
     * Linke Map Urlを設定.
     *
     * @param workId　WorkId
     * @param workName WorkName
     * @param fileName Map Key
     * @param linkTags　TAGリスト
     * @param domain　domain
     * @return Mapデータコンポネット
     */
    public MapUrlComponent getMapUrlComponent(long workId, String workName, String fileName,
            List<LinkTag> linkTags , String domain) {
        MapUrlComponent urlComp = null;

        // A null tag list gives the world/map component without coordinates, never null. A
        // non-null list, even empty, uses the first city tag and needs a place mark in the KML,
        // else the result is null.
        if (linkTags != null) {
            String city = null;
            String prefecture = null;
            for (LinkTag linkTag : linkTags) {
                if (linkTag.isCityTag()) { //  Link City Tag
                    city = linkTag.getName();
                    prefecture = linkTag.getDisplayNamePrefecture();
                    break;
                }
            }
            // World/map is used only when both names are blank; if one is set, the other stays as
            // found, possibly null.
            if (StringUtils.isBlank(city) && StringUtils.isBlank(prefecture)) {
                prefecture = "world";
                city = "map";
            }
            urlComp = getMapComponent(city, prefecture, workId, workName, fileName, domain);

            return urlComp;
        }

        urlComp = getDummyMapComponent(workId, workName, fileName, domain);

        return urlComp;
    }

    /**
     * Map URL のリストを取得する。
     *
     *
     * @param workId WorkId
     * @param workName WorkName
     * @param fileName Map File
     * @param linkTags TAG
     * @param domain domain
     * @return Mapデータコンポネット
     */
    public List<MapUrlComponent> getMapUrlComponents(long workId, String workName, String fileName, List<LinkTag> linkTags , String domain) {
        List<MapUrlComponent> urlComps = new ArrayList<MapUrlComponent>();

        // Unlike getMapUrlComponent, an empty list is treated like null. A non-empty list without
        // city tags returns an empty list; each city tag adds one entry, null when the KML has no
        // place mark.
        if (linkTags != null && linkTags.size() > 0) {
            String city = null;
            String prefecture = null;
            for (LinkTag linkTag : linkTags) {
                if (linkTag.isCityTag()) {
                    MapUrlComponent urlComp = null;
                    city = linkTag.getName();
                    prefecture = linkTag.getDisplayNamePrefecture();
                    // The KML file is read again for each city tag.
                    urlComp = getMapComponent(city, prefecture, workId, workName, fileName, domain);
                    urlComps.add(urlComp);
                }
            }
        } else {
            MapUrlComponent urlComp = getMapComponent("map", "world", workId, workName, fileName, domain);
            urlComps.add(urlComp);
        }
        return urlComps;
    }

    /**
     * @param workId　WorkId
     * @param fileName　ファイル名
     * @return 1個の情報
     */
    private MapFileMainInfoRow getInitialMapFileInfo(long workId, String fileName) {
        MapFileMainInfoRow info = null;
        
        KmlFileAccessor manager = KmlFileAccessor.getInstance(workId, fileName);
        PlaceMarkNode placeMarkNode = manager.getFirstPlaceMarkNode();
        // Only the first place mark is used; without one the result is null, so no component is
        // built.
        if(placeMarkNode != null) {
            info = new MapFileMainInfoRow();
    
            String subject = placeMarkNode.getName();
            // The first place mark is expected to carry a point.
            String latitudeVal = placeMarkNode.getPoint().getLatitude();
            String longitudeVal = placeMarkNode.getPoint().getLongitude();
            
            info.setSubject(subject);
            // The subject URL is set to the place mark name.
            info.setSubjectUrl(subject);
            info.setLatitude(latitudeVal);
            info.setLongitude(longitudeVal);
        }
        return info;
    }

    /**
     * 地図システムURLを取得し
     * @param city City
     * @param prefecture　Prefecture
     * @param workId　WorkId
     * @param workName WorkName
     * @param fileName File name
     * @param domain　domain
     * @return Mapデータコンポネット
     */
    private MapUrlComponent getMapComponent(String city, String prefecture, long workId, String workName, String fileName, String domain) {
        MapFileMainInfoRow info = getInitialMapFileInfo(workId, fileName);
        MapUrlComponent urlComp = null;
        
        if(info != null) {
            urlComp = new MapUrlComponent(SystemProperties.getInstance().getCitydataSystemUrl());
            urlComp.setLatitude(info.getLatitude());
            urlComp.setLongitude(info.getLongitude());
            urlComp.setPrefectureName(prefecture);
            urlComp.setCityName(city);
            // The file key gets ".html" appended, e.g. "data" becomes "data.html".
            urlComp.setFileName(fileName + ".html");
            
            // The numeric id is given to the component in its formal form.
            WorkId idObj = new WorkId(workId);
            urlComp.setWorkId(idObj.getFormalId());
            urlComp.setWorkName(workName);
        }
        return urlComp;
    }

    /**
     * @param workId WorkId
     * @param workName Work Name
     * @param fileName Key ( FILE Name )
     * @param domain　domain
     * @return 地図データコンポネット
     */
    private MapUrlComponent getDummyMapComponent(long workId, String workName, String fileName , String domain) {
        // Does not read the KML, sets no coordinates and never returns null.
        MapUrlComponent urlComp = new MapUrlComponent(SystemProperties.getInstance().getCitydataSystemUrl());
        
        urlComp.setPrefectureName("world");
        urlComp.setCityName("map");
        urlComp.setFileName(fileName + ".html");
        WorkId idObj = new WorkId(workId);
        urlComp.setWorkId(idObj.getFormalId());
        urlComp.setWorkName(workName);

        return urlComp;
    }
}
