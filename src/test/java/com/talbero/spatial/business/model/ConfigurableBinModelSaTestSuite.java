/*
 * Tests a configurable bin model and its geodetic conversions against a Hibernate-backed store,
 * using JUnit 3. Before every test, setUp builds model XYZ through the inner generator: name
 * tables, two blocks, ten sections per block, fourteen stacks per section, cached names, ancestor
 * records and rectangular polygons, with a flush after each stage so later queries see earlier
 * rows. testModelGeneration walks that tree by slot string, row and column index, and checks
 * names, neighbours, overhang, ownership and spatial lookups against the generated layout. The
 * other tests cover compass and Cartesian angle conversion and the model's XY-to-GeoPoint
 * mappings. They move the model's geodetic anchor and orientation, then compare results in
 * centimetres or degrees against the length of one great-circle degree.
 */
package com.talbero.spatial.business.model;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.ObsoletableFilterFactory;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.portal.query.PredicateIntf;
import com.talbero.framework.test.ManualHibernateTestCase;
import com.talbero.spatial.BinField;
import com.talbero.spatial.business.api.BinCompoundField;
import com.talbero.spatial.business.atoms.BinNameTypeEnum;
import com.talbero.spatial.business.model.block.AbstractBlock;
import com.talbero.spatial.business.model.block.AbstractSection;
import com.talbero.spatial.business.model.block.AbstractStack;
import com.talbero.spatial.business.model.configurable.ConfigurableBinModel;
import com.talbero.spatial.business.model.configurable.ConfigurableBlock;
import com.talbero.spatial.business.model.configurable.ConfigurableSection;
import com.talbero.spatial.business.model.configurable.ConfigurableStack;
import com.talbero.spatial.util.GeoPoint;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Point;

import java.util.List;
import java.util.logging.Logger;

import junit.framework.Test;
import junit.framework.TestSuite;

import org.hibernate.FlushMode;
import org.jetbrains.annotations.NotNull;

/**
 * Performs tests on the Configurable Bin Model package.
 *
 */
public class ConfigurableBinModelSaTestSuite extends ManualHibernateTestCase {
    /**
     * @param inTestName name of test
     */
    public ConfigurableBinModelSaTestSuite(String inTestName) {
        super(inTestName);
    }

    /**
     * Builds the JUnit 3 suite by reflection over this class, so each public no-argument method
     * whose name starts with test becomes its own test case.
     */
    public static Test suite() {
        return new TestSuite(ConfigurableBinModelSaTestSuite.class);
    }

    /**
     * Runs the base setup before generation, then builds or updates model XYZ so each test starts
     * from the same tree, name tables, polygons and geodetic anchor. The anchor values written at
     * the end of setupFakeBinPolygons are the ones in place before any test moves them.
     */
    protected void setUp() throws Exception {
        super.setUp();
        generateModel();
    }

    /**
     * Only delegates to the base teardown; nothing generated in setUp is removed here.
     */
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    /**
     * Stores a self-intersecting polygon on a block in one persistence unit, then reloads the
     * block in a second unit. The test passes only if the polygon read back is valid, so
     * updateBinPolygon must not keep the invalid input as given.
     */
    public void testUpdateBinPolygonMakeValid() {
        GeometryFactory gf = new GeometryFactory();
        // Ring of eight coordinates, closed by repeating (0,0). After running along y = 0 to
        // (15000, 0) and up to (15000, 1), it drops below y = 0 at about (11581.15, -54.19),
        // crossing its own first edge, which is why isValid reports false.
        Coordinate[] coordinates = new Coordinate[]{new Coordinate(0, 0),
                                                    new Coordinate(15000, 0),
                                                    new Coordinate(15000, 1),
                                                    new Coordinate(11581.1528812921,-54.1921468820168),
                                                    new Coordinate(9430.192146882016,-81.78822032302512),
                                                    new Coordinate(7500, -109.38429376403344),
                                                    new Coordinate(110.38429376403327, 1.000000000000031),
                                                    new Coordinate(0,0)};
        // No holes are passed. The assertion guards the premise, because the later validity check
        // would prove nothing if this shape were already valid.
        Geometry bowTieGeometry = gf.createPolygon(gf.createLinearRing(coordinates), null);
        assertFalse("expected bowTieGeometry to be invalid", bowTieGeometry.isValid());

        // A one-element array lets the first lambda hand the block's gkey to the second. A lambda
        // can only capture effectively final locals, but it may write into an array it has
        // captured.
        final long[] blockGkeyHolder = new long[1];
        new PersistenceTemplate(getTestUserContext()).invokeRunnable(
                () -> {
                    // Looks the model up by the literal code XYZ, the same value as MODEL_CODE,
                    // which setUp has just generated.
                    ConfigurableBinModel model = ConfigurableBinModel.findConfigurableBinModelFromCode("XYZ");
                    assertNotNull("expected valid model", model);
                    // Creates or updates block BDP with 0 for each of the three name table
                    // arguments, unlike blocks A and B, which receive the two row tables and the
                    // tier table; only the polygon update matters to this test.
                    AbstractBin configBlock = ConfigurableBlock.updateOrCreateConfigurableBlock(model, "BDP", 0, 0, 0);
                    // Captured before the polygon update so the second unit can reload the same
                    // row by primary key.
                    blockGkeyHolder[0] = configBlock.getAbnGkey();
                    // Hands over the invalid bow-tie geometry; whatever updateBinPolygon keeps is
                    // what the second unit reads back.
                    configBlock.updateBinPolygon(bowTieGeometry);

                }).throwIfError();

        // A separate PersistenceTemplate invocation loads the block by gkey, so the assertion sees
        // the saved state rather than only the object the first lambda held.
        new PersistenceTemplate(getTestUserContext()).invokeRunnable(
                () -> {
                    AbstractBin abn = (AbstractBin)HibernateApi.getInstance().load(AbstractBin.class, blockGkeyHolder[0]);
                    assertTrue("expected abn polygon to be valid", abn.getAbnPolygon().isValid());
                }).throwIfError();
    }

    /**
     * Walks the generated tree for block A, row 3, column 4 and checks lookups, names, neighbours,
     * overhang, ownership and spatial queries against the layout built in setUp, all within the
     * session and transaction opened here.
     */
    public void testModelGeneration() {
        startHibernate();
        startTransaction();

        final String sampleBlockName = "A";
        // Row and column indices are the 1-based positions the generator used when creating
        // sections and stacks.
        final long sampleRowIndex = 3;
        final long sampleColIndex = 4;
        // Slot string for tier 2 of the stack at row 3, column 4 in block A. The stack name A01354
        // combines block code A, row name 013 and column name 54, as the ownership and name
        // assertions below confirm.
        final String sampleSlotName = "A01354.2";

        // Walk the model tree looking for the sample stack.
        ConfigurableBinModel model = ConfigurableBinModel.findConfigurableBinModelFromCode(MODEL_CODE);
        assertNotNull(model);

        // Find stack from code.
        AbstractBin abn = model.findDescendantBinFromInternalSlotString(sampleSlotName, null);
        assertTrue(AbstractBin.isBinInstanceOf(abn, AbstractStack.class));
        assertTrue(AbstractBin.isBinInstanceOf(abn.getAbnParentBin(), AbstractSection.class));

        // Find the first block for testing
        ConfigurableBlock block = ConfigurableBlock.findConfigurableBlock(model, sampleBlockName);
        assertNotNull(block);

        // Get specific section within the block.
        ConfigurableSection section = ConfigurableSection.findConfigurableSectionFromBlockAndRowIndex(block,
                                                                                                              sampleRowIndex);
        assertNotNull(section);

        // Get specific stack within the section.
        ConfigurableStack stack = ConfigurableStack.findConfigurableStackFromSectionAndColumnIndex(section,
                                                                                                            sampleColIndex);
        assertNotNull(stack);

        // Print the internal name of our generated stack.
        _logger.info("testModelGeneration: " + stack.getAbnName());

        // The stack's ancestor at level 2 is its block.
        AbstractBin stacksBlock = stack.findAncestorBinAtLevel(2L);
        assertTrue(stacksBlock.equals(block));

        // Tier index and stack lookup from the internal slot name.
        long tierIndex = stack.getTierIndexFromInternalSlotString(sampleSlotName);
        // A01354.2 must yield tier index 2. The model lookup of the same string must then resolve
        // to this very stack, compared by gkey rather than by object identity.
        assertEquals(2L, tierIndex);
        AbstractBin sampleBin = model.findDescendantBinFromInternalSlotString(sampleSlotName, null);
        assertEquals(stack.getAbnGkey(), sampleBin.getAbnGkey());

        // Column and row names are taken from the name tables.
        String columnString = stack.getColumnName(BinNameTypeEnum.STANDARD);
        assertTrue("54".equals(columnString));
        String rowString = section.getRowName(BinNameTypeEnum.STANDARD);
        assertTrue("013".equals(rowString));

        // The adjacent stacks should include the one in the previous column.
        final List<AbstractStack> adjacentStacks = stack.findAdjacentStacks();
        boolean hasAdjacentStack = false;
        for (AbstractStack adjecentStack : adjacentStacks) {
            if (adjecentStack.getAstColIndex().longValue() == sampleColIndex - 1) {
                hasAdjacentStack = true;
                break;
            }
        }
        assertTrue(hasAdjacentStack);

        // Grab the stacks overhung by the given stack, inspecting each.
        final List<AbstractStack> overhungStacks = stack.findStacksOverhungByThisStack();
        boolean hasOverhungStack = false;
        for (AbstractStack overhungStack : overhungStacks) {
            // getAsnRowIndex is a section member, so the generic parent reference is downcast
            // through HibernateApi before the row index is read.
            AbstractSection overhungSection = (AbstractSection)HibernateApi.getInstance().downcast(overhungStack.getAbnParentBin(), AbstractSection.class);
            if (overhungSection.getAsnRowIndex().longValue() == sampleRowIndex + 1
                    && overhungStack.getAstColIndex().longValue() == sampleColIndex) {
                hasOverhungStack = true;
                break;
            }
        }
        assertTrue(hasOverhungStack);
        assertEquals(1, overhungStacks.size());

        // Grab the stacks overhanging the given stack, inspecting each.
        final List<AbstractStack> overhangingStacks = stack.findStacksOverhangingThisStack();
        boolean hasOverhangingStack = false;
        for (AbstractStack overhangingStack : overhangingStacks) {
            AbstractSection overhangingSection = (AbstractSection)HibernateApi.getInstance().downcast(overhangingStack.getAbnParentBin(), AbstractSection.class);
            if (overhangingSection.getAsnRowIndex().longValue() == sampleRowIndex - 1
                    && overhangingStack.getAstColIndex().longValue() == sampleColIndex) {
                hasOverhangingStack = true;
                break;
            }
        }
        assertTrue(hasOverhangingStack);
        assertEquals(1, overhangingStacks.size());


        // Find descendants of the bin.
        BinContext stowageContext = BinContext.findBinContext("STOWAGE_BINABLES");
        // A01354 must be among the bins owned by the row 3 section, confirming the stack's
        // placement under that section of block A.
        final List<AbstractBin> descendantBins = section.findOwnedBins(stowageContext);
        boolean hasDescendantStack = false;
        for (AbstractBin descendantBin : descendantBins) {
            if ("A01354".equals(descendantBin.getAbnName())) {
                hasDescendantStack = true;
                break;
            }
        }
        assertTrue(hasDescendantStack);

        // Find bins intersecting polygon.
        final List<AbstractBin> intersectingBins = model.findDescendantsIntersectingPolygon(_testStackGeom, stowageContext);
        boolean hasIntersectingStack = false;
        for (AbstractBin intersectingBin : intersectingBins) {
            if (_testStackName.equals(intersectingBin.getAbnName())) {
                hasIntersectingStack = true;
                break;
            }
        }
        assertTrue(hasIntersectingStack);

		// Find bins containing a point.
		Point testPoint = _testStackGeom.getCentroid();
		final List<AbstractBin> containingBins = model.findDescendantsContainingPoint(testPoint, stowageContext);
		boolean hasContainingBin = false;
		for (AbstractBin containingBin : containingBins) {
			if (_testStackName.equals(containingBin.getAbnName())) {
				hasContainingBin = true;
				break;
			}
		}
		assertTrue(hasContainingBin);

        endHibernate();
    }

    /**
     * Tests conversions from compass bearings to Cartesian angles.
     */
    public void testConversionsFromCompassAngleInDegreesToCartesianAngleInDegrees() {
        // Each pair pins the mapping compass c to Cartesian 90 - c, wrapped into (-180, 180].
        // Compass 0 gives 90, compass 90 gives 0, and compass -750 gives 90 + 750 = 840, minus two
        // full turns, which is 120. 180 occurs (from 270) but -180 never does. Exact == on doubles
        // means these values must come back without rounding error.
        assertTrue(GeoPoint.getCartesianDegreesFromCompassDegrees(-750) == 120.0);
        assertTrue(GeoPoint.getCartesianDegreesFromCompassDegrees(-690) == 60.0);
        assertTrue(GeoPoint.getCartesianDegreesFromCompassDegrees(-630) == 0.0);
        assertTrue(GeoPoint.getCartesianDegreesFromCompassDegrees(-570) == -60.0);
        assertTrue(GeoPoint.getCartesianDegreesFromCompassDegrees(-510) == -120.0);
        assertTrue(GeoPoint.getCartesianDegreesFromCompassDegrees(-450) == 180.0);
        assertTrue(GeoPoint.getCartesianDegreesFromCompassDegrees(-390) == 120.0);
        assertTrue(GeoPoint.getCartesianDegreesFromCompassDegrees(-360) == 90.0);
        assertTrue(GeoPoint.getCartesianDegreesFromCompassDegrees(-330) == 60.0);
        assertTrue(GeoPoint.getCartesianDegreesFromCompassDegrees(-300) == 30.0);
        assertTrue(GeoPoint.getCartesianDegreesFromCompassDegrees(-270) == 0.0);
        assertTrue(GeoPoint.getCartesianDegreesFromCompassDegrees(-240) == -30.0);
        assertTrue(GeoPoint.getCartesianDegreesFromCompassDegrees(-210) == -60.0);
        assertTrue(GeoPoint.getCartesianDegreesFromCompassDegrees(-180) == -90.0);
        assertTrue(GeoPoint.getCartesianDegreesFromCompassDegrees(-150) == -120.0);
        assertTrue(GeoPoint.getCartesianDegreesFromCompassDegrees(-120) == -150.0);
        assertTrue(GeoPoint.getCartesianDegreesFromCompassDegrees(-90) == 180.0);
        assertTrue(GeoPoint.getCartesianDegreesFromCompassDegrees(-60) == 150.0);
        assertTrue(GeoPoint.getCartesianDegreesFromCompassDegrees(-30) == 120.0);
        assertTrue(GeoPoint.getCartesianDegreesFromCompassDegrees(0) == 90.0);
        assertTrue(GeoPoint.getCartesianDegreesFromCompassDegrees(30) == 60.0);
        assertTrue(GeoPoint.getCartesianDegreesFromCompassDegrees(60) == 30.0);
        assertTrue(GeoPoint.getCartesianDegreesFromCompassDegrees(90) == 0.0);
        assertTrue(GeoPoint.getCartesianDegreesFromCompassDegrees(120) == -30.0);
        assertTrue(GeoPoint.getCartesianDegreesFromCompassDegrees(150) == -60.0);
        assertTrue(GeoPoint.getCartesianDegreesFromCompassDegrees(180) == -90.0);
        assertTrue(GeoPoint.getCartesianDegreesFromCompassDegrees(210) == -120.0);
        assertTrue(GeoPoint.getCartesianDegreesFromCompassDegrees(240) == -150.0);
        assertTrue(GeoPoint.getCartesianDegreesFromCompassDegrees(270) == 180.0);
        assertTrue(GeoPoint.getCartesianDegreesFromCompassDegrees(300) == 150.0);
        assertTrue(GeoPoint.getCartesianDegreesFromCompassDegrees(330) == 120.0);
        assertTrue(GeoPoint.getCartesianDegreesFromCompassDegrees(360) == 90.0);
        assertTrue(GeoPoint.getCartesianDegreesFromCompassDegrees(390) == 60.0);
        assertTrue(GeoPoint.getCartesianDegreesFromCompassDegrees(450) == 0.0);
        assertTrue(GeoPoint.getCartesianDegreesFromCompassDegrees(510) == -60.0);
        assertTrue(GeoPoint.getCartesianDegreesFromCompassDegrees(570) == -120.0);
        assertTrue(GeoPoint.getCartesianDegreesFromCompassDegrees(630) == 180.0);
        assertTrue(GeoPoint.getCartesianDegreesFromCompassDegrees(690) == 120.0);
        assertTrue(GeoPoint.getCartesianDegreesFromCompassDegrees(750) == 60.0);
    }

    /**
     * Tests conversions from Cartesian angles to compass bearings.
     */
    public void testConversionsFromCartesianAngleInDegreesToCompassAngleInDegrees() {
        // Inverse mapping: Cartesian a gives compass 90 - a wrapped into [0, 360). For example
        // Cartesian 120 gives -30, plus 360 is 330. Cartesian -270 gives 360, which wraps to 0, so
        // 360 itself is never returned.
        assertTrue(GeoPoint.getCompassDegreesFromCartesianDegrees(-480) == 210.0);
        assertTrue(GeoPoint.getCompassDegreesFromCartesianDegrees(-450) == 180.0);
        assertTrue(GeoPoint.getCompassDegreesFromCartesianDegrees(-420) == 150.0);
        assertTrue(GeoPoint.getCompassDegreesFromCartesianDegrees(-390) == 120.0);
        assertTrue(GeoPoint.getCompassDegreesFromCartesianDegrees(-360) == 90.0);
        assertTrue(GeoPoint.getCompassDegreesFromCartesianDegrees(-330) == 60.0);
        assertTrue(GeoPoint.getCompassDegreesFromCartesianDegrees(-300) == 30.0);
        assertTrue(GeoPoint.getCompassDegreesFromCartesianDegrees(-270) == 0.0);
        assertTrue(GeoPoint.getCompassDegreesFromCartesianDegrees(-240) == 330.0);
        assertTrue(GeoPoint.getCompassDegreesFromCartesianDegrees(-210) == 300.0);
        assertTrue(GeoPoint.getCompassDegreesFromCartesianDegrees(-180) == 270.0);
        assertTrue(GeoPoint.getCompassDegreesFromCartesianDegrees(-150) == 240.0);
        assertTrue(GeoPoint.getCompassDegreesFromCartesianDegrees(-120) == 210.0);
        assertTrue(GeoPoint.getCompassDegreesFromCartesianDegrees(-90) == 180.0);
        assertTrue(GeoPoint.getCompassDegreesFromCartesianDegrees(-60) == 150.0);
        assertTrue(GeoPoint.getCompassDegreesFromCartesianDegrees(-30) == 120.0);
        assertTrue(GeoPoint.getCompassDegreesFromCartesianDegrees(0) == 90.0);
        assertTrue(GeoPoint.getCompassDegreesFromCartesianDegrees(30) == 60.0);
        assertTrue(GeoPoint.getCompassDegreesFromCartesianDegrees(60) == 30.0);
        assertTrue(GeoPoint.getCompassDegreesFromCartesianDegrees(90) == 0.0);
        assertTrue(GeoPoint.getCompassDegreesFromCartesianDegrees(120) == 330.0);
        assertTrue(GeoPoint.getCompassDegreesFromCartesianDegrees(150) == 300.0);
        assertTrue(GeoPoint.getCompassDegreesFromCartesianDegrees(180) == 270.0);
        assertTrue(GeoPoint.getCompassDegreesFromCartesianDegrees(210) == 240.0);
        assertTrue(GeoPoint.getCompassDegreesFromCartesianDegrees(240) == 210.0);
        assertTrue(GeoPoint.getCompassDegreesFromCartesianDegrees(270) == 180.0);
        assertTrue(GeoPoint.getCompassDegreesFromCartesianDegrees(300) == 150.0);
        assertTrue(GeoPoint.getCompassDegreesFromCartesianDegrees(330) == 120.0);
        assertTrue(GeoPoint.getCompassDegreesFromCartesianDegrees(360) == 90.0);
        assertTrue(GeoPoint.getCompassDegreesFromCartesianDegrees(390) == 60.0);
        assertTrue(GeoPoint.getCompassDegreesFromCartesianDegrees(420) == 30.0);
        assertTrue(GeoPoint.getCompassDegreesFromCartesianDegrees(450) == 0.0);
        assertTrue(GeoPoint.getCompassDegreesFromCartesianDegrees(480) == 330.0);
    }

    /**
     * Tests the model's Haversine formula, performing calculations on abstract coordinates with different
     * latitudes and longitudes (but a fixed orientation of 0 degrees) to obtain their absolute distance
     * and comparing that against the distance obtained separately.
     */
    public void testHaversineFormula() {
        startHibernate();
        startTransaction();

        // Anchor latitudes -60, -30, 0 and 30 (the bound 60 is excluded) times twelve longitudes
        // from -180 to 150 give 48 checks. Each check overwrites the anchor of the same model row.
        for (int latitude = -60; latitude < 60; latitude += 30)
            for (int longitude = -180; longitude < 180; longitude += 30)
                checkHaversineFormulaAtLatitude(latitude, longitude);

        endHibernate();
    }


    /**
     * Tests the ConfigurableModel's Reverse Haversine formula, performing calculations on
     * coordinates using different latitudes and longitudes (but a fixed orientation of 0 degrees)
     * and comparing the de-coded latitude and longitude against the original ones.
     */
    public void testReverseHaversineFormula() {
        startHibernate();
        startTransaction();

        for (int latitude = -60; latitude < 60; latitude += 30) {
            for (int longitude = -180; longitude < 180; longitude += 30) {
                // Same 48 anchors as testHaversineFormula. Each check decodes XY offsets of one
                // degree's length back to latitude and longitude.
                checkReverseHaversineFormulaAtLatitude(latitude, longitude);
            }
        }

        endHibernate();
    }


    /**
     * Tests the model's Haversine formula under a fixed yard orientation of 45 degrees, converting
     * geodetic points one degree away from the anchor and comparing their distance against the
     * expected one.
     */
    public void testHaversineUnderYardRotation() {
        startHibernate();
        startTransaction();

        ConfigurableBinModel model = ConfigurableBinModel.findConfigurableBinModelFromCode(MODEL_CODE);
        assertNotNull(model);

        // At 45 degrees cos and sin are equal, about 0.7071, so a one-degree offset turned by the
        // yard rotation has components of about 7.8627E06 cm on each axis.
        double yardRotationInDegrees = 45.0;
        double yardRotationInRadians = Math.toRadians(yardRotationInDegrees);
        double cosYardRotation = Math.cos(yardRotationInRadians);
        double sinYardRotation = Math.sin(yardRotationInRadians);
        double dx, dy, d;                         // deltas along x and y axes and distance

        // Anchor at latitude 0 and longitude 0, where a degree of latitude and a degree of
        // longitude both span 1.1119508372419141E07 cm, so all three cases can use the same
        // length.
        model.updateGeodeticAnchorLatitude(0.0);  // tests at equator first
        model.updateGeodeticAnchorLongitude(0.0); // ditto for longitude
        model.updateGeodeticAnchorOrientation(45.0);

        // 1.1119508372419141E07 cm is the length of one degree along a great circle
        GeoPoint g0 = new GeoPoint(1.0, 0.0, 0.0);
        // One degree north of the anchor must land within 100 cm of (-7.8627E06, +7.8627E06): the
        // x offset is added to, and the y offset subtracted from, the expected components.
        Point p0_ = model.getXYPointFromGeoPoint(g0);
        assertNotNull(p0_);
        dx = (1.1119508372419141E07 * cosYardRotation) + p0_.getX();
        dy = (1.1119508372419141E07 * sinYardRotation) - p0_.getY();
        d = Math.sqrt((dx * dx) + (dy * dy));
        assertTrue(d < 100.0);

        // Point at latitude sin 45 and longitude cos 45, about 0.7071 degrees each. It is expected
        // near (0, 1.1119508372419141E07), straight up the model's y axis, with 500 cm allowed
        // instead of 100.
        GeoPoint g1 = new GeoPoint(sinYardRotation, cosYardRotation, 0.0);
        Point p1_ = model.getXYPointFromGeoPoint(g1);
        assertNotNull(p1_);
        dx = 0.0 + p1_.getX();
        dy = 1.1119508372419141E07 - p1_.getY();
        d = Math.sqrt((dx * dx) + (dy * dy));
        assertTrue(d < 500.0);

        // One degree east of the anchor must land within 100 cm of (+7.8627E06, +7.8627E06).
        GeoPoint g2 = new GeoPoint(0.0, 1.0, 0.0);
        Point p2_ = model.getXYPointFromGeoPoint(g2);
        assertNotNull(p2_);
        dx = (1.1119508372419141E07 * cosYardRotation) - p2_.getX();
        dy = (1.1119508372419141E07 * sinYardRotation) - p2_.getY();
        d = Math.sqrt((dx * dx) + (dy * dy));
        assertTrue(d < 100.0);

        endHibernate();
    }

    /**
     * Tests the ConfigurableModel's Reverse Haversine formula under a fixed yard orientation of 45 degrees,
     * comparing the decoded latitudes and longitudes against the expected ones.
     */
    public void testReverseHaversineUnderYardRotation() {
        startHibernate();

        GeometryFactory geomFactory = new GeometryFactory();

        ConfigurableBinModel model = ConfigurableBinModel.findConfigurableBinModelFromCode(MODEL_CODE);
        assertNotNull(model);

        double yardRotationInDegrees = 45.0;
        double yardRotationInRadians = Math.toRadians(yardRotationInDegrees);
        double cosYardRotation = Math.cos(yardRotationInRadians);
        double sinYardRotation = Math.sin(yardRotationInRadians);
        double longitudeInX, latitudeInY;
        double latError, lonError;

        model.updateGeodeticAnchorLatitude(0.0);  // tests at equator first
        model.updateGeodeticAnchorLongitude(0.0); // ditto for longitude
        model.updateGeodeticAnchorOrientation(45.0);

        // Reverse of the g1 case above: one degree's length up the y axis must decode to latitude
        // and longitude of about 0.7071 each, within five times EPSILON_IN_DEG, roughly 5 m.
        Point p0_ = geomFactory.createPoint(new Coordinate(0.0, 1.1119508372419141E07));
        GeoPoint g0 = model.getGeoPointFromXYPoint(p0_);
        assertNotNull(g0);
        latError = Math.abs(sinYardRotation - g0.getLatitude());
        lonError = Math.abs(cosYardRotation - g0.getLongitude());
        assertTrue(latError < 5.0 * EPSILON_IN_DEG);
        assertTrue(lonError < 5.0 * EPSILON_IN_DEG);

        longitudeInX = 1.1119508372419141E07 * cosYardRotation;
        latitudeInY = 1.1119508372419141E07 * sinYardRotation;
        // An offset of one degree's length along the 45 degree diagonal must decode to latitude 0
        // and longitude 1, within EPSILON_IN_DEG.
        Point p1_ = geomFactory.createPoint(new Coordinate(longitudeInX, latitudeInY));
        GeoPoint g1 = model.getGeoPointFromXYPoint(p1_);
        assertNotNull(g1);
        latError = Math.abs(0.0 - g1.getLatitude());
        lonError = Math.abs(1.0 - g1.getLongitude());
        assertTrue(latError < EPSILON_IN_DEG);
        assertTrue(lonError < EPSILON_IN_DEG);

        // One degree's length along +x must decode to latitude about -0.7071, which is why
        // sinYardRotation is added rather than subtracted, and longitude about +0.7071, within 5 *
        // EPSILON_IN_DEG.
        Point p2_ = geomFactory.createPoint(new Coordinate(1.1119508372419141E07,  0.0));
        GeoPoint g2 = model.getGeoPointFromXYPoint(p2_);
        assertNotNull(g2);
        latError = Math.abs(sinYardRotation + g2.getLatitude());
        lonError = Math.abs(cosYardRotation - g2.getLongitude());
        assertTrue(latError < 5.0 * EPSILON_IN_DEG);
        assertTrue(lonError < 5.0 * EPSILON_IN_DEG);

        endHibernate();
    }


    /**
     * Tests this model's geoPointToXYPoint and XYPointToGeoPoint functions by converting a one-kilometre
     * vector into a GeoPoint and back into XY coordinates, and then comparing the results to see
     * whether they agree within a distance of one metre.
     */
    public void testGeoPointToFromXYPointConversions() {
        startHibernate();
        startTransaction();
        // count, sum and max collect the round-trip error in cm over every combination for the
        // summary logged at the end.
        int count = 0;
        double sum = 0.0;
        double max = 0.0;
        double error;

        // Ten latitudes from -75 to 60, 24 longitudes, 24 orientations and 24 bearings, all in 15
        // degree steps, give 10 * 24 * 24 * 24 = 138,240 round trips. Any error of 100 cm or more
        // fails the check before it is counted.
        for (int latitude = -75; latitude < 75; latitude += 15) {
            for (int longitude = -180; longitude < 180; longitude += 15) {
                for (int yardOrientation = 0; yardOrientation < 360; yardOrientation += 15) {
                    for (int compassBearing = 0; compassBearing < 360; compassBearing += 15) {
                        error = checkGeoPointToFromXYPointConversions(latitude, longitude,
                                                                      yardOrientation, compassBearing);
                        count++;
                        sum += error;
                        max = error > max ? error : max; // store max error we encountered
                    }
                }
            }
        }
        // Every loop runs at least once, so count is never zero here and the average is defined.
        double avg = sum / count;
        // Errors are in cm, as returned by checkGeoPointToFromXYPointConversions.
        _logger.info("Accuracy of measuring one km using Haversine-style functions: average error = " +
                avg + "cm; maximum error = " + max + "cm; number of sample points used = " + count + ".");
        endHibernate();
    }

    /**
     * Tests the AbstractStack's point getters, and checks the consistency of
     * ConfigurableModel's geocoding functions.
     */
    public void testAbstractBinGetPoint() {
        startHibernate();
        startTransaction();

        ConfigurableBinModel model = ConfigurableBinModel.findConfigurableBinModelFromCode(MODEL_CODE);
        assertNotNull(model);

        //compute stack location:
        AbstractBin bin = model.findDescendantBinFromInternalSlotString("A01354.2", null);
        assertNotNull(bin);
        AbstractStack stack =
                (AbstractStack)HibernateApi.getInstance().downcast(bin,
                                                                                AbstractStack.class);
        assertNotNull(stack);

        // xy and latlong are the stack's own two views of its location. The model conversions
        // below cross them over so each converted value can be compared with the stack's own
        // counterpart.
        Point xy = stack.getXYPoint();
        assertNotNull(xy);

        GeoPoint latlong = stack.getGeoPoint();
        assertNotNull(latlong);

        GeoPoint latlong2 = model.getGeoPointFromXYPoint(xy);
        assertNotNull(latlong2);

        Point xy2 = model.getXYPointFromGeoPoint(latlong);
        assertNotNull(xy2);

        // Converting the stack's GeoPoint to XY must land within 100 cm, or 1 m, of the stack's
        // own XY point.
        double dx = xy2.getX() - xy.getX();
        double dy = xy2.getY() - xy.getY();
        double d = Math.sqrt((dx * dx) + (dy * dy));
        assertTrue(d < 100.0);

        // Converting the stack's XY point to a GeoPoint must match the stack's own GeoPoint within
        // EPSILON_IN_DEG in both latitude and longitude.
        double dLat = Math.abs(latlong2.getLatitude() - latlong.getLatitude());
        double dLong = Math.abs(latlong2.getLongitude() - latlong.getLongitude());
        assertTrue(dLat < EPSILON_IN_DEG);
        assertTrue(dLong < EPSILON_IN_DEG);
        endHibernate();
    }

    /**
     * Checks for one specific latitude value whether the geodetic computations performed on points
     * located one degree away from the anchor point along the two axes are consistent with each other.
     * @param inLatitude one of this model's geodetic anchor latitude values to be tested
     * @param inLongitude one of this model's geodetic anchor longitude values to be tested
     */
    private void checkHaversineFormulaAtLatitude(double inLatitude,
                                                 double inLongitude) {
        GeoPoint g1;
        Point p1;
        GeoPoint g2;
        Point p2;
        double d, dx, dy;
        double error;

        // Each call re-reads the model by code and overwrites its anchor. With orientation 0 the
        // checks expect the y axis to point north and the x axis east.
        ConfigurableBinModel model = ConfigurableBinModel.findConfigurableBinModelFromCode(MODEL_CODE);
        assertNotNull(model);

        model.updateGeodeticAnchorLatitude(inLatitude);
        model.updateGeodeticAnchorLongitude(inLongitude);
        model.updateGeodeticAnchorOrientation(0.0);

        // get Cartesian coordinates x1/y1 from geodetic coordinates lat/lon
        g1 = new GeoPoint(inLatitude, inLongitude, 0.0);
        // The anchor itself is converted too, so distances are measured from its XY image rather
        // than assumed to start at the origin.
        p1 = model.getXYPointFromGeoPoint(g1);
        assertNotNull(p1);

        g2 = new GeoPoint(inLatitude + 1.0, inLongitude, 0.0);
        p2 = model.getXYPointFromGeoPoint(g2);
        assertNotNull(p2);
        dx = p2.getX() - p1.getX();
        dy = p2.getY() - p1.getY();
        // One degree along a great circle is 111.19508372419142 km, the same length as
        // 1.1119508372419141E07 cm. The allowed error, EPSILON_IN_KM, is 1 m.
        d = Math.sqrt((dx * dx) + (dy * dy)) / 100000.0; // unit is 1 cm, convert to km
        error = Math.abs(d - 111.19508372419142);        // should be ~111km
        assertTrue(error < EPSILON_IN_KM);

        // One degree south must give the same length, so a mapping that stretches north and south
        // differently fails here.
        g2 = new GeoPoint(inLatitude - 1.0, inLongitude, 0.0);
        p2 = model.getXYPointFromGeoPoint(g2);
        assertNotNull(p2);
        dx = p2.getX() - p1.getX();
        dy = p2.getY() - p1.getY();
        d = Math.sqrt((dx * dx) + (dy * dy)) / 100000.0; // unit is 1 cm, convert to km
        error = Math.abs(d - 111.19508372419142);        // should be ~111km
        assertTrue(error < EPSILON_IN_KM);

        // one degree of longitude only measures ~111km at the equator
        if (inLatitude == 0.0) {
            // Among the tested anchor latitudes -60, -30, 0 and 30, only 0 runs these east and
            // west cases.
            g2 = new GeoPoint(inLatitude, inLongitude + 1.0, 0.0);
            p2 = model.getXYPointFromGeoPoint(g2);
            assertNotNull(p2);
            dx = p2.getX() - p1.getX();
            dy = p2.getY() - p1.getY();
            d = Math.sqrt((dx * dx) + (dy * dy)) / 100000.0;
            error = Math.abs(d - 111.19508372419142);
            assertTrue(error < EPSILON_IN_KM);

            g2 = new GeoPoint(inLatitude, inLongitude - 1.0, 0.0);
            p2 = model.getXYPointFromGeoPoint(g2);
            assertNotNull(p2);
            dx = p2.getX() - p1.getX();
            dy = p2.getY() - p1.getY();
            d = Math.sqrt((dx * dx) + (dy * dy)) / 100000.0;
            error = Math.abs(d - 111.19508372419142);
            assertTrue(error < EPSILON_IN_KM);
        }
    }

    /**
     * Checks for one specific latitude value whether the inverse geodetic computations performed on
     * coordinates N/S and E/W of the anchor point are consistent with their geodetic
     * counterparts in lat/long.
     * @param inLatitude one of this model's geodetic anchor latitude values to be tested
     * @param inLongitude one of this model's geodetic anchor longitude values to be tested
     */
    private void checkReverseHaversineFormulaAtLatitude(double inLatitude,
                                                        double inLongitude) {
        double latError, lonError;

        ConfigurableBinModel model = ConfigurableBinModel.findConfigurableBinModelFromCode(MODEL_CODE);
        assertNotNull(model);

        model.updateGeodeticAnchorLatitude(inLatitude);
        model.updateGeodeticAnchorLongitude(inLongitude);
        model.updateGeodeticAnchorOrientation(0.0);

        // First point is the anchor point itself:
        double longitudeInX = 0.0;
        double latitudeInY = 0.0;

        GeometryFactory geomFactory = new GeometryFactory();

        // The XY origin is decoded but only checked for non-null; the latitude and longitude of g1
        // are not compared.
        Point p1 = geomFactory.createPoint(new Coordinate(longitudeInX, latitudeInY));
        GeoPoint g1 = model.getGeoPointFromXYPoint(p1);
        assertNotNull(g1);

        // now go one degree (1.1119508372419141E07 cm) NORTH of the anchor point:
        Point p2 = geomFactory.createPoint(new Coordinate(0.0, 1.1119508372419141E07));
        // Moving 1.1119508372419141E07 cm up the y axis must add one degree of latitude, within
        // EPSILON_IN_DEG, and leave longitude unchanged.
        GeoPoint g2 = model.getGeoPointFromXYPoint(p2);
        assertNotNull(g2);
        latError = Math.abs((inLatitude + 1.0) - g2.getLatitude());
        lonError = Math.abs((inLongitude + 0.0) - g2.getLongitude());
        assertTrue(latError < EPSILON_IN_DEG);
        assertTrue(lonError < EPSILON_IN_DEG);

        // now go one degree SOUTH of the anchor point:
        p2 = geomFactory.createPoint(new Coordinate(0.0, -1.1119508372419141E07));
        // Moving the same length down the y axis must subtract one degree of latitude and leave
        // longitude unchanged.
        g2 = model.getGeoPointFromXYPoint(p2);
        assertNotNull(g2);
        latError = Math.abs((inLatitude - 1.0) - g2.getLatitude());
        lonError = Math.abs((inLongitude + 0.0) - g2.getLongitude());
        assertTrue(latError < EPSILON_IN_DEG);
        assertTrue(lonError < EPSILON_IN_DEG);

        // one degree of longitude only measures this distance at the equator
        if (inLatitude == 0.0) {

            // now go one degree EAST of the anchor point:
            p2 = geomFactory.createPoint(new Coordinate(1.1119508372419141E07, 0.0));
            // At the equator, one degree's length along +x must add one degree of longitude and no
            // latitude.
            g2 = model.getGeoPointFromXYPoint(p2);
            assertNotNull(g2);
            latError = Math.abs((inLatitude + 0.0) - g2.getLatitude());
            lonError = Math.abs((inLongitude + 1.0) - g2.getLongitude());
            assertTrue(latError < EPSILON_IN_DEG);
            assertTrue(lonError < EPSILON_IN_DEG);

            // now go one degree WEST of the anchor point:
            p2 = geomFactory.createPoint(new Coordinate(-1.1119508372419141E07, 0.0));
            // One degree's length along -x must subtract one degree of longitude; at anchor
            // longitude -180 the expected value is -181, with no wrapping applied by the check.
            g2 = model.getGeoPointFromXYPoint(p2);
            assertNotNull(g2);
            latError = Math.abs((inLatitude + 0.0) - g2.getLatitude());
            lonError = Math.abs((inLongitude - 1.0) - g2.getLongitude());
            assertTrue(latError < EPSILON_IN_DEG);
            assertTrue(lonError < EPSILON_IN_DEG);
        }
    }


    /**
     * Checks whether the GeoPoint to/from XYPoint conversions performed on various coordinates
     * with varying, but constant yard orientations are consistent with each other.
     * @param inLatitude one of this model's geodetic anchor latitude values to be tested
     * @param inLongitude one of this model's geodetic anchor longitude values to be tested
     * @param inYardOrientation this model's yard orientation, given in compass degrees
     * @param inCompassBearing orientation of the delta vector in compass degrees
     */
    private double checkGeoPointToFromXYPointConversions(double inLatitude,
                                                         double inLongitude,
                                                         double inYardOrientation,
                                                         double inCompassBearing) {

        // Returns the round-trip distance in cm between the XY offset and its image after going
        // through a GeoPoint and back; the caller sums these for the average and keeps the
        // largest.
        GeometryFactory geomFactory = new GeometryFactory();
        double dx, dy, d;
        double cartesianAngleInDegrees, cartesianAngleInRadians;
        double x, y;

        ConfigurableBinModel model = ConfigurableBinModel.findConfigurableBinModelFromCode(MODEL_CODE);
        assertNotNull(model);

        // All three anchor values are set on every call, so none left by the previous combination
        // remain.
        model.updateGeodeticAnchorLatitude(inLatitude);
        model.updateGeodeticAnchorLongitude(inLongitude);
        model.updateGeodeticAnchorOrientation(inYardOrientation);

        // test #1: get a 1km vector oriented in the given compass bearing direction
        //          from the origin (= this model's geodetic anchor point)
        cartesianAngleInDegrees = GeoPoint.getCartesianDegreesFromCompassDegrees(inCompassBearing);
        cartesianAngleInRadians = Math.toRadians(cartesianAngleInDegrees);

        // 100000 cm is 1 km. Bearing 0, for example, gives x = 100000 * cos(90 degrees), about
        // 6E-12 from floating point, and y = 100000.
        x = 100000.0 * Math.cos(cartesianAngleInRadians);
        y = 100000.0 * Math.sin(cartesianAngleInRadians);

        // get a GeoPoint representing the angular location of the vector's end point
        Point p0 = geomFactory.createPoint(new Coordinate(x, y));
        GeoPoint g0 = model.getGeoPointFromXYPoint(p0);
        assertNotNull(g0);

        // get XYPoint from angular coordinates of end point: should be identical to "p0"
        // (within a certain range when accounting for rounding errors)
        Point p1 = model.getXYPointFromGeoPoint(g0);
        assertNotNull(p1);
        dy = Math.abs(p1.getY() - p0.getY());
        dx = Math.abs(p1.getX() - p0.getX());
        d = Math.sqrt((dx * dx) + (dy * dy));
        // d is in cm, so the limit is 1 m; a failing assertion ends the test before d is returned.
        assertTrue(d < 100.0);
        return d;
    }



    private void generateModel() {
        // Creates a fresh generator for each call. As an inner class it can set this instance's
        // _testStackGeom while generating.
        new ConfigurableBinModelGenerator().generateModel();
    }


    /**
     * ConfigurableBinModelGenerator is a helper class used to generate the test model.
     *
     */
    private class ConfigurableBinModelGenerator {
        /**
         * Stowage context found or created at the start of generateModel and passed to each
         * findOwnedBins call in the later stages; it is null until generateModel runs.
         */
        private BinContext _stowageContext;

        /**
         * Generates the model.
         */
        public void generateModel() {
            startHibernate();
            startTransaction();
            // testModelGeneration looks up the same code STOWAGE_BINABLES later with
            // findBinContext.
            _stowageContext = BinContext.findOrCreateBinContext("STOWAGE_BINABLES", true, "STOWAGE_BINABLES", true);

            // Flush explicitly after generating each table instead of leaving it to the session.
            HibernateApi.getInstance().setFlushMode(FlushMode.COMMIT);

            // Under FlushMode.COMMIT, Hibernate does not flush pending changes before queries, so
            // the flush after each stage lets the next stage's owned-bin and domain queries see
            // the rows just created. The order matters: sections go under the blocks found by
            // findOwnedBins, stacks under the sections found the same way, and names, ancestors
            // and polygons cover all of them.
            final ConfigurableBinModel configurableBinModel = getModel();
            HibernateApi.getInstance().flush();

            generateBinNameTables(configurableBinModel);
            HibernateApi.getInstance().flush();

            generateBlockData(configurableBinModel);
            HibernateApi.getInstance().flush();

            generateSectionData(configurableBinModel);
            HibernateApi.getInstance().flush();

            generateStacks(configurableBinModel);
            HibernateApi.getInstance().flush();

            updateBinNameCache(configurableBinModel);
            HibernateApi.getInstance().flush();

            createMissingBinAncestors(configurableBinModel);
            HibernateApi.getInstance().flush();

            setupFakeBinPolygons(configurableBinModel);
            endHibernate();
        }


        private ConfigurableBinModel getModel() {
            // Finds or creates the model with code XYZ; every later stage hangs its bins from this
            // one model.
            return ConfigurableBinModel.findOrCreateConfigurableBinModel(MODEL_CODE);
        }


        private void generateBinNameTables(ConfigurableBinModel inBinModel) {

            // Row names for 20s, rows 1-10
            BinNameTable binNameTable = BinNameTable.findOrCreateBinNameTable(NAME_TABLE_ROWS_20S, null, inBinModel);
            for (int i = 1; i <= 10; i++) {
                // Row i is named i + 10, left-padded with zeros to three characters: i = 1 gives
                // 11, padded to 011; i = 10 gives 20, padded to 020. The one-digit branch never
                // fires, since i + 10 is at least 11.
                StringBuilder name = new StringBuilder(Integer.toString(i + 10));
                if (name.length() == 1) {
                    name.insert(0, "00");
                } else if (name.length() == 2) {
                    name.insert(0, "0");
                }
                BinName.findOrCreateBinName(binNameTable, i, name.toString());
            }

            // Row names for 40s, rows 1-10
            binNameTable = BinNameTable.findOrCreateBinNameTable(NAME_TABLE_ROWS_40S, null, inBinModel);
            for (int i = 1; i <= 10; i++) {
                // Same scheme offset by 30, so indices 1 to 10 become 031 to 040.
                StringBuilder name = new StringBuilder(Integer.toString(i + 30));
                if (name.length() == 1) {
                    name.insert(0, "00");
                } else if (name.length() == 2) {
                    name.insert(0, "0");
                }
                BinName.findOrCreateBinName(binNameTable, i, name.toString());
            }

            // Column names, cols 1-MAX_COLUMNS
            binNameTable = BinNameTable.findOrCreateBinNameTable(NAME_TABLE_COLS, null, inBinModel);
            for (int i = 1; i <= MAX_COLUMNS; i++) {
                // Columns 1 to 14 become 51 to 64. The padding branch never applies because i + 50
                // always has two digits, so column 4's name is the 54 checked in
                // testModelGeneration.
                StringBuilder name = new StringBuilder(Integer.toString(i + 50));
                if (name.length() == 1) {
                    name.insert(0, "0");
                }
                BinName.findOrCreateBinName(binNameTable, i, name.toString());
            }

            // Tier names, tiers 1-8
            binNameTable = BinNameTable.findOrCreateBinNameTable(NAME_TABLE_TIERS, null, inBinModel);
            // Tiers 1 to 8 are named by their own digits, without padding.
            for (int i = 1; i <= 8; i++) {
                BinName.findOrCreateBinName(binNameTable, i, Integer.toString(i));
            }
        }


        private void generateBlockData(ConfigurableBinModel inBinModel) {
            // Creates two blocks, A and B, each given the 20s row table, the 40s row table and the
            // tier table, in that argument order.
            final String blockCodeA = "A";
            final String blockCodeB = "B";

            // Block A:
            ConfigurableBlock.updateOrCreateConfigurableBlock(inBinModel,
                                                                       blockCodeA,
                                                                       NAME_TABLE_ROWS_20S,
                                                                       NAME_TABLE_ROWS_40S,
                                                                       NAME_TABLE_TIERS);

            // Block B:
            ConfigurableBlock.updateOrCreateConfigurableBlock(inBinModel,
                                                                       blockCodeB,
                                                                       NAME_TABLE_ROWS_20S,
                                                                       NAME_TABLE_ROWS_40S,
                                                                       NAME_TABLE_TIERS);

        }

        /**
         * Creates MAX_SECTIONS sections in each block of the model, each paired into the next row.
         * @param inModel the test model
         */
        private void generateSectionData(@NotNull ConfigurableBinModel inModel) {

            // Blocks are found through the model's owned bins in the stowage context, which
            // depends on the flush after generateBlockData.
            List<AbstractBin> blocks = inModel.findOwnedBins(_stowageContext);

            assertNotNull(blocks);

            for (AbstractBin parentBin : blocks) {
                // Owned bins are cast straight to ConfigurableBlock; the null check only skips
                // null list entries.
                ConfigurableBlock parentBlock = (ConfigurableBlock)parentBin;
                if (parentBlock != null) {
                    for (int rowIndex = 1; rowIndex <= MAX_SECTIONS; rowIndex++) {
                        // Pairing chain: row 1 pairs into 2 and from 0, row 5 into 6 and from 4,
                        // and row 10, the last, into 0 and from 9, so 0 appears at both ends.
                        long rowPairedInto = rowIndex < MAX_SECTIONS ? rowIndex + 1 : 0;
                        long rowPairedFrom = rowIndex - 1;
                        // Every section uses the column name table with an offset of 0, so column
                        // names repeat identically across rows and blocks.
                        final int colConvTableId20 = NAME_TABLE_COLS;
                        final int convTableOffset = 0;
                        ConfigurableSection.updateOrCreateConfigurableSection(parentBlock,
                                                                                       rowIndex,
                                                                                       colConvTableId20,
                                                                                       convTableOffset,
                                                                                       rowPairedInto,
                                                                                       rowPairedFrom
                        );
                    }
                }
            }
        }

        /**
         * Creates MAX_COLUMNS stacks in each section of each block of the model.
         * @param inModel the test model
         * */
        private void generateStacks(ConfigurableBinModel inModel) {
            final int kFirstTier = 1;

            // Walks model, blocks and sections in the stowage context and creates 14 stacks in
            // each section; with the counts generated above that is 2 × 10 × 14 = 280 stacks.
            List<AbstractBin> ownedBlocks = inModel.findOwnedBins(_stowageContext);
            if (ownedBlocks != null) {
                for (AbstractBin bin : ownedBlocks) {
                    ConfigurableBlock block = (ConfigurableBlock)bin;
                    if (block != null) {
                        List<AbstractBin> ownedBins = block.findOwnedBins(_stowageContext);
                        if (ownedBins != null) {
                            for (AbstractBin ownedBin : ownedBins) {
                                ConfigurableSection section = (ConfigurableSection)ownedBin;
                                final long firstColumn = 1L;
                                final long lastTier = 5L;
                                // Each stack gets its column index from 1 to MAX_COLUMNS, the
                                // literal 1 and lastTier 5, while the tier name table holds 8
                                // entries.
                                for (long column = 1L; column <= MAX_COLUMNS; column += 1L) {
                                    // Update or create the stack
                                    ConfigurableStack.updateOrCreateConfigurableStack(section,
                                                                                               column,
                                                                                               1,
                                                                                               lastTier
                                    );
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Computes and stores the standard and alternate names of all sections and stacks of the model.
         * @param inModel ConfigurableBinModel
         */
        private void updateBinNameCache(ConfigurableBinModel inModel) {
            // Sections sit two levels below the model and stacks three, so these two predicates
            // match sections and stacks; blocks and the model itself are not selected.
            PredicateIntf stackPredicate = PredicateFactory.eq(BinCompoundField.ABN_GREAT_GRANDPARENT_BIN, inModel.getAbnGkey());
            PredicateIntf sectionPredicate = PredicateFactory.eq(BinCompoundField.ABN_GRANDPARENT_BIN, inModel.getAbnGkey());
            DomainQuery stackdq = QueryUtils.createDomainQuery("AbstractBin").addDqPredicate(PredicateFactory.disjunction().add(sectionPredicate).add(stackPredicate));
            // The show-active filter keeps obsoleted bins out of the renaming.
            stackdq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
            List<AbstractBin> bins = (List<AbstractBin>)Roastery.getHibernateApi().findEntitiesByDomainQuery(stackdq);
            for (AbstractBin bin : bins) {
                // The standard and alternate names depend on the rows, columns and name tables
                // generated before this stage. testModelGeneration later finds stack A01354 by the
                // cached standard name.
                String binName20s = bin.computeInternalBinName(BinNameTypeEnum.STANDARD);
                String binNameAlt = bin.computeInternalBinName(BinNameTypeEnum.ALTERNATE);
                bin.updateName(binName20s);
                bin.updateNameAlt(binNameAlt);
                HibernateApi.getInstance().save(bin);
            }
        }

        /**
         * Generates the ancestor records of the model and of all its blocks, sections and stacks.
         * @param inModel ConfigurableBinModel
         */
        private void createMissingBinAncestors(ConfigurableBinModel inModel) {
            // Unlike updateBinNameCache, this query also takes blocks (parent is the model) and
            // the model row itself (gkey equals the model), so each level of the tree is visited.
            long modelGkey = inModel.getAbnGkey();
            PredicateIntf stackPredicate = PredicateFactory.eq(BinCompoundField.ABN_GREAT_GRANDPARENT_BIN, modelGkey);
            PredicateIntf sectionPredicate = PredicateFactory.eq(BinCompoundField.ABN_GRANDPARENT_BIN, modelGkey);
            PredicateIntf blockPredicate = PredicateFactory.eq(BinField.ABN_PARENT_BIN, modelGkey);
            PredicateIntf modelPredicate = PredicateFactory.eq(BinField.ABN_GKEY, modelGkey);

            DomainQuery abndq = QueryUtils.createDomainQuery("AbstractBin").
                    addDqPredicate(PredicateFactory.disjunction().add(sectionPredicate).add(stackPredicate).add(blockPredicate).add(modelPredicate));
            // With the full left outer join set, each result is cast to an Object[] row rather
            // than used as a bare entity, and the bin is read from index 0 below.
            abndq.setFullLeftOuterJoin(true);
            abndq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
            List<Object> objs = (List<Object>)Roastery.getHibernateApi().findEntitiesByDomainQuery(abndq);
            for (Object obj : objs) {
                AbstractBin foundBin = (AbstractBin)((Object[])obj)[0];
                // Called once per returned row, so the model, each block, each section and each
                // stack generates its own ancestor records.
                foundBin.generateBinAncestors();
            }
        }

        /**
         * Sets polygons for blocks, sections, stacks, and model itself.
         * @param inModel this test's model
         */
        private void setupFakeBinPolygons(ConfigurableBinModel inModel) {
            // Layout in cm, with y growing by index. Block k spans y from (k - 1) × 40000 to k ×
            // 40000 and x from 0 to 40000. Section j inside it is a 610 cm band starting at (j -
            // 1) × 610. Stack i is a 244 cm column starting at x = (i - 1) × 244.
            long maxBlockHeightCm = 40000L;   //block height: 400m
            long oneCntrLengthCm =    610L;   //section height: one 20ft container length
            long oneCntrWidthCm  =    244L;   //stack width: one container width

            long modelLeft   = 0;
            long modelBottom = 0;
            long modelRight  = maxBlockHeightCm;

            long blockIndex = 0L;
            List<AbstractBin> ownedBlocks = inModel.findOwnedBins(_stowageContext);
            if (ownedBlocks != null) {
                // The index counters follow the order in which findOwnedBins returns bins, not the
                // stored row or column indices.
                for (Object abnBlock : ownedBlocks) {
                    AbstractBlock block = (AbstractBlock)abnBlock;
                    blockIndex += 1L;
                    long blockLeft = modelLeft;
                    // Example: the second block (blockIndex 2) has bottom 40000 and top 80000.
                    long blockBottom = modelBottom + ((blockIndex - 1L) * maxBlockHeightCm);
                    long blockTop = blockBottom + maxBlockHeightCm;
                    long blockRight = modelRight;
                    block.updateBinPolygon(getPolygonFromRectBounds(blockLeft, blockTop, blockRight, blockBottom));
                    HibernateApi.getInstance().save(block);

                    List<AbstractBin> ownedSections = block.findOwnedBins(_stowageContext);
                    if (ownedSections != null) {
                        long sectionIndex = 0L;
                        for (Object abnSection : ownedSections) {
                            AbstractSection section = (AbstractSection)abnSection;
                            sectionIndex += 1L;
                            // A section gets a polygon only when its stack list is non-null,
                            // because its width is the stack count times 244; with 14 stacks that
                            // is 3416 cm, inside the 40000 cm block width.
                            List<AbstractBin> ownedStacks = section.findOwnedBins(_stowageContext);
                            if (ownedStacks != null) {
                                long sectionLeft = blockLeft;
                                // Example: the third section of the first block has bottom 2 × 610
                                // = 1220 and top 1830.
                                long sectionBottom = blockBottom + ((sectionIndex - 1L) * oneCntrLengthCm);
                                long sectionTop = sectionBottom + oneCntrLengthCm;
                                long sectionRight = sectionLeft + (oneCntrWidthCm * ownedStacks.size());
                                section.updateBinPolygon(getPolygonFromRectBounds(sectionLeft, sectionTop, sectionRight, sectionBottom));
                                HibernateApi.getInstance().save(section);

                                long stackIndex = 0L;
                                for (Object abnStack : ownedStacks) {
                                    AbstractStack stack = (AbstractStack)abnStack;
                                    stackIndex += 1L;
                                    // Example: the eighth stack of a section spans x from 7 × 244
                                    // = 1708 to 1952 and shares the section's y range.
                                    long stackLeft = sectionLeft + ((stackIndex - 1L) * oneCntrWidthCm);
                                    long stackBottom = sectionBottom;
                                    long stackTop = sectionTop;
                                    long stackRight = stackLeft + oneCntrWidthCm;
                                    Geometry geom = getPolygonFromRectBounds(stackLeft, stackTop, stackRight, stackBottom);
                                    stack.updateBinPolygon(geom);
                                    // Keeps the rectangle of stack A01258 for the intersection and
                                    // containment checks in testModelGeneration. The name compared
                                    // is the one written by updateBinNameCache, so this stage must
                                    // run after it.
                                    if (_testStackName.equals(stack.getAbnName())) {
                                        _testStackGeom = geom;
                                    }
                                    HibernateApi.getInstance().save(stack);
                                }
                            }
                        }
                    }
                }
            }

            // blockIndex now equals the number of blocks seen, so with two blocks the model spans
            // y 0 to 80000 and x 0 to 40000, enclosing every block rectangle.
            long modelTop = modelBottom + (blockIndex * maxBlockHeightCm);
            inModel.updateBinPolygon(getPolygonFromRectBounds(modelLeft, modelTop, modelRight, modelBottom));

            // Anchor latitude and longitude are in degrees and the orientation is in compass
            // degrees. Tests that keep the generated anchor, such as testAbstractBinGetPoint, run
            // with these values; the geodetic tests overwrite them.
            double geodeticAnchorLatitude = 37.801216;
            double geodeticAnchorLongitude = -122.271826;
            double geodeticAnchorOrientation = -20.0;
            inModel.updateGeodeticAnchorLatitude(geodeticAnchorLatitude);
            inModel.updateGeodeticAnchorLongitude(geodeticAnchorLongitude);
            inModel.updateGeodeticAnchorOrientation(geodeticAnchorOrientation);
        }

        /**
         * Builds an axis-aligned rectangle from bounds given as left, top, right, bottom, starting
         * and ending the ring at (left, bottom) and running counter-clockwise when left < right
         * and bottom < top. A JTS linear ring must be closed, hence the repeated first coordinate;
         * no holes are added.
         */
        private Geometry getPolygonFromRectBounds(long inLeft, long inTop, long inRight, long inBottom) {
            Coordinate[] coordinates = new Coordinate[]{
                    new Coordinate(inLeft, inBottom),
                    new Coordinate(inRight, inBottom),
                    new Coordinate(inRight, inTop),
                    new Coordinate(inLeft, inTop),
                    new Coordinate(inLeft, inBottom)
            };
            LinearRing linearRing = new GeometryFactory().createLinearRing(coordinates);
            return new GeometryFactory().createPolygon(linearRing, null);
        }

    } //inner class


    /**
     * Logger named after the runtime class, used for the sample stack name and the accuracy
     * summary.
     */
    protected final Logger _logger = Logger.getLogger(getClass().getName());

    /**
     * Set by the generator during setUp and read by testModelGeneration.
     */
    private Geometry _testStackGeom = null;
    /**
     * Read with the same pattern as A01354: block A, row name 012 and column name 58.
     */
    private String _testStackName = "A01258";

    /**
     * Code of the generated model; testUpdateBinPolygonMakeValid repeats the same value as a
     * literal.
     */
    private static final String MODEL_CODE = "XYZ";
    /**
     * Rows per block; the last row is paired into 0.
     */
    private static final int MAX_SECTIONS = 10;
    /**
     * Stacks per section and entries in the column name table. It is a long so it compares
     * directly with the long column counter in generateStacks.
     */
    private static final long MAX_COLUMNS = 14;
    /**
     * Ids of the four name tables, passed to findOrCreateBinNameTable and then to block and
     * section creation.
     */
    private static final int NAME_TABLE_ROWS_20S = 1001;
    private static final int NAME_TABLE_ROWS_40S = 1002;
    private static final int NAME_TABLE_COLS = 1003;
    private static final int NAME_TABLE_TIERS = 1004;

    /**
     * Used by checkHaversineFormulaAtLatitude, whose distances are converted to km before
     * comparison.
     */
    private static final double EPSILON_IN_KM = 0.001;  // 1 m accuracy between two sets of cartesian coordinates
    /**
     * Derived as 100 cm divided by 1.1119508372419141E07 cm per degree, about 8.9932E-06 degrees.
     * The reverse checks allow either 1 or 5 times this.
     */
    private static final double EPSILON_IN_DEG = 8.993203354928916e-06; // 1 m expressed in degrees along a great circle
}
