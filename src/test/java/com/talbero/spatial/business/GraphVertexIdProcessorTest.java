/*
 * Checks how GraphVertexIdProcessor hands out vertex ids under one bin model: the first id for a
 * prefix, the next id after ones already stored, and conversion between the padded stored form and
 * the shorter form shown to users. New vertices are flushed before each generation call so that
 * the stored ids are counted.
 */
package com.talbero.spatial.business;

import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.test.ManualHibernateTestCase;
import com.talbero.spatial.business.model.configurable.ConfigurableBinModel;
import com.talbero.spatial.business.model.graph.Graph;
import com.talbero.spatial.business.model.graph.GraphVertex;

import java.util.Arrays;

/**
 * Generated vertex ids are unique among those stored under the bin model, per prefix.
 */
public class GraphVertexIdProcessorTest extends ManualHibernateTestCase {

    public GraphVertexIdProcessorTest(String inName) {
        super(inName);
    }

    public void testGenerateUniqueVertexIds() {
        new PersistenceTemplate(getTestUserContext()).throwIfError().invokeRunnable(() -> {
            ConfigurableBinModel model = ConfigurableBinModel.findOrCreateConfigurableBinModel("VIT");
            Graph graph = Graph.findOrCreateGraph(model, "G");
            HibernateApi.getInstance().flush();
            // With no vertices stored, prefix "V" starts unpadded at "V1", while "+" gives
            // four-digit padded ids, two consecutive ones from a single call.
            assertEquals("V1", GraphVertexIdProcessor.generateUniqueVertexId(model.getAbnGkey(), "V"));
            assertEquals(Arrays.asList("+0001", "+0002"),
                         Arrays.asList(GraphVertexIdProcessor.generateUniqueVertexIds(model.getAbnGkey(), 2, "+")));

            GraphVertex.createGraphVertex(graph, "V0009", null);
            GraphVertex.createGraphVertex(graph, "-000Z", null);
            HibernateApi.getInstance().flush();
            // Stored "V0009" steps past 9 to "VA", and stored "-000Z" steps past Z to "-0010", in
            // the digit order 0-9 then A-Z.
            assertEquals("VA", GraphVertexIdProcessor.generateUniqueVertexId(model.getAbnGkey(), "V"));
            assertEquals("-0010", GraphVertexIdProcessor.generateUniqueVertexId(model.getAbnGkey(), "-"));

            assertEquals("V9", GraphVertexIdProcessor.formatAutoGenIdForUi("V0009"));
            assertEquals("V0009", GraphVertexIdProcessor.formatAutoGenIdForDb("V9"));
            assertEquals(10, GraphVertexIdProcessor.getVtxIdDbSize());

            GraphVertex.createGraphVertex(graph, "V0ZZY", null);
            HibernateApi.getInstance().flush();
            // After stored "V0ZZY" the next two ids are "VZZZ" and then "V1000", where the carry
            // adds a fourth digit.
            assertEquals(Arrays.asList("VZZZ", "V1000"),
                         Arrays.asList(GraphVertexIdProcessor.generateUniqueVertexIds(model.getAbnGkey(), 2, "V")));
        });
    }
}
