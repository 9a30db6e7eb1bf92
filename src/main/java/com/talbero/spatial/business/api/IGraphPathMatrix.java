package com.talbero.spatial.business.api;

import com.talbero.spatial.business.model.graph.GraphPath;
import com.talbero.spatial.business.model.graph.GraphVertex;
import com.talbero.spatial.business.model.graph.PathMatrixVertex;

import java.io.Serializable;
import java.util.List;

/**
 * Distances and paths between the vertices of one graph, identified by getOwningGraphGkey.
 */
public interface IGraphPathMatrix {

    /**
     * Return the gkey identifying the parent graph for which this matrix has been built.
     * @return
     */
    public Long getOwningGraphGkey();
    /**
     * Shortest distance of path between two vertices along the network.
     * @param inFrom
     * @param inTo
     * @return
     */
    public double getNetDistanceM(GraphVertex inFrom, GraphVertex inTo);

    /**
     * Same as the GraphVertex overload, but keyed by vertex gkeys, so callers do not need the
     * vertex objects.
     */
    public double getNetDistanceM(Serializable inFromVertexGkey, Serializable inToVertexGkey);

    /**
     * Return network distance between two vertex indices.  This allows, for example, the caller
     * to retrieve an ordered list of vertices and make this query after a sequence already has
     * a list of the vertices available based on index of their occurrence in that original list.
     * @param inFromVertexIndex
     * @param inToVertexIndex
     * @return
     */
    public double getNetDistanceMetersFromIndex(int inFromVertexIndex, int inToVertexIndex);

    /**
     * Quicker distance along Euclidean distance between two vertices.  No path traversal.
     * @param inFrom
     * @param inTo
     * @return
     */
    public double getDirectDistanceM(GraphVertex inFrom, GraphVertex inTo);

    /**
     * Same as getDirectDistanceM() but will get from existing cache it the entry exists.
     * @param inFrom
     * @param inTo
     * @return
     */
    public double getCachedDirectDistanceM(GraphVertex inFrom, GraphVertex inTo);

    /**
     * Gives the vertices along the path. getPathSequence gives the GraphPath segments for the same
     * pair.
     */
    public List<GraphVertex> getPathVertexSequence(GraphVertex inFrom, GraphVertex inTo);

    public void logNetPathMatrixContents();

    /**
     * A vertex's position in this list is the index accepted by getNetDistanceMetersFromIndex.
     */
    public List<PathMatrixVertex> getIndexedVertexArray();

    public PathMatrixVertex getIndexVertexFromGraphVertex(GraphVertex inGraphVertex);

    /**
     * Converts a vertex gkey to the index used by getNetDistanceMetersFromIndex and
     * getIndexedVertexArray.
     */
    public int getMatrixIndexForVertexGkey(final Long inVertexGkey);
    /**
     *  Returns the sequence of graph paths between two vertices.
     *
     * @param inFrom
     * @param inTo
     * @return
     */
    public List<GraphPath> getPathSequence(GraphVertex inFrom, GraphVertex inTo);

    /**
     *  Indicates whether this matrix is out of sync with its graph and needs to be rebuilt.
     *
     * @return
     */
    public boolean needsRebuild();
}
