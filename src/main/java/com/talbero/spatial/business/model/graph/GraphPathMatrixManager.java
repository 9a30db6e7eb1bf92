package com.talbero.spatial.business.model.graph;

import com.talbero.spatial.business.api.IGraphPathMatrix;
import com.talbero.spatial.business.api.IGraphPathMatrixManager;
import com.talbero.spatial.business.model.AbstractBin;

import org.apache.commons.collections.map.MultiKeyMap;
import org.jetbrains.annotations.Nullable;

/**
 * Matrices are cached per owning bin gkey and graph name. Every public method synchronizes on the
 * manager, so a build in progress blocks all other callers.
 */
public class GraphPathMatrixManager implements IGraphPathMatrixManager {

    /**
     * Load or Reload function for graph data.
     *
     * Returns the cached Graph Path Matrix for the graph, rebuilding it when the graph has vertices
     * the cached matrix does not know. Large graphs use the parallel approach.
     *
     * @param inGraphOwner - An adjunct hbr entity that owns the graph instance is persisted, and can be consulted for
     * forming a unique relationship
     * @param inName - Name of the graph that in combination with the hbr entity above forms the unique relationship
     * @return - Graph Path Matrix, or null if no such graph exists.
     */
    @Nullable
    public synchronized IGraphPathMatrix getGraphPathMatrix(AbstractBin inGraphOwner, String inName) {
        IGraphPathMatrix graphPathMatrix = null;
        if (_graphMap.containsKey(inGraphOwner.getAbnGkey(), inName)) {
            graphPathMatrix = (IGraphPathMatrix)_graphMap.get(inGraphOwner.getAbnGkey(), inName);
            // needsRebuild() queries the graph's vertices on every call, so each cache hit still
            // costs a store lookup.
            if (graphPathMatrix.needsRebuild()) {
                // A stale entry is dropped and then rebuilt below, under the same lock.
                dropGraph(inGraphOwner, inName);
                graphPathMatrix = null;
            }
        }
        if (graphPathMatrix == null) {
            // When no graph matches, nothing is cached and null is returned, so the next call
            // searches again.
            Graph graph = Graph.findGraphFromOwningBinAndName(inGraphOwner, inName);
            if (graph != null) {
                int vertexCount = GraphVertex.findGraphVerticesCountForGraph(graph);
                // A graph with a vertex count of 1737 or more gets the parallel implementation.
                // Smaller graphs are computed here in the calling thread.
                if (vertexCount >= 1737) {
                    graphPathMatrix = new GraphPathMatrixParallelApproach(graph);
                } else {
                    graphPathMatrix = new GraphPathMatrix(graph);
                }
                // Only a matrix that was actually built is cached.
                _graphMap.put(inGraphOwner.getAbnGkey(), inName, graphPathMatrix);
            }
        }
        return graphPathMatrix;
    }

    /**
     * Remove a cached yard graph.
     *
     * @param inGraphOwner - An adjunct hbr entity that owns the graph instance is persisted, and can be consulted for
     * forming a unique relationship
     * @param inName - Name of the graph that in combination with the hbr entity above forms the unique relationship
     */
    public synchronized void dropGraph(AbstractBin inGraphOwner, String inName) {
        _graphMap.remove(inGraphOwner.getAbnGkey(), inName);
    }

    /**
     * Tells whether a graph is in the cache.
     * @param inGraphOwner - An adjunct hbr entity that owns the graph instance is persisted, and can be consulted for
     * forming a unique relationship
     * @param inName - Name of the graph that in combination with the hbr entity above forms the unique relationship
     * @return true if an entry exists in the cache.
     */
    public synchronized boolean graphInCache(AbstractBin inGraphOwner, String inName) {
        return _graphMap.containsKey(inGraphOwner.getAbnGkey(), inName);
    }


    /**
     * Cache of graph path matrices, indexed by owning bin gkey and graph name
     */
    private final MultiKeyMap _graphMap = new MultiKeyMap();
}
