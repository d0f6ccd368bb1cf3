package com.lf.commons.database;

/**
 * Callback interface for removing data sets from a queue
 */
public interface DataSetFilter {
    /**
     * Checks if a data set should be removed from the queue
     * 
     * @param dataSet Data set
     * @return True, if the data set could be removed
     */
    public boolean accept(CompressedProperties dataSet);
}
