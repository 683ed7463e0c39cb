package com.alverio.school.protocol.File.response;

import java.util.List;

/**
 * A folder listing: the files added and deleted since the given time, and the time of this
 * listing (kept as the next etag).
 */
public class FileDirListResult extends FileResult {
    private String updateTime;
    private List<CloudFileInfo> addList;
    private List<CloudFileInfo> delList;

    public String getUpdateTime() {
        return updateTime;
    }

    public List<CloudFileInfo> getAddList() {
        return addList;
    }

    public List<CloudFileInfo> getDelList() {
        return delList;
    }
}
