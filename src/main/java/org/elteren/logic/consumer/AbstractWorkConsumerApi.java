/*
 * Converts work-file records into API work files, copying plain fields one to one and building a
 * license entity only when a record carries one.
 */
package org.elteren.logic.consumer;

import java.util.ArrayList;
import java.util.List;

import org.elteren.common.api.entity.ApiLicense;
import org.elteren.common.api.entity.ApiWorkFile;
import org.elteren.entity.param.WorkId;
import org.elteren.entity.result.LinkWorkFile;

public class AbstractWorkConsumerApi extends AbstractConsumerApi{

    /**
     * Null or empty input gives null. Otherwise the output keeps the input's order and length,
     * with a null entry for each null record, so positions line up with the source list.
     */
    protected List<ApiWorkFile> getApiWorkFiles(List<LinkWorkFile> linkWorkFiles) {
        List<ApiWorkFile> apiWorkFiles = null;
        if (linkWorkFiles != null && linkWorkFiles.size() > 0) {
            apiWorkFiles = new ArrayList<ApiWorkFile>();
            for (LinkWorkFile linkWorkFile : linkWorkFiles) {
                ApiWorkFile apiWorkFile = getApiWorkFile(linkWorkFile);
                apiWorkFiles.add(apiWorkFile);
            }
        }
        return apiWorkFiles;
    }

    private ApiWorkFile getApiWorkFile(LinkWorkFile linkWorkFile) {
        ApiWorkFile apiWorkFile = null;
        if (linkWorkFile != null) {
            apiWorkFile = new ApiWorkFile();
            // The stored work id is passed through WorkId.createWorkId, and only the resulting
            // getId value is exposed.
            apiWorkFile.setWorkId(WorkId.createWorkId(linkWorkFile.getWorkId()).getId());
            apiWorkFile.setCreatedDate(linkWorkFile.getCreateDate());
            apiWorkFile.setFileName(linkWorkFile.getFileName());
            apiWorkFile.setFileResource(linkWorkFile.getResource());
            apiWorkFile.setFileType(linkWorkFile.getFileType());
            apiWorkFile.setVersion(linkWorkFile.getVersion());
            apiWorkFile.setDeleteFlag(linkWorkFile.getDeleteFlag());
            apiWorkFile.setDownloadCount(linkWorkFile.getDownloadCount());

            // Without a license on the record, the API file's license is never set; when present,
            // only its name and URL are copied.
            if (linkWorkFile.getLicense() != null) {
                ApiLicense apiLicense = new ApiLicense();
                apiLicense.setName(linkWorkFile.getLicense().getName());
                apiLicense.setUrl(linkWorkFile.getLicense().getUrl());
                apiWorkFile.setLicense(apiLicense);
            }
        }
        return apiWorkFile;
    }

}
