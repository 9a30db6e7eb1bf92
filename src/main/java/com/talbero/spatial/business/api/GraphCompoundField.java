/*
 * Collects compound metafield ids that reach from a graph vertex or edge through one reference
 * field to a field of the referenced graph or vertex. Implementing GraphField lets the
 * initializers name its fields without qualification.
 */
package com.talbero.spatial.business.api;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.spatial.GraphField;

public class GraphCompoundField implements GraphField {

    public static final MetafieldId GRV_GRAPH_OWNING_BIN = MetafieldIdFactory.getCompoundMetafieldId(
        GRV_OWNING_GRAPH, GRG_OWNING_BIN);
    public static final MetafieldId GRV_GRAPH_NAME = MetafieldIdFactory.getCompoundMetafieldId(
        GRV_OWNING_GRAPH, GRG_NAME);

    public static final MetafieldId GRE_GRAPH_OWNING_BIN = MetafieldIdFactory.getCompoundMetafieldId(
        GRE_OWNING_GRAPH, GRG_OWNING_BIN);
    public static final MetafieldId GRE_GRAPH_NAME = MetafieldIdFactory.getCompoundMetafieldId(
        GRE_OWNING_GRAPH, GRG_NAME);

    /**
     * The from and to ends each get their own path to the vertex id.
     */
    public static final  MetafieldId GRE_FROM_VERTEX_ID = MetafieldIdFactory.getCompoundMetafieldId(
        GRE_FROM_VERTEX, GRV_ID);

    public static final  MetafieldId GRE_TO_VERTEX_ID = MetafieldIdFactory.getCompoundMetafieldId(
        GRE_TO_VERTEX, GRV_ID);
}
