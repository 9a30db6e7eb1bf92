/*
 * Tests that the spatial bin processor repairs invalid bin polygons, both across the whole
 * database and within the descendants of one model. Each test first builds a configurable model
 * and block, then overwrites the block's polygon with a self-crossing ring so that the stored
 * geometry is invalid. It then calls the processor bean, checks the returned repair count, and
 * reloads the block in a new persistence transaction to confirm that its polygon is now valid.
 * Values produced inside the transaction lambdas are passed out through one-element arrays,
 * because locals captured by a lambda must be effectively final.
 */
package com.talbero.spatial.business.model;

import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.test.ManualHibernateTestCase;
import com.talbero.framework.util.LogUtils;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.spatial.business.SpatialBinUtils;
import com.talbero.spatial.business.model.configurable.ConfigurableBinModel;
import com.talbero.spatial.business.model.configurable.ConfigurableBlock;
import com.talbero.spatial.portal.ISpatialBinProcessor;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestSuite;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.hibernate.Query;

public class SpatialBinProcessorSaTestSuite extends ManualHibernateTestCase {
  public SpatialBinProcessorSaTestSuite(String name) {
    super(name);
  }

  public static Test suite() {
    return new TestSuite(SpatialBinProcessorSaTestSuite.class);
  }

  @Override
  protected void setUp() throws Exception {
    super.setUp();
  }

  @Override
  protected void tearDown() throws Exception {
    super.tearDown();
  }

  /**
   * The assertion demands exactly one repair, so any other invalid bin polygon already in the test
   * database would make this count differ and the test fail.
   */
  public void testCountAndFixAllInvalidBinPolygonsInDb() {
    long blockGkey = createBlockWithInvalidPolygon();
    final ISpatialBinProcessor spatialBinProcessor = (ISpatialBinProcessor) PortalApplicationContext.getBean("spatialBinProcessor");

    // Debug level for SpatialBinUtils makes its debug output, if any, appear while the repair
    // runs.
    LogUtils.setLogLevel(SpatialBinUtils.class, Level.DEBUG);

    long count =
        spatialBinProcessor.countAndFixAllInvalidBinPolygonsInDb(getTestUserContext(),
                                                                 MessageCollectorFactory.createMessageCollector());

    assertEquals("expected one bin polygon to be repaired", 1L, count);
    // The bin is read back in its own transaction, after the processor call has returned, so the
    // check sees the stored polygon rather than the state inside the processor's call.
    new PersistenceTemplate(getTestUserContext()).invokeRunnable(() -> {
      AbstractBin abn1 = (AbstractBin) HibernateApi.getInstance().get(AbstractBin.class, blockGkey);
      assertNotNull("expected valid bin", abn1);
      assertTrue("expected bin's polygon to be valid", abn1.getAbnPolygon().isValid());
    }).throwIfError();
  }

  /**
   * Returns the gkey of the block's parent bin, which the descendant test uses as the root of its
   * search; an absent bin fails the assertion inside the lambda.
   */
  private long getModelGkeyFromBlockGkey(final Long inBlockGkey) {
    long[] modelGkeyHolder = new long[1];
    new PersistenceTemplate(getTestUserContext()).invokeRunnable(() -> {
      AbstractBin abn = (AbstractBin) HibernateApi.getInstance().get(AbstractBin.class, inBlockGkey);
      assertNotNull("expected valid bin", abn);
      modelGkeyHolder[0] = abn.getAbnParentBin().getAbnGkey();
    }).throwIfError();
    return modelGkeyHolder[0];
  }

  public void testCountAndFixAllInvalidBinPolygonsInDescendants() {
    Long blockGkey = createBlockWithInvalidPolygon();
    final ISpatialBinProcessor spatialBinProcessor = (ISpatialBinProcessor) PortalApplicationContext.getBean("spatialBinProcessor");

    LogUtils.setLogLevel(SpatialBinUtils.class, Level.DEBUG);

    // A root gkey of -1 is expected to yield zero repairs, showing that the search is limited to
    // the given root even though an invalid block exists.
    long count =
        spatialBinProcessor.countAndFixAllInvalidBinPolygonsInDescendants(getTestUserContext(),
                                                                          MessageCollectorFactory.createMessageCollector(),
                                                                          -1L);

    assertEquals("expected no bin polygons to be repaired", 0L, count);

    // Scoped to the block's parent, the same search must now reach the block and repair it,
    // returning a count of one.
    count = spatialBinProcessor.
        countAndFixAllInvalidBinPolygonsInDescendants(getTestUserContext(),
                                                      MessageCollectorFactory.createMessageCollector(),
                                                      getModelGkeyFromBlockGkey(blockGkey));

    assertEquals("expected one bin polygon to be repaired", 1L, count);
    new PersistenceTemplate(getTestUserContext()).invokeRunnable(() -> {
      AbstractBin abn1 = (AbstractBin) HibernateApi.getInstance().get(AbstractBin.class, blockGkey);
      assertNotNull("expected valid bin", abn1);
      assertTrue("expected bin's polygon to be valid", abn1.getAbnPolygon().isValid());
    }).throwIfError();

  }

  /**
   * Creates model and block, stores the invalid polygon on the block, and returns the block's gkey
   * for later lookups.
   */
  private long createBlockWithInvalidPolygon() {
    // The ring crosses itself (a bow tie), so the resulting polygon is invalid
    GeometryFactory gf = new GeometryFactory();
    Coordinate[] coordinates = new Coordinate[]{new Coordinate(0, 0),
        new Coordinate(15000, 0),
        new Coordinate(15000, 1),
        new Coordinate(11581.1528812921, -54.1921468820168),
        new Coordinate(9430.192146882016, -81.78822032302512),
        new Coordinate(7500, -109.38429376403344),
        new Coordinate(110.38429376403327, 1.000000000000031),
        new Coordinate(0, 0)};


    final Geometry bowTieGeometry = gf.createPolygon(gf.createLinearRing(coordinates), null);

    // Guards the premise: if the geometry were already valid, a later valid polygon would prove
    // nothing about a repair.
    assertFalse("expected bowTieGeometry to be invalid", bowTieGeometry.isValid());
    long[] blockGkeyHolder = new long[1];

    new PersistenceTemplate(getTestUserContext()).invokeRunnable(() -> {
      AbstractBin configBlock;
      ConfigurableBinModel model = ConfigurableBinModel.findOrCreateConfigurableBinModel("TCNF");
      Assert.assertNotNull("expected valid bin model", model);
      model.generateBinAncestors();
      configBlock = ConfigurableBlock.updateOrCreateConfigurableBlock(model, "TCNB", 0, 0, 0);
      blockGkeyHolder[0] = configBlock.getAbnGkey();
      configBlock.generateBinAncestors();
      // The bulk HQL update below runs directly against the database, so the new block must be
      // flushed first or the update would match no row.
      HibernateApi.getInstance().flush();
      // The polygon is written by query rather than through the entity, placing the invalid
      // geometry in the stored row just as the processor will load it.
      Query query = HibernateApi.getInstance().
          createQuery("update AbstractBin set abnPolygon = :polygon where abnGkey = :gkey");
      query.setParameter("polygon", bowTieGeometry);
      query.setParameter("gkey", blockGkeyHolder[0]);
      query.executeUpdate();

    }).throwIfError();

    return blockGkeyHolder[0];
  }

  protected final Logger _logger = Logger.getLogger(this.getClass().getName());


}
