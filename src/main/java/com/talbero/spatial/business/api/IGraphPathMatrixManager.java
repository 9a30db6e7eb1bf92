package com.talbero.spatial.business.api;

import com.talbero.spatial.business.model.AbstractBin;

/**
 * Manager for IGraphPathMatrix implementations.  Centralized creation and reuse to prevent
 * rebuilding for graphs that are already known and the potentially high rebuild time.
 *
 */
public interface IGraphPathMatrixManager {

    /**
     * Bean name for the manager. Get matrices through it rather than building them, so one cached
     * matrix per owner bin and graph name is shared. dropGraph removes that entry, and the next
     * getGraphPathMatrix call rebuilds it.
     */
    public static final String BEAN_ID = "graphPathMatrixManager";

    /**
     * Retrieve IGraphPathMatrix for the specified graph.  Manager determines if cached or
     * needs to be built.  IGraphPathMatrix versions are determined/compared by graph version
     * published to the manager.  The manager will rebuild the matrix if it learns that a
     * newer version of graph config is available.
     *
     * @param inOwner
     * @param inGraphName
     * @return
     */
    public IGraphPathMatrix getGraphPathMatrix(final AbstractBin inOwner, final String inGraphName);

    /**
     *  Drop the specified graph from the cache used to hold the IGraphPathMatrix
     * implementations.  Re-building occurs "just in time" (lazy-loading).  This call is intended for
     * cases where the caller knows that an existing graph will be dropped and/or replaced with a similar
     * one of the same name for the same owner bin.
     *
     * @param inOwner
     * @param inGraphName
     */
    public void dropGraph(final AbstractBin inOwner, final String inGraphName);

    /**
     * Quick check to determine if graph name is in the cache.  Used during build cycle where the
     * decision can be made to preserve/reuse original config version or create new.  This is relevant
     * where graph editing and event processing for invalidation occurs out of sync with build / publication
     * timer.
     *
     * @param inOwnerBin
     * @param inGraphName
     * @return
     */
    boolean graphInCache(AbstractBin inOwnerBin, String inGraphName);
}
