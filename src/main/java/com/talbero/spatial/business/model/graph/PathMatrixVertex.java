/*
 * Pairs a graph vertex with its dense index in a path matrix; the index is a short, so it can hold
 * values up to 32767.
 */
package com.talbero.spatial.business.model.graph;

public class PathMatrixVertex {

    /* The vertex */
    GraphVertex _graphVertex;

    /* The dense position of the vertex */
    short _matrixVertexIndex;

    public GraphVertex getGraphVertex() {
        return _graphVertex;
    }

    public short getMatrixVertexIndex() {
        return _matrixVertexIndex;
    }

    protected PathMatrixVertex(GraphVertex inGraphVertex, short inMatrixVertexIndex) {
        _graphVertex = inGraphVertex;
        _matrixVertexIndex = inMatrixVertexIndex;
    }

    private PathMatrixVertex() {

    }
}
