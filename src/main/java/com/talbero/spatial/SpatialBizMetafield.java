/*
 * Declares five metafield identifiers built through MetafieldIdFactory.valueOf from camel-case
 * names; four follow a parent-table, child-table, key naming pattern, and one concerns a yard and
 * a bin group.
 */
package com.talbero.spatial;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

public interface SpatialBizMetafield {
    /**
     * These two graph-table keys differ only in the child table named: path or vertex.
     */
    public static final MetafieldId GRAPH_TABLE_CHILD_GRAPH_PATH_TABLE_KEY = MetafieldIdFactory.valueOf("graphTableChildGraphPathTableKey");
    public static final MetafieldId GRAPH_TABLE_CHILD_GRAPH_VERTEX_TABLE_KEY = MetafieldIdFactory.valueOf("graphTableChildGraphVertexTableKey");
    public static final MetafieldId BIN_TABLE_CHILD_GRAPH_TABLE_KEY = MetafieldIdFactory.valueOf("binTableChildGraphTableKey");
    public static final MetafieldId BIN_TABLE_CHILD_BIN_ANCESTOR_TABLE_KEY = MetafieldIdFactory.valueOf("binTableChildBinAncestorTableKey");


    //Field that references the n4 user's active role relationship to bin group.
    public static final MetafieldId YARD_IS_ACTIVE_FOR_BIN_GROUP = MetafieldIdFactory.valueOf("yardIsActiveForBinGroup");


}
