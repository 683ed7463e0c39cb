package com.alverio.school.protocol.File.response;

import java.util.List;

/**
 * The files whose names match a search.
 */
public class FileCloudSearchResult extends FileResult {
    private List<CloudFileInfo> searchList;

    public List<CloudFileInfo> getSearchList() {
        return searchList;
    }
}
