package com.pd.hisw.pudongapplication.entity;

import java.io.Serializable;

/**
 * One row of a year's credit: the archive's name (key), its count and its id.
 */
public class ScoreModel implements Serializable {
    private String count;
    private String key;
    private String archiveId;

    public ScoreModel(String count, String key, String archiveId) {
        this.count = count;
        this.key = key;
        this.archiveId = archiveId;
    }

    public String getCount() {
        return count;
    }

    public String getKey() {
        return key;
    }

    public String getArchiveId() {
        return archiveId;
    }
}
