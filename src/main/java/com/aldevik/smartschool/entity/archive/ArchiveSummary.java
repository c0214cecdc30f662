/*
 * Two lists splitting a class's students by archive state. Either list is null until filled, and
 * the getters return the lists themselves, not copies.
 */
package com.aldevik.smartschool.entity.archive;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Archive statistics of a class: who has finished the archive and who has not.
 */
public class ArchiveSummary implements Serializable {
    private ArrayList<ArchiveSummaryItem> finished;
    private ArrayList<ArchiveSummaryItem> unfinished;

    public ArrayList<ArchiveSummaryItem> getFinished() {
        return finished;
    }

    public ArrayList<ArchiveSummaryItem> getUnfinished() {
        return unfinished;
    }
}
