/*
 * Creates bin model LOV with graph G and vertices L2 and L1. It then fetches two lists of values
 * through the spatialLovFactory bean with a request context for the test user. The checks read
 * column 1 of each returned row. L1 must come before L2 in ALL_VERTICES, and the model name LOV
 * must appear among the ANCESTORS.
 */
package com.talbero.spatial.presentation;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.lovs.LovFactory;
import com.talbero.framework.test.ManualHibernateTestCase;
import com.talbero.spatial.business.model.configurable.ConfigurableBinModel;
import com.talbero.spatial.business.model.graph.Graph;
import com.talbero.spatial.business.model.graph.GraphVertex;

import java.util.ArrayList;
import java.util.List;

/**
 * The module's lists of values, fetched through its bean.
 */
public class SpatialLovFactoryTest extends ManualHibernateTestCase {

    public SpatialLovFactoryTest(String inName) {
        super(inName);
    }

    public void testActiveVerticesAndAncestors() {
        new PersistenceTemplate(getTestUserContext()).throwIfError().invokeRunnable(() -> {
            ConfigurableBinModel model = ConfigurableBinModel.findOrCreateConfigurableBinModel("LOV");
            Graph graph = Graph.findOrCreateGraph(model, "G");
            // L2 is created before L1, so the order check below cannot pass just by following
            // creation order.
            GraphVertex.updateOrCreateGraphVertex(graph, "L2", null);
            GraphVertex.updateOrCreateGraphVertex(graph, "L1", null);
            HibernateApi.getInstance().flush();
            LovFactory lovFactory = (LovFactory) Roastery.getBean("spatialLovFactory");
            RequestContext request = new RequestContext(getTestUserContext());

            List<Object> vertexIds = column(lovFactory.fetchLov(SpatialLovFactory.ALL_VERTICES, request).getList(), 1);
            // The first condition fails if L1 is missing. If L2 is missing its index is -1, so the
            // second condition fails too.
            assertTrue(vertexIds.indexOf("L1") >= 0 && vertexIds.indexOf("L1") < vertexIds.indexOf("L2"));
            List<Object> binNames = column(lovFactory.fetchLov(SpatialLovFactory.ANCESTORS, request).getList(), 1);
            assertTrue(binNames.contains("LOV"));
        });
    }

    /**
     * Collects the value at index inColumn of each row, in row order. A row shorter than inColumn
     * + 1 throws ArrayIndexOutOfBoundsException.
     */
    private static List<Object> column(List<Object[]> inRows, int inColumn) {
        List<Object> values = new ArrayList<Object>();
        for (Object[] row : inRows) {
            values.add(row[inColumn]);
        }
        return values;
    }
}
