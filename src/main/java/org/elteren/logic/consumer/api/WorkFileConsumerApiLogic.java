/*
 * Serves work files and map points to the REST API. Map points are delegated to MapLogic. File
 * lookups fetch the WorkFile rows of one type for a list of works and copy each row into a
 * LinkWorkFile. Empty input and empty results both give null instead of an empty list.
 */
package org.elteren.logic.consumer.api;

import java.util.ArrayList;
import java.util.List;

import org.elteren.entity.param.WorkId;
import org.elteren.entity.result.LinkWorkFile;
import org.elteren.logic.map.MapLogic;
import org.elteren.service.accessor.db.WorkFileAccessor;
import org.elteren.service.entity.db.WorkFile;
import org.elteren.service.entity.type.FileType;
import org.elteren.service.kml.jaxb.main.PlaceMarkNode;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This class implements the business logic layer methods for the API REST services
 * to retrieve the files from the database
 *
 */
@Component
public class WorkFileConsumerApiLogic {

  @Autowired
  private MapLogic mapLogic;
  
  public List<PlaceMarkNode> getMapPointsByWorkIdAndFileName(long workId, String fileName) {
    List<PlaceMarkNode> placeMarkNodes = mapLogic.getPlaceMarkNodes(workId, fileName);    
    return placeMarkNodes;
  }
  
  /**
   * Returns null for a null or empty id list, so the accessor is never called without ids.
   */
  public List<LinkWorkFile> getLinkWorkFilesByWorkIdsAndType(List<Long> workIds, FileType fileType) {
    List<LinkWorkFile> linkWorkFiles = null;
    if(workIds != null && workIds.size() > 0) {
      linkWorkFiles = getLinkWorkFilesByWorkIds(workIds, fileType);
    } 
    return linkWorkFiles;
  }
  
  private List<LinkWorkFile> getLinkWorkFilesByWorkIds(List<Long> workIds, FileType fileType) {
    List<LinkWorkFile> linkWorkFiles = null;
    
    // The file type is passed by its enum constant name, for example FileType.KML becomes the
    // string KML.
    List<WorkFile> workFiles = getWorkFileAccessor().findWorkFileListByType(workIds, fileType.name());
    
    if(workFiles != null && workFiles.size() > 0) {
      linkWorkFiles = new ArrayList<LinkWorkFile>();
      for(WorkFile workFile: workFiles) {
        LinkWorkFile linkWorkFile = getLinkWorkFileByWorkFile(workFile);
        linkWorkFiles.add(linkWorkFile);
      }
    }
    
    return linkWorkFiles;
  }
  
  /**
   * Copies the stored fields one by one. The numeric work id is turned into its formal id string
   * through WorkId.
   */
  private LinkWorkFile getLinkWorkFileByWorkFile(WorkFile workFile) {
    LinkWorkFile linkWorkFile = null;
    if(workFile != null) {
      linkWorkFile = new LinkWorkFile();
      
      linkWorkFile.setCreateDate(workFile.getCreateDate());
      linkWorkFile.setWorkId(new WorkId(workFile.getWorkId()).getFormalId());
      linkWorkFile.setFileName(workFile.getFileName());
      linkWorkFile.setResource(workFile.getResource());
      linkWorkFile.setFileType(workFile.getFileType());
      linkWorkFile.setVersion(workFile.getVersion());
      linkWorkFile.setDeleteFlag(workFile.getDeleteFlag());
      linkWorkFile.setDownloadCount(workFile.getDownloadCount());
    }
    return linkWorkFile;    
  }
  
  /**
   * A new accessor is created on each call.
   */
  private WorkFileAccessor getWorkFileAccessor() {
    return new WorkFileAccessor();
  }
}
