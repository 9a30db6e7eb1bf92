/*
 * Unit checks for the spatial helpers in GeoPoint and JTSUtils, written as a JUnit 3 suite whose
 * public test* methods run through suite(). Each test builds its inputs, often by parsing WKT with
 * WKTReader, calls one helper and checks the result against reference numbers, either within a
 * tolerance or by exact Double, Coordinate or Envelope equality. Private helpers such as
 * verifyDistanceAlongLineString, verifyProjectionPoint, doOne*Test, checkOneLineSegment and
 * checkPolygonParallelOneCase each run and assert a single case, so one test can cover many
 * inputs. No test shares mutable state with another, so they can run in any order.
 */
package com.talbero.spatial.business.model;

import com.talbero.framework.test.BaseTestCase;
import com.talbero.spatial.util.GeoPoint;
import com.talbero.spatial.util.JTSUtils;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineSegment;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import junit.framework.Test;
import junit.framework.TestSuite;

import org.apache.log4j.Logger;

/**
 * The JUnit suite for the util functions of the spatial library
 *
 */

public class SpatialUtilsSaTestSuite extends BaseTestCase {
    /**
     * Used only by the equality test, to write both comparisons at debug level.
     */
    private static final Logger LOGGER = Logger.getLogger(SpatialUtilsSaTestSuite.class);

    /**
     * JUnit 3 hands the name of the test method to run to this constructor, which passes it up to
     * the base test case.
     */
    public SpatialUtilsSaTestSuite(String inS) {
        super(inS);
    }


    /**
     * Builds the suite by reflection over this class, so each public no-argument method whose name
     * starts with "test" becomes one test.
     */
    public static Test suite() {
        return new TestSuite(SpatialUtilsSaTestSuite.class);
    }


    /**
     * Nothing is added to the base fixture; every test builds all of its own geometry, so setUp
     * and tearDown only delegate.
     */
    @Override
    protected void setUp() throws Exception {
        super.setUp();
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    /**
     * Test that GeoPoint does hashcodes right:
     *
     * hashCode()
     *
     */
    public void testGeoPointHashCode() {
        // The expected hashes are fixed integers, so any change to how GeoPoint combines its three
        // fields makes these assertions fail, even if equals still works. A point of all zeros
        // still gets a nonzero hash.
        assertEquals("testGeoPointHashCode() - expected 506447",
                506447, new GeoPoint(0, 0, 0).hashCode());
        assertEquals("testGeoPointHashCode() - expected 350648911",
                350648911, new GeoPoint(77, 22, 5).hashCode());
        // Negative inputs wrap to negative int hashes; the test pins the exact signed value rather
        // than only checking that it is consistent with equals.
        assertEquals("testGeoPointHashCode() - expected -1798145457",
                -1798145457, new GeoPoint(-77, -22, -2).hashCode());
        assertEquals("testGeoPointHashCode() - expected -1157711281",
                -1157711281, new GeoPoint(27, -72, 0).hashCode());
    }

    /**
     * Checks computeDistanceToCm on four point pairs, rounding each result to a whole centimetre
     * before the exact comparison, so any change beyond half a centimetre fails. The first
     * GeoPoint argument stays within ±90 and the second reaches ±180, which fits latitude then
     * longitude.
     */
    public void testDistanceToCalcs() {
        // Two points in the same hemisphere; the expected 411840123 cm is about 4118.4 km.
        GeoPoint fromGeoPoint = new GeoPoint(37.6188889, -122.3747222, 4);
        GeoPoint toGeoPoint = new GeoPoint(40.6922222,  -74.1686111, 5);
        double distance = fromGeoPoint.computeDistanceToCm(toGeoPoint);
        long distanceRounded = Math.round(distance);
        assertEquals(411840123, distanceRounded);

        // Same end point as before but with the first coordinate negated, which moves it to the
        // other side of the equator and lengthens the result to 999305802 cm, about 9993 km.
        GeoPoint fromGeoPoint1 = new GeoPoint(40.6922222,  -74.1686111, 5);
        GeoPoint toGeoPoint1 = new GeoPoint(-37.6188889, -122.3747222, 4);
        double distance1 = fromGeoPoint1.computeDistanceToCm(toGeoPoint1);
        long distanceRounded1 = Math.round(distance1);
        assertEquals(999305802, distanceRounded1);

        // Both coordinates change sign between the ends here; the expected 991135214 cm is about
        // 9911 km.
        GeoPoint fromGeoPoint2 = new GeoPoint(-40.6922222, 24.1686111, 5);
        GeoPoint toGeoPoint2 = new GeoPoint(37.6188889, -22.3747222, 4);
        double distance2 = fromGeoPoint2.computeDistanceToCm(toGeoPoint2);
        long distanceRounded2 = Math.round(distance2);
        assertEquals(991135214, distanceRounded2);

        // The second values are -179.69 and 179.62, so the ends sit on either side of the ±180
        // line. The expected 9755896 cm, about 97.6 km, matches the short way across that line:
        // about 0.69 degrees of longitude and 0.54 of latitude, roughly 0.88 degrees or 97 km. A
        // calculation that went almost all the way round the globe instead would give thousands of
        // kilometres.
        GeoPoint fromGeoPoint3 = new GeoPoint(0.1686111,  -179.6922222, 5);
        GeoPoint toGeoPoint3 = new GeoPoint(-0.3747222, 179.6188889, 4);
        double distance3 = fromGeoPoint3.computeDistanceToCm(toGeoPoint3);
        long distanceRounded3 = Math.round(distance3);
        assertEquals(9755896, distanceRounded3);
    }

    /**
     * Checks computeAzimuthToDegrees, rounded to whole degrees, for a short north-west step and
     * for a step across the ±180 line.
     */
    public void testAzimuthToCalcs() {
        GeoPoint fromGeoPoint = new GeoPoint(37.6188889, -122.3747222, 4);
        GeoPoint toGeoPoint = new GeoPoint(37.7188889, -122.4747222, 5);
        double angleDegrees = fromGeoPoint.computeAzimuthToDegrees(toGeoPoint);
        long angleDegreesRounded = Math.round(angleDegrees);
        // The move is +0.1 in the first coordinate and -0.1 in the second. At about 37.6 degrees
        // the westward part shrinks to roughly 0.079, and atan2(-0.079, 0.1) is about -38 degrees,
        // which is 322 degrees measured clockwise from north.
        assertEquals(322, angleDegreesRounded);

        GeoPoint fromGeoPoint1 = new GeoPoint(0.1686111,  -179.6922222, 4);
        GeoPoint toGeoPoint1 = new GeoPoint(-0.3747222, 179.6188889, 5);
        double angleDegrees1 = fromGeoPoint1.computeAzimuthToDegrees(toGeoPoint1);
        long angleDegreesRounded1 = Math.round(angleDegrees1);
        // The move is about -0.54 in the first coordinate and, taking the short way across ±180,
        // about -0.69 in the second. That points south-west, atan2(-0.69, -0.54) being about 232
        // degrees, so the azimuth also wraps across the ±180 line.
        assertEquals(232, angleDegreesRounded1);
    }

    /**
     * Test the equality function of GeoPoint
     */
    public void testTwoGeoPointsEqual() {
        GeoPoint fromGeoPoint = new GeoPoint(37.6188889, -122.3747222, 4);
        GeoPoint toGeoPoint1 = new GeoPoint(37.6188889, -122.3747222, 4);
        // Differs from the first point only by 0.0001 in the second coordinate, so this shows
        // equals tells apart values that close.
        GeoPoint toGeoPoint2 = new GeoPoint(37.6188889, -122.3746222, 4);
        assertTrue(fromGeoPoint.equals(toGeoPoint1));
        assertTrue(!fromGeoPoint.equals(toGeoPoint2));
        // GeoPoint's toString feeds these messages; they only log and assert nothing.
        LOGGER.debug(fromGeoPoint + " does equal " + toGeoPoint1);
        LOGGER.debug(fromGeoPoint + " does not equal " + toGeoPoint2);
    }

    /**
     * Round trips points through the two anchor transforms: the from-anchor call maps into a
     * system whose origin is (500, 500) and which is turned 20 degrees, and the to-anchor call
     * with the same origin and angle must undo it. Both calls take the angle in radians, hence
     * Math.toRadians on each.
     */
    public void testPointTransforms() {
        Point firstCoordSysXy = new GeometryFactory().createPoint(new Coordinate(753.5088, 418.9940));
        Point secondCoordSysOrigin = new GeometryFactory().createPoint(new Coordinate(500, 500));
        double secondCoordSysRotationDeg = 20;
        Point secondCoordSysXy = JTSUtils.transformPointCoordsUsingFromAnchor(firstCoordSysXy, secondCoordSysOrigin, Math.toRadians(secondCoordSysRotationDeg));

        // Now that we have the second coordinate system transform the second system point to the first coordinate
        // system and see if we get back to where we came from
        Point firstCoordSysXy2ndTime = JTSUtils.transformPointCoordsUsingToAnchor(secondCoordSysXy, secondCoordSysOrigin, Math.toRadians(secondCoordSysRotationDeg));

        // Here I force us to be between 2 values to deal with round off issues with normal .equals
        boolean closeEnough = firstCoordSysXy2ndTime.getX() > 753 && firstCoordSysXy2ndTime.getX() < 754 &&
                              firstCoordSysXy2ndTime.getY() > 418 && firstCoordSysXy2ndTime.getY() < 419;
        // The window is one unit wide in each axis around (753.5088, 418.9940), so the check
        // passes on any result whose x lies strictly between 753 and 754 and whose y lies strictly
        // between 418 and 419.
        assertTrue(closeEnough);

        // A point with a negative x keeps its quadrant through the round trip
        Point negativeXy = new GeometryFactory().createPoint(new Coordinate(-3, 4));
        // Runs the same pair of transforms inline on (-3, 4), so the point ends up on the other
        // side of the origin (500, 500) from the first one.
        Point negativeXy2ndTime = JTSUtils.transformPointCoordsUsingToAnchor(
                JTSUtils.transformPointCoordsUsingFromAnchor(negativeXy, secondCoordSysOrigin, Math.toRadians(secondCoordSysRotationDeg)),
                secondCoordSysOrigin, Math.toRadians(secondCoordSysRotationDeg));
        // The tolerance here is 1e-9, far tighter than the unit window above, so the two
        // transforms must be exact inverses up to floating point error.
        assertEquals(-3, negativeXy2ndTime.getX(), 1e-9);
        assertEquals(4, negativeXy2ndTime.getY(), 1e-9);
    }


    /**
     * Test the function to get the distance traveled along a line string to reach a projection point
     */
    public void testGetDistanceAlongLineString() {
        // A straight line along the x axis from 0 to 30 with inner vertices at 10 and 20, so the
        // distance along it equals the x of the foot of the perpendicular, which makes each
        // expected value easy to read off.
        Coordinate c0 = new Coordinate(0, 0);
        Coordinate c1 = new Coordinate(10, 0);
        Coordinate c2 = new Coordinate(20, 0);
        Coordinate c3 = new Coordinate(30, 0);
        Coordinate coordinates[] = new Coordinate[]{c0, c1, c2, c3};
        LineString lineString = new GeometryFactory().createLineString(coordinates);
        double d = 0;
        // Every assertion on the straight line allows 0.01 of error.
        double delta = .01;
        // Try points that should easily be on the line string
        d = JTSUtils.getDistanceAlongLineString(lineString, new GeometryFactory().createPoint(c0));
        assertEquals("Incorrect distance along Line String", 0, d, delta);
        // The end vertex (30, 0) gives the full length, 10 + 10 + 10.
        d = JTSUtils.getDistanceAlongLineString(lineString, new GeometryFactory().createPoint(c3));
        assertEquals("Incorrect distance along Line String", 30, d, delta);

        Coordinate c4 = new Coordinate(15, 0);
        d = JTSUtils.getDistanceAlongLineString(lineString, new GeometryFactory().createPoint(c4));
        assertEquals("Incorrect distance along Line String", 15, d, delta);

        // Try an easy point before the start of the line string
        Coordinate c5 = new Coordinate(-15, 0);
        // A point before the start does not give a negative distance: (-15, 0) returns 0, so the
        // result is clamped at the first vertex.
        d = JTSUtils.getDistanceAlongLineString(lineString, new GeometryFactory().createPoint(c5));
        assertEquals("Incorrect distance along Line String", 0, d, delta);

        // Try an easy point beyond the line string
        Coordinate c6 = new Coordinate(45, 0);
        // Past the end the result is not clamped: (45, 0) gives 45, which is the 30 of the line
        // plus 15 along the extension of the last segment.
        d = JTSUtils.getDistanceAlongLineString(lineString, new GeometryFactory().createPoint(c6));
        assertEquals("Incorrect distance along Line String", 45, d, delta);

        // Try a point at midpoint perpendicular to the line string
        Coordinate c7 = new Coordinate(15, 10);
        // A sideways offset does not change the result: (15, 10) and (15, -10) both give 15, the x
        // of the foot of the perpendicular on the middle segment.
        d = JTSUtils.getDistanceAlongLineString(lineString, new GeometryFactory().createPoint(c7));
        assertEquals("Incorrect distance along Line String", 15, d, delta);

        // Same but on the other side
        Coordinate c8 = new Coordinate(15, -10);
        d = JTSUtils.getDistanceAlongLineString(lineString, new GeometryFactory().createPoint(c8));
        assertEquals("Incorrect distance along Line String", 15, d, delta);

        // Try a point beyond the line string and perpendicular to the last segment
        Coordinate c9 = new Coordinate(45, 10);
        // Beyond the end and also off to the side, (45, 10) still gives 45, so the extension of
        // the last segment is used and the offset of 10 is dropped.
        d = JTSUtils.getDistanceAlongLineString(lineString, new GeometryFactory().createPoint(c9));
        assertEquals("Incorrect distance along Line String", 45, d, delta);

        // Project at an intermediate point on the line string ( a vertex )
        d = JTSUtils.getDistanceAlongLineString(lineString, new GeometryFactory().createPoint(c1));
        // Projecting exactly onto an inner vertex gives the length of the segments before it, 10
        // here.
        assertEquals("Incorrect distance along Line String", 10, d, delta);


        // Project at something in the back
        Coordinate c10 = new Coordinate(-45, 0);
        // A point far behind the start clamps to 0 just as the nearer (-15, 0) does.
        d = JTSUtils.getDistanceAlongLineString(lineString, new GeometryFactory().createPoint(c10));
        assertEquals("Incorrect distance along Line String", 0, d, delta);

        // Try a line string with curves and angles
        Coordinate curvedLineCoord0 = new Coordinate(10031, -1000);
        Coordinate curvedLineCoord1 = new Coordinate(10000, 0);
        Coordinate curvedLineCoord2 = new Coordinate(9980, 1253);
        Coordinate curvedLineCoord3 = new Coordinate(9822, 1873);
        Coordinate curvedLineCoord4 = new Coordinate(9685, 2486);
        Coordinate curvedLineCoord5 = new Coordinate(9510, 3090);
        Coordinate curvedLineCoord6 = new Coordinate(9297, 3681);
        Coordinate curvedLineCoordinates[] = new Coordinate[]{curvedLineCoord0, curvedLineCoord1, curvedLineCoord2, curvedLineCoord3, curvedLineCoord4, curvedLineCoord5, curvedLineCoord6};
        // A seven-vertex line with segments of different directions; its expected distances are
        // the running sums of the segment lengths.
        LineString curvedLineString = new GeometryFactory().createLineString(curvedLineCoordinates);

        Coordinate projectionInputPoint = new Coordinate(9795, 3182);
        double expectedDistance = 4140.359101432792;
        // (9795, 3182) lands on the segment that ends at (9510, 3090), a little before that
        // vertex: 4140.36 against 4150.42 for the vertex itself.
        verifyDistanceAlongLineString(curvedLineString, projectionInputPoint, expectedDistance, delta);

        projectionInputPoint = new Coordinate(10031, -2000);
        expectedDistance = 0;
        // Directly beyond the first vertex, on the side away from the line, the result is clamped
        // to 0.
        verifyDistanceAlongLineString(curvedLineString, projectionInputPoint, expectedDistance, delta);

        projectionInputPoint = new Coordinate(9000, 4000);
        expectedDistance = 5179.43528249882;
        // Past the last vertex the result 5179.44 is larger than the full length 4778.63, because
        // the extra 400.8 is measured along the extension of the last segment.
        verifyDistanceAlongLineString(curvedLineString, projectionInputPoint, expectedDistance, delta);

        projectionInputPoint = new Coordinate(10031, -1000);
        expectedDistance = 0;
        verifyDistanceAlongLineString(curvedLineString, projectionInputPoint, expectedDistance, delta);

        projectionInputPoint = new Coordinate(10000, 0);
        // The first segment runs from (10031, -1000) to (10000, 0), so its length is sqrt(31² +
        // 1000²) = sqrt(1000961) = 1000.4804, which is exactly the expected value at the second
        // vertex.
        expectedDistance = 1000.4803846153106;
        verifyDistanceAlongLineString(curvedLineString, projectionInputPoint, expectedDistance, delta);

        projectionInputPoint = new Coordinate(9980, 1253);
        // The second segment adds sqrt(20² + 1253²) = sqrt(1570409), about 1253.16, giving 1000.48
        // + 1253.16 = 2253.64.
        expectedDistance = 2253.6399913693745;
        verifyDistanceAlongLineString(curvedLineString, projectionInputPoint, expectedDistance, delta);

        projectionInputPoint = new Coordinate(9822, 1873);
        expectedDistance = 2893.4555898037984;
        verifyDistanceAlongLineString(curvedLineString, projectionInputPoint, expectedDistance, delta);

        projectionInputPoint = new Coordinate(9685, 2486);
        expectedDistance = 3521.578189301699;
        verifyDistanceAlongLineString(curvedLineString, projectionInputPoint, expectedDistance, delta);

        projectionInputPoint = new Coordinate(9510, 3090);
        expectedDistance = 4150.419186692931;
        verifyDistanceAlongLineString(curvedLineString, projectionInputPoint, expectedDistance, delta);

        projectionInputPoint = new Coordinate(9297, 3681);
        expectedDistance = 4778.630934434089;
        // The last vertex gives the full length. The segment before it, from (9510, 3090) to
        // (9297, 3681), has length sqrt(213² + 591²), about 628.2, and adding it to 4150.42 gives
        // 4778.63.
        verifyDistanceAlongLineString(curvedLineString, projectionInputPoint, expectedDistance, delta);
    }


    /**
     * Helper function to verify specified DistanceAlongLineString
     *
     * @param inLineString             geometry to be used for calculation of distance along the line string
     * @param inInputProjectionPoint   a point that should be (reasonably) on the line string whose retrieved
     *                                 DistanceAlongLineString we will check
     * @param inExpectedDistance       the distance measured along the line string to the point we are looking
     *                                 to retrieve
     * @param inDelta                  the tolerance for the verification
     */
    private void verifyDistanceAlongLineString(LineString inLineString, Coordinate inInputProjectionPoint, double inExpectedDistance, double inDelta) {
        // Each call builds a fresh JTS Point from the coordinate, because
        // getDistanceAlongLineString takes a Point rather than a Coordinate.
        double d = JTSUtils.getDistanceAlongLineString(inLineString, new GeometryFactory().createPoint(inInputProjectionPoint));
        assertEquals("Incorrect DistanceAlongLineString", inExpectedDistance, d, inDelta);
    }


    /**
     * Test to verify the projection point we get back semi-accurate
     */
    public void testGetProjectionPoint() {
        // Try a line string with curves and angles
        Coordinate c0 = new Coordinate(10031, -1000);
        Coordinate c1 = new Coordinate(10000, 0);
        Coordinate c2 = new Coordinate(9980, 1253);
        Coordinate c3 = new Coordinate(9822, 1873);
        Coordinate c4 = new Coordinate(9685, 2486);
        Coordinate c5 = new Coordinate(9510, 3090);
        Coordinate c6 = new Coordinate(9297, 3681);
        Coordinate coordinates[] = new Coordinate[]{c0, c1, c2, c3, c4, c5, c6};
        // Same seven vertices as the curved line in the distance test, so the two tests agree: a
        // point projected here has the distance given there.
        LineString lineString = new GeometryFactory().createLineString(coordinates);

        // Every coordinate check below allows 0.01 of error in x and in y.
        double delta = .01;

        // The projected point (9513.42, 3080.52) lies on the segment from (9685, 2486) to (9510,
        // 3090), close to its end, which matches the 4140.36 distance found for the same input.
        Coordinate projectionInputPoint = new Coordinate(9795, 3182);
        double xCoord = 9513.418038768528;
        double yCoord = 3080.5161459521096;
        verifyProjectionPoint(lineString, projectionInputPoint, delta, xCoord, yCoord);

        // For the point before the start, the projection is not clamped to the first vertex. It
        // lies on the backward extension of the first segment: moving from (10031, -1000) by about
        // 0.999 of the vector (31, -1000) gives (10061.97, -1999.04). getDistanceAlongLineString
        // still returns 0 for this same input.
        projectionInputPoint = new Coordinate(10031, -2000);
        xCoord = 10061.970237601665;
        yCoord = -1999.0399226343484;
        verifyProjectionPoint(lineString, projectionInputPoint, delta, xCoord, yCoord);

        // The projection lies on the forward extension of the last segment: from (9297, 3681) it
        // moves by about 0.638 of the vector (-213, 591), reaching (9161.10, 4058.06). That adds
        // 0.638 × 628.2 ≈ 400.8 to the length, which is the 5179.44 seen in the distance test.
        projectionInputPoint = new Coordinate(9000, 4000);
        xCoord = 9161.104218928163;
        yCoord = 4058.0629418472063;
        verifyProjectionPoint(lineString, projectionInputPoint, delta, xCoord, yCoord);

        // Each vertex should project onto itself, including the first and last ones, where the
        // segment choice is at its edge.
        for (Coordinate inputCoord : coordinates) {
            projectionInputPoint = inputCoord;
            xCoord = inputCoord.x;
            yCoord = inputCoord.y;
            verifyProjectionPoint(lineString, projectionInputPoint, delta, xCoord, yCoord);
        }

        // A later, closer segment projects onto its own line, not an earlier segment's interior
        LineString bentLineString = new GeometryFactory().createLineString(
                new Coordinate[]{new Coordinate(0, 0), new Coordinate(0, 100), new Coordinate(100, 100)});
        // (110, 60) is 110 away from the first segment (x = 0) but only sqrt(10² + 40²) ≈ 41.2
        // from the second segment's end (100, 100). The result takes x = 110, beyond that
        // segment's end at 100, so it lies on the second segment's own line and is not clamped to
        // its end point.
        verifyProjectionPoint(bentLineString, new Coordinate(110, 60), delta, 110, 100);
    }


    /**
     * Helper function to verify specified projection point
     *
     * @param inLineString            geometry to be used for calculating the projection on the line string
     * @param inInputProjectionPoint  the point to project onto the line string
     * @param inDelta                 the tolerance for verification
     * @param inXCoord                the x coordinate we expect as part of the projection result
     * @param inYCoord                the y coordinate we expect as part of the projection result
     */
    private void verifyProjectionPoint(LineString inLineString, Coordinate inInputProjectionPoint, double inDelta, double inXCoord, double inYCoord) {
        // The null check comes first, so a missing projection fails with its own message rather
        // than a NullPointerException from getX.
        Point projectionPoint;
        projectionPoint = JTSUtils.getProjectionPoint(inLineString, new GeometryFactory().createPoint(inInputProjectionPoint));
        assertNotNull("projectionPoint is null", projectionPoint);
        assertEquals("Incorrect projection point xCoordinate", inXCoord, projectionPoint.getX(), inDelta);
        assertEquals("Incorrect projection point yCoordinate", inYCoord, projectionPoint.getY(), inDelta);
    }

    /**
     * Test the getCornerPointsPolygon() by obtaining the boundary Polygon of a Multi Polygon
     * and getting the corner points of the polygon.
     */
    public void testGetCornerPointsPolygon() {
        GeometryFactory gf = new GeometryFactory();
        // Starts as an empty polygon, made from a ring with no coordinates, so the first union
        // simply yields the parsed polygon.
        Geometry sectionPolygon = gf.createPolygon(gf.createLinearRing(new Coordinate[]{}), null);
        String stack1Geo = "POLYGON ((19641.901563962652 48556.96101381699, 19513.67523408987 48764.55197779991, 20032.65264404716 49085.11780248186, 20160.878973919942 48877.52683849894, 19641.901563962652 48556.96101381699))";
        String stack2Geo = "POLYGON ((19513.67523408987 48764.55197779991, 19385.44890421709 48972.14294178281, 19904.42631417438 49292.70876646477, 20032.65264404716 49085.11780248186, 19513.67523408987 48764.55197779991))";
        String stack3Geo = "POLYGON ((19385.44890421709 48972.14294178281, 19257.22257434431 49179.73390576573, 19776.1999843016 49500.29973044769, 19904.42631417438 49292.70876646477, 19385.44890421709 48972.14294178281))";
        String stack4Geo = "POLYGON ((19257.22257434431 49179.73390576573, 19128.996244471527 49387.32486974865, 19647.973654428817 49707.89069443061, 19776.1999843016 49500.29973044769, 19257.22257434431 49179.73390576573))";
        String stacksGeoArray[] = new String[]{stack1Geo, stack2Geo, stack3Geo, stack4Geo};

        String expectedSecPolygonGeoStr = "POLYGON ((19641.901563962652 48556.96101381699, 19513.67523408987 48764.55197779991, 20032.65264404716 49085.11780248186, 20160.878973919942 48877.52683849894, 19641.901563962652 48556.96101381699))";
        try {
            for (String stackGeoStr : stacksGeoArray) {
                Polygon yardStackGeo = (Polygon) new WKTReader().read("POLYGON ((19641.901563962652 48556.96101381699, 19513.67523408987 48764.55197779991, 20032.65264404716 49085.11780248186, 20160.878973919942 48877.52683849894, 19641.901563962652 48556.96101381699))");
                // Each pass unions the parsed rectangle into the running result; union returns a
                // new geometry, hence the reassignment.
                sectionPolygon = sectionPolygon.union(yardStackGeo);
            }

            // After this step the value is the outline of the union rather than its area, and that
            // outline is what getCornerPointsPolygon receives.
            sectionPolygon = sectionPolygon.getBoundary();

            sectionPolygon = JTSUtils.getCornerPointsPolygon(sectionPolygon);

            // A closed ring repeats its first coordinate at the end, so one is subtracted to count
            // distinct corners; a rectangle gives 5 - 1 = 4.
            int corners = sectionPolygon.getCoordinates().length - 1;
            assertEquals("There should be only 4 corner points for sectionPolygon. Actual corners found " + corners, corners, 4);
            Polygon expectedSecPolygonGeo = (Polygon) new WKTReader().read("POLYGON ((19641.901563962652 48556.96101381699, 19513.67523408987 48764.55197779991, 20032.65264404716 49085.11780248186, 20160.878973919942 48877.52683849894, 19641.901563962652 48556.96101381699))");
            expectedSecPolygonGeo.equals(sectionPolygon);
            assertTrue("Incorrect result from JTSUtils.getCornerPointsPolygon", expectedSecPolygonGeo.equals(sectionPolygon));
        } catch (ParseException e) {
            fail("testGetCornerPointsPolygon(): new WKTReader().read() failed when creating yardStackGeo Polygon - " + e);
        }
    }

    /**
     * Test the createLengthenedRectangle().
     * We are testing the lengthen function here, but the inputs and test outputs
     * are standard to testShortenedRectangle as well as lengthening.
     *
     */
    public void testLengthenedRectangle() {
        // The input is a rectangle turned at an angle. Its side from (277.28, 175.40) to (126.24,
        // 77.48) measures sqrt(151.03² + 97.92²) ≈ 180, and the side from there to (82.72, 144.60)
        // measures sqrt(43.52² + 67.13²) = 80. Several tests below reuse it.
        String inputWkt = "POLYGON ((277.2772820524555 175.39903881698515, 126.24440681869407 77.47523885689861, 82.72271794754451 144.60096118301482, 233.75559318130593 242.52476114310136, 277.2772820524555 175.39903881698515))";
        Polygon inputPolygon = null;
        try {
            inputPolygon = (Polygon) new WKTReader().read(inputWkt);
        } catch (ParseException e) {
            fail("testLengthenedRectangle(): new WKTReader().read() failed when creating inputPolygon - " + e);
        }
        // The fixed coordinate is one end of the short side that also holds (277.28, 175.40); in
        // the result both of these stay put and only the two far corners move.
        Coordinate fixedCoord = new Coordinate(233.75559318130593, 242.52476114310136);
        double finalDistanceCm = 609.6;
        // In the reference the long side grows from 180 to about 789.6, so the 609.6 passed in is
        // added to the length. It is not the new length itself.
        Polygon lengthenedRectangle = JTSUtils.createLengthenedRectangle(inputPolygon, fixedCoord, finalDistanceCm);

        String resultWkt = "POLYGON ((277.2772820524556 175.39903881698515, -385.25359730631146 -254.16003034126123, -428.775286177461 -187.03430801514503, 233.75559318130598 242.5247611431014, 277.2772820524556 175.39903881698515))";
        Polygon outputRefPolygon = null;
        try {
            outputRefPolygon = (Polygon) new WKTReader().read(resultWkt);
        } catch (ParseException e) {
            fail("testLengthenedRectangle(): new WKTReader().read() failed when creating outputRefPolygon - " + e);
        }

        // equalsExact compares vertex by vertex in order with 0.1 of slack, so the result must
        // also start at the same corner and run in the same direction as the reference.
        assertTrue("testLengthenedRectangle(): outputRefPolygon did not match lengthenedRectangle", outputRefPolygon.equalsExact(lengthenedRectangle, 0.1));
    }

    /**
     * Test the createLengthenedRectangle().  Same as testLengthenedRectangle but with a negative distance,
     * which shortens the input polygon.
     */
    public void testShortenedRectangle() {
        String inputWkt = "POLYGON ((277.2772820524555 175.39903881698515, 126.24440681869407 77.47523885689861, 82.72271794754451 144.60096118301482, 233.75559318130593 242.52476114310136, 277.2772820524555 175.39903881698515))";
        Polygon inputPolygon = null;
        try {
            inputPolygon = (Polygon) new WKTReader().read(inputWkt);
        } catch (ParseException e) {
            fail("testShortenedRectangle(): new WKTReader().read() failed when creating inputPolygon - " + e);
        }
        Coordinate fixedCoord = new Coordinate(233.75559318130593, 242.52476114310136);
        // A negative value shortens the rectangle: the far short side moves in by 90, leaving a
        // long side of 180 - 90 = 90, with (201.76, 126.44) now 90 from (277.28, 175.40).
        double finalDistanceCm = -90.0;
        Polygon shortenedRectangle = JTSUtils.createLengthenedRectangle(inputPolygon, fixedCoord, finalDistanceCm);

        String resultWkt = "POLYGON ((277.2772820524556 175.39903881698515, 201.76084443557482 126.4371388369419, 158.23915556442523 193.5628611630581, 233.75559318130598 242.5247611431014, 277.2772820524556 175.39903881698515))";
        Polygon outputRefPolygon = null;
        try {
            outputRefPolygon = (Polygon) new WKTReader().read(resultWkt);
        } catch (ParseException e) {
            fail("testLengthenedRectangle(): new WKTReader().read() failed when creating outputRefPolygon - " + e);
        }

        assertTrue("testShortenedRectangle(): outputRefPolygon did not match shortenedRectangle", outputRefPolygon.equalsExact(shortenedRectangle, 0.1));
    }

    /**
     * Test that JTSUtils.getLongestSideOfPolygon(Geometry inPolygon) works.
     */
    public void testGetLongestSideOfRectangle() {
        String inputWkt = "POLYGON ((277.2772820524555 175.39903881698515, 126.24440681869407 77.47523885689861, 82.72271794754451 144.60096118301482, 233.75559318130593 242.52476114310136, 277.2772820524555 175.39903881698515))";
        Polygon inputPolygon = null;
        try {
            inputPolygon = (Polygon) new WKTReader().read(inputWkt);
        } catch (ParseException e) {
            fail("testGetLongestSideOfRectangle(): new WKTReader().read() failed when creating inputPolygon - " + e);
        }
        // Of the four sides (180, 80, 180, 80) the first 180 side in ring order is expected, which
        // is the segment from the first vertex to the second.
        LineString longestSide = JTSUtils.getLongestSideOfPolygon(inputPolygon);
        String resultWkt = "LINESTRING (277.2772820524555 175.39903881698515, 126.24440681869407 77.47523885689861)";
        LineString refLineString = null;
        try {
            refLineString = (LineString) new WKTReader().read(resultWkt);
        } catch (ParseException e) {
            fail("testGetLongestSideOfRectangle(): new WKTReader().read() failed when creating refLineString - " + e);
        }

        assertTrue("testGetLongestSideOfRectangle(): refLineString did not match longestSide", refLineString.equalsExact(longestSide, 0.1));
    }


    /**
     * Test that JTSUtils.getShortestSideOfPolygon(Geometry inPolygon) works.
     */
    public void testGetShortestSideOfPolygon() {
        String inputWkt = "POLYGON ((277.2772820524555 175.39903881698515, 126.24440681869407 77.47523885689861, 82.72271794754451 144.60096118301482, 233.75559318130593 242.52476114310136, 277.2772820524555 175.39903881698515))";
        Polygon inputPolygon = null;
        try {
            inputPolygon = (Polygon) new WKTReader().read(inputWkt);
        } catch (ParseException e) {
            fail("testGetShortestSideOfPolygon(): new WKTReader().read() failed when creating inputPolygon - " + e);
        }
        // The 80-long side from the second vertex to the third is expected, which is the first
        // short side in ring order.
        LineString longestSide = JTSUtils.getShortestSideOfPolygon(inputPolygon);
        String resultWkt = "LINESTRING (126.24440681869407 77.47523885689861, 82.72271794754451 144.60096118301482)";
        LineString refLineString = null;
        try {
            refLineString = (LineString) new WKTReader().read(resultWkt);
        } catch (ParseException e) {
            fail("testGetShortestSideOfPolygon(): new WKTReader().read() failed when creating refLineString - " + e);
        }

        assertTrue("testGetShortestSideOfPolygon(): refLineString did not match longestSide", refLineString.equalsExact(longestSide, 0.1));
    }


    /**
     * Test JTSUtils.calculateRectangleLongOrientationRad() work.
     */
    public void testCalculateRectangleOrientationRad() {
        String inputWkt = "POLYGON ((277.2772820524555 175.39903881698515, 126.24440681869407 77.47523885689861, 82.72271794754451 144.60096118301482, 233.75559318130593 242.52476114310136, 277.2772820524555 175.39903881698515))";
        Polygon inputPolygon = null;
        try {
            inputPolygon = (Polygon) new WKTReader().read(inputWkt);
        } catch (ParseException e) {
            fail("testCalculateRectangleOrientationRad(): new WKTReader().read() failed when creating inputPolygon - " + e);
        }
        // The long side rises 97.92 over a run of 151.03, and atan(0.648) is about 0.57 radians
        // (about 33 degrees), so the result agrees with the expected value within the 0.01
        // tolerance.
        double theta = JTSUtils.calculateRectangleLongOrientationRad(inputPolygon);
        assertEquals("testCalculateRectangleOrientationRad(): theta value not as expected", 0.572220392306202, theta, 0.01);
    }


    /**
     * Test outsetting on a rectangle.
     */
    public void testOutsetPolygon() {
        String inputWkt = "POLYGON ((277.2772820524555 175.39903881698515, 126.24440681869407 77.47523885689861, 82.72271794754451 144.60096118301482, 233.75559318130593 242.52476114310136, 277.2772820524555 175.39903881698515))";
        Polygon inputPolygon = null;
        try {
            inputPolygon = (Polygon) new WKTReader().read(inputWkt);
        } catch (ParseException e) {
            fail("testOutsetPolygon(): new WKTReader().read() failed when creating inputPolygon - " + e);
        }
        double deltaLength = 600.0;
        double deltaWidth = 244.0;
        // Each delta is applied on both sides: the long side goes from 180 to 180 + 2 × 600 =
        // 1380, and the short side from 80 to 80 + 2 × 244 = 568.
        Polygon outsetPolygon = JTSUtils.createOutsetPolygon(inputPolygon, deltaLength, deltaWidth);

        // The centre stays at (180, 160). For example, the middle of the opposite corners (913.46,
        // 297.08) and (-553.46, 22.92) is (180, 160), the same as the middle of the input's
        // opposite corners.
        String resultWkt = "POLYGON ((913.4613505553333 297.07825225595263, -244.4573595701712 -453.6708807713777, -553.4613505553333 22.921747744047366, 604.4573595701712 773.6708807713777, 913.4613505553333 297.07825225595263))";
        Polygon outputRefPolygon = null;
        try {
            outputRefPolygon = (Polygon) new WKTReader().read(resultWkt);
        } catch (ParseException e) {
            fail("testOutsetPolygon(): new WKTReader().read() failed when creating outputRefPolygon - " + e);
        }

        assertTrue("testOutsetPolygon(): outputRefPolygon did not match outsetPolygon", outputRefPolygon.equalsExact(outsetPolygon, 0.1));
    }

    /**
     * Test outsetting on a rectangle.
     */
    public void testOutsetCntrPolygon() {
        // An axis-aligned rectangle 244 wide in x and 610 tall in y, so here the long side runs
        // along y.
        String inputWkt = "POLYGON ((244 240610, 488 240610, 488 241220, 244 241220, 244 240610))";
        Polygon inputPolygon = null;
        try {
            inputPolygon = (Polygon) new WKTReader().read(inputWkt);
        } catch (ParseException e) {
            fail("testOutsetPolygon(): new WKTReader().read() failed when creating inputPolygon - " + e);
        }
        double deltaLength = 600.0;
        double deltaWidth = 488;
        // The length delta goes with the longer y side, 610 + 2 × 600 = 1810, and the width delta
        // goes with x, 244 + 2 × 488 = 1220. The centre stays at (366, 240915).
        Polygon outsetPolygon = JTSUtils.createOutsetPolygon(inputPolygon, deltaLength, deltaWidth);

        String resultWkt = "POLYGON ((-244 240010, 976 240010, 976 241820, -244 241820, -244 240010))";
        Polygon outputRefPolygon = null;
        try {
            outputRefPolygon = (Polygon) new WKTReader().read(resultWkt);
        } catch (ParseException e) {
            fail("testOutsetPolygon(): new WKTReader().read() failed when creating outputRefPolygon - " + e);
        }

        assertTrue("testOutsetCntrPolygon(): outputRefPolygon did not match outsetPolygon", outputRefPolygon.equalsExact(outsetPolygon, 0.1));
    }

    /**
     * Test outsetting on a rectangle.
     */
    public void testOutsetRfrPolygon() {
        // This rectangle is 244 wide in x but only 100.4 tall in y, so unlike the previous case
        // its long side runs along x.
        String inputWkt = "POLYGON ((244.00000000000006 241119.6, 488.00000000000006 241119.6, 488 241220, 244 241220, 244.00000000000006 241119.6))";
        Polygon inputPolygon = null;
        try {
            inputPolygon = (Polygon) new WKTReader().read(inputWkt);
        } catch (ParseException e) {
            fail("testOutsetPolygon(): new WKTReader().read() failed when creating inputPolygon - " + e);
        }
        double deltaLength = 488.0;
        double deltaWidth = 600.0;
        // Here the length delta follows the x side, 244 + 2 × 488 = 1220, and the width delta goes
        // with y, 100.4 + 2 × 600 = 1300.4. Which side counts as the length therefore depends on
        // which is longer, not on the axis.
        Polygon outsetPolygon = JTSUtils.createOutsetPolygon(inputPolygon, deltaLength, deltaWidth);

        String resultWkt = "POLYGON ((-244 240519.6, 976 240519.6, 976 241820, -244 241820, -244 240519.6))";
        Polygon outputRefPolygon = null;
        try {
            outputRefPolygon = (Polygon) new WKTReader().read(resultWkt);
        } catch (ParseException e) {
            fail("testOutsetPolygon(): new WKTReader().read() failed when creating outputRefPolygon - " + e);
        }

        assertTrue("testOutsetRfrPolygon(): outputRefPolygon did not match outsetPolygon", outputRefPolygon.equalsExact(outsetPolygon, 0.1));
    }

    /**
     * Test insetting on a rectangle.
     */
    public void testInsetPolygon() {
        String inputWkt = "POLYGON ((277.2772820524555 175.39903881698515, 126.24440681869407 77.47523885689861, 82.72271794754451 144.60096118301482, 233.75559318130593 242.52476114310136, 277.2772820524555 175.39903881698515))";
        Polygon inputPolygon = null;
        try {
            inputPolygon = (Polygon) new WKTReader().read(inputWkt);
        } catch (ParseException e) {
            fail("testOutsetPolygon(): new WKTReader().read() failed when creating inputPolygon - " + e);
        }
        double deltaLength = -10.0;
        double deltaWidth = -10.0;
        // Negative deltas shrink the rectangle about its centre: the sides become 180 - 20 = 160
        // and 80 - 20 = 60.
        Polygon insetPolygon = JTSUtils.createOutsetPolygon(inputPolygon, deltaLength, deltaWidth);

        String resultWkt = "POLYGON ((263.44635565279737 178.34954299885598, 129.19491100056493 91.30616525655684, 96.55364434720273 141.650457001144, 230.80508899943516 228.69383474344315, 263.44635565279737 178.34954299885598))";
        Polygon inputRefPolygon = null;
        try {
            inputRefPolygon = (Polygon) new WKTReader().read(resultWkt);
        } catch (ParseException e) {
            fail("testOutsetPolygon(): new WKTReader().read() failed when creating inputRefPolygon - " + e);
        }

        assertTrue("testInsetPolygon(): inputRefPolygon did not match insetPolygon", inputRefPolygon.equalsExact(insetPolygon, 0.1));
    }


    public void testCalcFurthestCoordFromCoord() {
        Coordinate refCoord = new Coordinate(250, 250);
        String inputWkt = "POLYGON ((277.2772820524555 175.39903881698515, 126.24440681869407 77.47523885689861, 82.72271794754451 144.60096118301482, 233.75559318130593 242.52476114310136, 277.2772820524555 175.39903881698515))";
        // Measured from (250, 250), the corners lie about 79, 212, 198 and 18 away, so the second
        // corner is the farthest.
        Coordinate refFurthestCoord = new Coordinate(126.24440681869407, 77.47523885689861);
        doOneFurthestCoordFromCoordTest(refCoord, inputWkt, refFurthestCoord);

        Coordinate refCoord2 = new Coordinate(120, 75);
        Coordinate refFurthestCoord2 = new Coordinate(233.75559318130593, 242.52476114310136);
        // From (120, 75) the order is reversed: the corner at (233.76, 242.52) is about 202 away
        // and is the farthest, while the corner at (126.24, 77.48) is only about 7 away.
        doOneFurthestCoordFromCoordTest(refCoord2, inputWkt, refFurthestCoord2);
    }


    /**
     * Helper function to do a single test for calcFurthestCoordFromCoord
     */
    private static void doOneFurthestCoordFromCoordTest(Coordinate inRefCoord, String inInputWkt, Coordinate inRefFurthest) {
        Polygon inputPolygon = null;
        try {
            inputPolygon = (Polygon) new WKTReader().read(inInputWkt);
        } catch (ParseException e) {
            fail("doOneFurthestCoordFromCoordTest(): new WKTReader().read() failed when creating inputPolygon - " + e);
        }
        assertNotNull("doOneFurthestCoordFromCoordTest(): inputPolygon == null", inputPolygon);

        // The polygon's coordinates include the closing repeat of the first vertex; that vertex is
        // neither the farthest nor the closest point in these cases, so the repeat cannot change
        // the result.
        Coordinate[] polygonCoords = inputPolygon.getCoordinates();

        // assertEquals on Coordinate uses Coordinate.equals, which compares x and y exactly, so
        // the method must return one of the input coordinates unchanged in value.
        Coordinate furthestCoord = JTSUtils.calcFurthestCoordFromCoord(inRefCoord, polygonCoords);
        assertEquals("doOneFurthestCoordFromCoordTest(): inRefFurthest != furthestCoord", inRefFurthest, furthestCoord);
    }

    public void testCalcClosestCoordFromCoord() {
        Coordinate refCoord = new Coordinate(250, 250);
        String inputWkt = "POLYGON ((277.2772820524555 175.39903881698515, 126.24440681869407 77.47523885689861, 82.72271794754451 144.60096118301482, 233.75559318130593 242.52476114310136, 277.2772820524555 175.39903881698515))";
        // From (250, 250) the corner at (233.76, 242.52), about 18 away, is the closest one.
        Coordinate refClosestCoord = new Coordinate(233.75559318130593, 242.52476114310136);
        doOneClosestCoordFromCoordTest(refCoord, inputWkt, refClosestCoord);

        // The same four corners with no closing repeat and starting from the expected answer,
        // which checks the search over an array that does not form a closed ring.
        Coordinate[] openRingCoordinates = new Coordinate[]{
            new Coordinate(233.75559318130593, 242.52476114310136),
            new Coordinate(277.2772820524555, 175.39903881698515),
            new Coordinate(126.24440681869407, 77.47523885689861),
            new Coordinate(82.72271794754451, 144.60096118301482)
        };
        doOneClosestCoordFromOpenRingTest(refCoord, openRingCoordinates, refClosestCoord);

        Coordinate refCoord2 = new Coordinate(120, 75);
        Coordinate refClosestCoord2 = new Coordinate(126.24440681869407, 77.47523885689861);
        // From (120, 75) the closest corner is (126.24, 77.48), about 6.7 away.
        doOneClosestCoordFromCoordTest(refCoord2, inputWkt, refClosestCoord2);
    }


    /**
     * Helper function to do a single test for calcClosestCoordFromCoord
     */
    private static void doOneClosestCoordFromCoordTest(Coordinate inRefCoord, String inInputWkt, Coordinate inRefFurthest) {
        Polygon inputPolygon = null;
        try {
            inputPolygon = (Polygon) new WKTReader().read(inInputWkt);
        } catch (ParseException e) {
            fail("doOneClosestCoordFromCoordTest(): new WKTReader().read() failed when creating inputPolygon - " + e);
        }
        assertNotNull("doOneClosestCoordFromCoordTest(): inputPolygon == null", inputPolygon);

        Coordinate[] polygonCoords = inputPolygon.getCoordinates();

        Coordinate closestCoord = JTSUtils.calcClosestCoordFromCoord(inRefCoord, polygonCoords);
        assertEquals("doOneClosestCoordFromCoordTest(): inRefFurthest != closestCoord", inRefFurthest, closestCoord);
    }


    /**
     * Helper function to do a single test for calcClosestCoordFromCoord given an open ring specified as a list of coordinates
     */
    private static void doOneClosestCoordFromOpenRingTest(Coordinate inRefCoord, Coordinate[] inOpenRingCoordinates, Coordinate inRefFurthest) {
        assertNotNull("doOneClosestCoordFromOpenRingTest(): inOpenRingCoordinates == null", inOpenRingCoordinates);
        // The raw array is passed straight to the method, with no polygon in between.
        Coordinate closestCoord = JTSUtils.calcClosestCoordFromCoord(inRefCoord, inOpenRingCoordinates);
        assertEquals("doOneClosestCoordFromOpenRingTest(): inRefFurthest != closestCoord", inRefFurthest, closestCoord);
    }

    /**
     * Test JTSUtils.areSlopesMoreParallelThanPerp();
     */
    public void testAreSlopesMoreParallelThanPerp() {
        // A null slope stands for a vertical line, matching the null that
        // calculateSlopeForCoordPair returns for a vertical pair. Two vertical lines, or a
        // vertical line and one of slope 1000, count as parallel.
        assertTrue("testAreSlopesMoreParallelThanPerp: 0, 0 -> not true", JTSUtils.areSlopesMoreParallelThanPerp(new Double(0), new Double(0)));
        assertTrue("testAreSlopesMoreParallelThanPerp: null, null -> not true", JTSUtils.areSlopesMoreParallelThanPerp(null, null));
        assertTrue("testAreSlopesMoreParallelThanPerp: null, 1000 -> not true", JTSUtils.areSlopesMoreParallelThanPerp(null, new Double(1000)));
        assertTrue("testAreSlopesMoreParallelThanPerp: 1000, null -> not true", JTSUtils.areSlopesMoreParallelThanPerp(new Double(1000), null));
        // Equal slopes are trivially parallel.
        assertTrue("testAreSlopesMoreParallelThanPerp: 1, 1 -> not true", JTSUtils.areSlopesMoreParallelThanPerp(new Double(1), new Double(1)));
        // 0, null and null, 0 are perpendicular slopes, should return false
        assertFalse("testAreSlopesMoreParallelThanPerp: 0, null -> not false", JTSUtils.areSlopesMoreParallelThanPerp(new Double(0), null));
        assertFalse("testAreSlopesMoreParallelThanPerp: null, 0 -> not false", JTSUtils.areSlopesMoreParallelThanPerp(null, new Double(0)));
        // Slopes 1 and -1 are 45 and 135 degrees, exactly 90 apart; an exact right angle counts as
        // not parallel.
        assertFalse("testAreSlopesMoreParallelThanPerp: 1, -1 -> not false", JTSUtils.areSlopesMoreParallelThanPerp(new Double(1), new Double(-1)));
        // Slope 0 against slope 2: atan(2) is about 63.4 degrees, more than 45 degrees from
        // horizontal, so the pair counts as closer to perpendicular.
        assertFalse("testAreSlopesMoreParallelThanPerp: -1/2, 2 -> not false", JTSUtils.areSlopesMoreParallelThanPerp(new Double(0), new Double(2)));
    }


    /**
     * Test JTSUtils.calculateSlopeForCoordPair
     */
    public void testCalculateSlopeForCoordPair() {
        Coordinate coords[] = new Coordinate[2];

        // Positive slope
        coords[0] = new Coordinate(0, 0);
        coords[1] = new Coordinate(10, 10);
        // Slope is rise over run: (10 - 0) / (10 - 0) = 1.0, returned as a Double and compared
        // with Double.equals.
        assertEquals("testCalculateSlopeForCoordPair() - pos slope != 1.0", new Double(1), JTSUtils.calculateSlopeForCoordPair(coords[0], coords[1]));

        // Empty slope
        coords[0] = new Coordinate(0, 0);
        coords[1] = new Coordinate(0, 0);
        // Two equal points have zero run as well as zero rise, and the result is null just as for
        // a vertical pair.
        assertEquals("testCalculateSlopeForCoordPair() - empty slope = null", null, JTSUtils.calculateSlopeForCoordPair(coords[0], coords[1]));

        // Vertical slope
        coords[0] = new Coordinate(0, 0);
        coords[1] = new Coordinate(0, 10);
        // Zero run with nonzero rise is vertical, which is shown as null rather than as infinity.
        assertEquals("testCalculateSlopeForCoordPair() - vert slope = null", null, JTSUtils.calculateSlopeForCoordPair(coords[0], coords[1]));

        // zero slope
        coords[0] = new Coordinate(0, 0);
        coords[1] = new Coordinate(10, 0);
        // 0 / 10 gives positive zero. Double.equals tells 0.0 from -0.0, so this comparison would
        // fail if the method returned negative zero.
        assertEquals("testCalculateSlopeForCoordPair() - 0 slope = 0.0", new Double(0), JTSUtils.calculateSlopeForCoordPair(coords[0], coords[1]));

        // Negative slope
        coords[0] = new Coordinate(0, 10);
        coords[1] = new Coordinate(10, 0);
        // Going from (0, 10) to (10, 0) gives -10 / 10 = -1.
        assertEquals("testCalculateSlopeForCoordPair() - neg slope = -1.0", new Double(-1), JTSUtils.calculateSlopeForCoordPair(coords[0], coords[1]));
    }


    /**
     * Test JTSUtils.projectLineStringFromPoint
     */
    public void testProjectLineStringFromPoint() {

        // Try a sloped line
        Point samplePoint = new GeometryFactory().createPoint(new Coordinate(10, 10));
        // The result reaches 10 out on each side of (10, 10). The offsets (±7.682, ±6.402) have
        // length sqrt(59.02 + 40.98) ≈ 10 and ratio 6.402 / 7.682 ≈ 0.8333, so the line has the
        // given slope and a total length of 20.
        LineString projectedLineString = JTSUtils.projectLineStringFromPoint(samplePoint, 0.8333333, 10);
        assertNotNull("testProjectLineStringFromPoint(): ", projectedLineString);

        Coordinate coord1 = new Coordinate(2.317787078088326, 3.5981561544807033);
        Coordinate coord2 = new Coordinate(17.682212921911674, 16.4018438455193);
        LineString expectedLineString = new GeometryFactory().createLineString(new Coordinate[]{coord1, coord2});

        // Geometry.equals in JTS tests whether the two shapes are the same, and the expected end
        // points are given to full double precision.
        assertTrue("testProjectLineStringFromPoint(): projectedLineString != ", expectedLineString.equals(projectedLineString));
    }


    /**
     * Test JTSUtils.mapCompassBearingDegToCartesianBearingDeg
     */
    public void testMapCompassBearingDegToCartesianBearingDeg() {
        // With the y axis on a 300 degree compass bearing, map several compass bearings
        // to cartesian bearings and check the results
        double yAxisCompassBearingDeg = 300.0;

        double vectorCompassBearingDeg = 0.0;
        Double expectedCartesianBearing = 60.0;
        // The Cartesian bearing here equals the compass bearing minus the y-axis bearing, wrapped
        // into 0–360: 0 - 300 = -300, which wraps to 60.
        Double vectorCartesianBearingDeg = JTSUtils.mapCompassBearingDegToCartesianBearingDeg(vectorCompassBearingDeg, 300.0);
        assertTrue("testMapCompassBearingDegToCartesianBearingDeg(): vectorCompassBearingDeg = 0.0, yAxisCompassBearingDeg = 300.0, vectorCartesianBearingDeg != " + expectedCartesianBearing,
                expectedCartesianBearing.equals(vectorCartesianBearingDeg));

        vectorCompassBearingDeg = 90.0;
        expectedCartesianBearing = 150.0;
        // 90 - 300 = -210, which wraps to 150; likewise 180 gives 240 and 270 gives 330.
        vectorCartesianBearingDeg = JTSUtils.mapCompassBearingDegToCartesianBearingDeg(vectorCompassBearingDeg, 300.0);
        assertTrue("testMapCompassBearingDegToCartesianBearingDeg(): vectorCompassBearingDeg = 90.0, yAxisCompassBearingDeg = 300.0, vectorCartesianBearingDeg != " + expectedCartesianBearing,
                expectedCartesianBearing.equals(vectorCartesianBearingDeg));


        vectorCompassBearingDeg = 180.0;
        expectedCartesianBearing = 240.0;
        vectorCartesianBearingDeg = JTSUtils.mapCompassBearingDegToCartesianBearingDeg(vectorCompassBearingDeg, 300.0);
        assertTrue("testMapCompassBearingDegToCartesianBearingDeg(): vectorCompassBearingDeg = 90.0, yAxisCompassBearingDeg = 300.0, vectorCartesianBearingDeg != " + expectedCartesianBearing,
                expectedCartesianBearing.equals(vectorCartesianBearingDeg));

        vectorCompassBearingDeg = 270.0;
        expectedCartesianBearing = 330.0;
        vectorCartesianBearingDeg = JTSUtils.mapCompassBearingDegToCartesianBearingDeg(vectorCompassBearingDeg, 300.0);
        assertTrue("testMapCompassBearingDegToCartesianBearingDeg(): vectorCompassBearingDeg = 90.0, yAxisCompassBearingDeg = 300.0, vectorCartesianBearingDeg != " + expectedCartesianBearing,
                expectedCartesianBearing.equals(vectorCartesianBearingDeg));


        vectorCompassBearingDeg = 300.0;
        expectedCartesianBearing = 0.0;
        vectorCartesianBearingDeg = JTSUtils.mapCompassBearingDegToCartesianBearingDeg(vectorCompassBearingDeg, 300.0);
        // A vector on the same bearing as the y axis maps to 0. The results are compared with
        // Double.equals, so the wrap must give exactly 0.0 and not -0.0.
        assertTrue("testMapCompassBearingDegToCartesianBearingDeg(): vectorCompassBearingDeg = 90.0, yAxisCompassBearingDeg = 300.0, vectorCartesianBearingDeg != " + expectedCartesianBearing,
                expectedCartesianBearing.equals(vectorCartesianBearingDeg));
    }


    /**
     * Test JTSUtils.calculateYAxisCompassBearingDegFromReferenceVector
     */
    public void testCalculateYAxisCompassBearingDegFromReference() {

        Point refPoint1XY = new GeometryFactory().createPoint(new Coordinate(640.0, 5636.0));
        Point refPoint2XY = new GeometryFactory().createPoint(new Coordinate(4960.0, 2052.0));

        Point refPoint1LongLat = new GeometryFactory().createPoint(new Coordinate(4.259806, 51.286114));
        Point refPoint2LongLat = new GeometryFactory().createPoint(new Coordinate(4.269578, 51.291339));

        // The first bearing comes from the plan x/y pair and the second from the
        // longitude/latitude pair of the same two reference points. The y-axis compass bearing is
        // worked out from how the two differ.
        double ryBearing = JTSUtils.getPointBearing(refPoint1XY, refPoint2XY);
        double rnBearing = JTSUtils.getLonLatBearing(refPoint1LongLat, refPoint2LongLat);

        Double expectedCompassBearing = 279.78684553476734;
        // The expected value is matched with Double.equals, so it must agree bit for bit; any
        // change in the order of the floating point operations in the bearing helpers can break
        // this even if the answer is still right to many places.
        Double yAxisCompassBearingDeg = JTSUtils.calculateYAxisCompassBearingDegFromReferenceVector(rnBearing, ryBearing);
        assertTrue("testCalculateYAxisCompassBearingDegFromReference(): yAxisCompassBearingDeg != " + expectedCompassBearing,
                expectedCompassBearing.equals(yAxisCompassBearingDeg));

        refPoint1XY = new GeometryFactory().createPoint(new Coordinate(1050.0, 1414.0));
        refPoint2XY = new GeometryFactory().createPoint(new Coordinate(3003.0, 2230.0));

        refPoint1LongLat = new GeometryFactory().createPoint(new Coordinate(-118.2085024, 33.75198251));
        refPoint2LongLat = new GeometryFactory().createPoint(new Coordinate(-118.2138996, 33.7628013));

        ryBearing = JTSUtils.getPointBearing(refPoint1XY, refPoint2XY);
        rnBearing = JTSUtils.getLonLatBearing(refPoint1LongLat, refPoint2LongLat);

        // A second pair, with negative longitudes, again compared exactly.
        expectedCompassBearing = 270.1507789845713;
        yAxisCompassBearingDeg = JTSUtils.calculateYAxisCompassBearingDegFromReferenceVector(rnBearing, ryBearing);
        assertTrue("testCalculateYAxisCompassBearingDegFromReference(): yAxisCompassBearingDeg != " + expectedCompassBearing,
                expectedCompassBearing.equals(yAxisCompassBearingDeg));
    }


    /**
     * Test JTSUtils.mapCompassBearingDegToCartesianRotationDeg
     */
    public void testMapCompassBearingDegToCartesianRotationDeg() {
        // Try several compass bearings against a y axis on a 300 degree compass bearing to get the
        // rotation angle we expect
        double yAxisCompassBearingDeg = 300.0;

        double vectorCompassBearingDeg = 0.0;
        Double expectedCartesianRotationDeg = 30.0;
        // The result follows rotation = 90 - cartesianBearing, wrapped into 0–360. Compass 0 gives
        // Cartesian bearing 60, and 90 - 60 = 30.
        Double vectorCartesianRotationDeg = JTSUtils.mapCompassBearingDegToCartesianRotationDeg(vectorCompassBearingDeg, 300.0);
        assertTrue("testMapCompassBearingDegToCartesianRotationDeg(): vectorCompassBearingDeg = 0.0, yAxisCompassBearingDeg = 300.0, vectorCartesianRotationDeg != " + expectedCartesianRotationDeg,
                expectedCartesianRotationDeg.equals(vectorCartesianRotationDeg));

        // Compass 30 gives Cartesian bearing 90, so the rotation is 0.
        vectorCompassBearingDeg = 30.0;
        expectedCartesianRotationDeg = 0.0;
        vectorCartesianRotationDeg = JTSUtils.mapCompassBearingDegToCartesianRotationDeg(vectorCompassBearingDeg, 300.0);
        assertTrue("testMapCompassBearingDegToCartesianRotationDeg(): vectorCompassBearingDeg = 30.0, yAxisCompassBearingDeg = 300.0, vectorCartesianRotationDeg != " + expectedCartesianRotationDeg,
                expectedCartesianRotationDeg.equals(vectorCartesianRotationDeg));

        // Compass 90 gives bearing 150, and 90 - 150 = -60 wraps to 300. In the same way 180 gives
        // 90 - 240 → 210, and 270 gives 90 - 330 → 120.
        vectorCompassBearingDeg = 90.0;
        expectedCartesianRotationDeg = 300.0;
        vectorCartesianRotationDeg = JTSUtils.mapCompassBearingDegToCartesianRotationDeg(vectorCompassBearingDeg, 300.0);
        assertTrue("testMapCompassBearingDegToCartesianRotationDeg(): vectorCompassBearingDeg = 90.0, yAxisCompassBearingDeg = 300.0, vectorCartesianRotationDeg != " + expectedCartesianRotationDeg,
                expectedCartesianRotationDeg.equals(vectorCartesianRotationDeg));

        vectorCompassBearingDeg = 180.0;
        expectedCartesianRotationDeg = 210.0;
        vectorCartesianRotationDeg = JTSUtils.mapCompassBearingDegToCartesianRotationDeg(vectorCompassBearingDeg, 300.0);
        assertTrue("testMapCompassBearingDegToCartesianRotationDeg(): vectorCompassBearingDeg = 180.0, yAxisCompassBearingDeg = 300.0, vectorCartesianRotationDeg != " + expectedCartesianRotationDeg,
                expectedCartesianRotationDeg.equals(vectorCartesianRotationDeg));

        vectorCompassBearingDeg = 270.0;
        expectedCartesianRotationDeg = 120.0;
        vectorCartesianRotationDeg = JTSUtils.mapCompassBearingDegToCartesianRotationDeg(vectorCompassBearingDeg, 300.0);
        assertTrue("testMapCompassBearingDegToCartesianRotationDeg(): vectorCompassBearingDeg = 270.0, yAxisCompassBearingDeg = 300.0, vectorCartesianRotationDeg != " + expectedCartesianRotationDeg,
                expectedCartesianRotationDeg.equals(vectorCartesianRotationDeg));

        // Compass 300 lies on the y axis, Cartesian bearing 0, so the rotation is 90.
        vectorCompassBearingDeg = 300.0;
        expectedCartesianRotationDeg = 90.0;
        vectorCartesianRotationDeg = JTSUtils.mapCompassBearingDegToCartesianRotationDeg(vectorCompassBearingDeg, 300.0);
        assertTrue("testMapCompassBearingDegToCartesianRotationDeg(): vectorCompassBearingDeg = 300.0, yAxisCompassBearingDeg = 300.0, vectorCartesianRotationDeg != " + expectedCartesianRotationDeg,
                expectedCartesianRotationDeg.equals(vectorCartesianRotationDeg));
    }


    /**
     * Test JTSUtils.getClosestSegmentToPointNearLine
     */
    public void testGetClosestSegmentToPointNearLineWithSegmentsOfDifferentLengths() {
        Coordinate coords[] = {new Coordinate(1,1),new Coordinate(2,2),new Coordinate(9,9)};
        LineString lineString = new GeometryFactory().createLineString(coords);

        // Test with point likely closest to last segment
        Point nearbyPoint = new GeometryFactory().createPoint(new Coordinate(3,3));

        // (3, 3) sits on the long second segment from (2, 2) to (9, 9), just past the shared
        // vertex (2, 2), so the second segment must be chosen and not the short first one.
        LineSegment lineSegment = JTSUtils.getClosestSegmentToPointNearLine(lineString, nearbyPoint);
        Coordinate coord1 = coords[1];
        Coordinate coord2 = coords[2];
        LineSegment expectedLineSegment = new LineSegment(coord1, coord2);

        // LineSegment.equals compares the start to the start and the end to the end, so the chosen
        // segment must keep the line string's direction.
        assertTrue("testGetClosestSegmentToPointNearLine(): lineSegment ", expectedLineSegment.equals(lineSegment));
    }


    /**
     * Test JTSUtils.getClosestSegmentToPointNearLine
     */
    public void testGetClosestSegmentToPointNearLine() {
        // Test with point on the middle segment
        checkOneLineSegment(4, 15.1, 1, 2);

        // Test with point on the middle segment
        checkOneLineSegment(4, 15.0, 1, 2);

        // Test with point on the only segment
        checkOneLineSegment(2, 8.1, 0, 1);

        // Test with point on the only segment
        checkOneLineSegment(2, 5.0, 0, 1);

        // Test with point beyond the end of the only segment
        checkOneLineSegment(2, 15.1, 0, 1);

        // Test with point beyond the end of the last segment
        checkOneLineSegment(3, 55.1, 1, 2);

        // Test with point before the start of the first segment
        checkOneLineSegment(3, -5.1, 0, 1);
    }


    /**
     * Helper function to perform a single check on JTSUtils.getClosestSegmentToPointNearLine()
     */
    private void checkOneLineSegment(int inMaxCoords, double inSampleCoord, int inCoordIndex1, int inCoordIndex2) {
        // The vertices are (0, 0), (10, 10), (20, 20) and so on, and the sample point lies on the
        // same diagonal at (s, s). For example, with 4 vertices s = 15.1 falls on the segment from
        // (10, 10) to (20, 20). With 3 vertices, s = 55.1 lies beyond the end and expects the last
        // segment, while s = -5.1 lies before the start and expects the first.
        Coordinate coords[] = new Coordinate[inMaxCoords];
        for (int i = 0; i < inMaxCoords; i++) {
            coords[i] = new Coordinate(i * 10, i * 10);
        }

        LineString lineString = new GeometryFactory().createLineString(coords);

        Point nearbyPoint = new GeometryFactory().createPoint(new Coordinate(inSampleCoord, inSampleCoord));

        // For the two-vertex cases there is only one segment, so even s = 15.1, beyond its end at
        // 10, must return it.
        LineSegment lineSegment = JTSUtils.getClosestSegmentToPointNearLine(lineString, nearbyPoint);
        Coordinate coord1 = coords[inCoordIndex1];
        Coordinate coord2 = coords[inCoordIndex2];
        LineSegment expectedLineSegment = new LineSegment(coord1, coord2);

        assertTrue("testGetClosestSegmentToPointNearLine(): lineSegment ", expectedLineSegment.equals(lineSegment));
    }


    /**
     * Test areLinesForAnglesMoreParallelThanPerp();
     */
    public void testAreLinesForAnglesMoreParallelThanPerp() {
        // Same angle
        assertTrue("testAreLinesForAnglesMoreParallelThanPerp(): lineSegment ", JTSUtils.areLinesForAnglesMoreParallelThanPerp(0.0, 0.0));

        // Just short of perpendicular
        assertFalse("testAreLinesForAnglesMoreParallelThanPerp(): lineSegment ", JTSUtils.areLinesForAnglesMoreParallelThanPerp(0.0, 1.57));
        // The angles are compared modulo π: 1.57 apart is nearly a right angle, so the answer is
        // false in either order. Differences of 3.13, 6.27 and 3.14 all lie close to a multiple of
        // π, so those lines count as parallel.
        assertFalse("testAreLinesForAnglesMoreParallelThanPerp(): lineSegment ", JTSUtils.areLinesForAnglesMoreParallelThanPerp(1.57, 0.0));

        // More than perpendicular
        assertTrue("testAreLinesForAnglesMoreParallelThanPerp(): lineSegment ", JTSUtils.areLinesForAnglesMoreParallelThanPerp(0.01, 3.14));

        // Completely parallel
        assertTrue("testAreLinesForAnglesMoreParallelThanPerp(): lineSegment ", JTSUtils.areLinesForAnglesMoreParallelThanPerp(0.01, 6.28));

        // 180 different
        assertTrue("testAreLinesForAnglesMoreParallelThanPerp(): lineSegment ", JTSUtils.areLinesForAnglesMoreParallelThanPerp(1.57, 4.71));
    }

    /**
     * Test arePolygonsMoreParallelThanPerp();
     */
    public void testArePolygonsMoreParallelThanPerp() {
        // The reference rectangle's long side is at about 33 degrees. This one runs from (166.63,
        // 257.58) to (261.39, 104.54), which is about 122 degrees taken modulo 180, so the two are
        // about 89 degrees apart and the result is false.
        checkPolygonParallelOneCase("POLYGON ((277.2772820524555 175.39903881698515, 126.24440681869407 77.47523885689861, 82.72271794754451 144.60096118301482, 233.75559318130593 242.52476114310136, 277.2772820524555 175.39903881698515))",
                "POLYGON ((166.6271553360902 257.5764675810461, 261.3890780308191 104.53994250550011, 193.3728446639098 62.423532418953926, 98.61092196918088 215.4600574944999, 166.6271553360902 257.5764675810461))",
                "ref & perp", false);

        // The second rectangle's long side is at about 38.7 degrees, only about 6 degrees from the
        // reference, so the result is true.
        checkPolygonParallelOneCase("POLYGON ((277.2772820524555 175.39903881698515, 126.24440681869407 77.47523885689861, 82.72271794754451 144.60096118301482, 233.75559318130593 242.52476114310136, 277.2772820524555 175.39903881698515))",
                "POLYGON ((275.25396217094186 185.03363119359204, 134.75168974048876 72.52091439287324, 84.7460378290582 134.96636880640793, 225.24831025951124 247.4790856071267, 275.25396217094186 185.03363119359204))",
                "ref & almost parallel", true);

        // Here the long side is at about 78.2 degrees, about 45.3 away from the reference and so
        // just past the 45 degree midpoint; the result is false.
        checkPolygonParallelOneCase("POLYGON ((277.2772820524555 175.39903881698515, 126.24440681869407 77.47523885689861, 82.72271794754451 144.60096118301482, 233.75559318130593 242.52476114310136, 277.2772820524555 175.39903881698515))",
                "POLYGON ((237.529401676271 239.93977697473434, 200.78611168271405 63.729871917018116, 122.47059832372906 80.06022302526564, 159.21388831728595 256.27012808298184, 237.529401676271 239.93977697473434))",
                "ref & beyond pi/4", false);

        // This long side is at about 73.1 degrees, about 40 away, still under 45, so the result is
        // true.
        checkPolygonParallelOneCase("POLYGON ((277.2772820524555 175.39903881698515, 126.24440681869407 77.47523885689861, 82.72271794754451 144.60096118301482, 233.75559318130593 242.52476114310136, 277.2772820524555 175.39903881698515))",
                "POLYGON ((244.4814360057286 234.4455801954631, 192.0493652958865 62.25127726682926, 115.51856399427146 85.55441980453686, 167.95063470411353 257.7487227331707, 244.4814360057286 234.4455801954631))",
                "ref & almost pi/4", true);

        // The same rectangle with its corners listed starting from the opposite end, so its
        // direction differs by π, which still counts as parallel.
        checkPolygonParallelOneCase("POLYGON ((277.2772820524555 175.39903881698515, 126.24440681869407 77.47523885689861, 82.72271794754451 144.60096118301482, 233.75559318130593 242.52476114310136, 277.2772820524555 175.39903881698515))",
                "POLYGON ((82.6983159975594 144.75590966016046, 233.88695830608447 242.43904247696184, 277.30168400244065 175.24409033983957, 126.11304169391562 77.56095752303818, 82.6983159975594 144.75590966016046))",
                "ref & pi", true);
    }


    /**
     * Helper function to check a polygon for parallel to another
     */
    private static void checkPolygonParallelOneCase(String inRefPolygonWkt, String inComparePolygonWkt, String inTestDescr, boolean inExpected) {
        Polygon refPolygon = null;
        Polygon comparePolygon = null;
        try {
            refPolygon = (Polygon) new WKTReader().read(inRefPolygonWkt);
            comparePolygon = (Polygon) new WKTReader().read(inComparePolygonWkt);
        } catch (ParseException e) {
            fail("checkPolygonParallelOneCase(): " + e.getMessage());
        }

        // Parse errors end the case through fail, so the call only runs with both polygons parsed.
        assertEquals("arePolygonsMoreParallelThanPerp did not return " + inExpected, inExpected, JTSUtils.arePolygonsMoreParallelThanPerp(refPolygon, comparePolygon));
    }


    /**
     * Test JTSUtils.calculateOrthagonalSlopeForCoordPair
     */
    public void testCalculateOrthagonalSlopeForCoordPair() {

        // If an input is empty then slope should be null
        Coordinate origin = new Coordinate(0, 0, 0);
        Coordinate testCoord = new Coordinate(0, 0, 0);
        // Identical points give no direction, so there is no slope to turn and the result is null.
        Double result = JTSUtils.calculateOrthagonalSlopeForCoordPair(origin, testCoord);
        assertNull(result);

        // If the slope only has x vector the slope should be null
        testCoord.x = 10;
        // A horizontal pair gives a vertical orthogonal line, shown as null; the sign of the run
        // makes no difference.
        result = JTSUtils.calculateOrthagonalSlopeForCoordPair(origin, testCoord);
        assertNull(result);

        // testCoord is changed in place from here on, so each case keeps the x and y left by the
        // ones before it; reordering these blocks changes the inputs.
        testCoord.x = -10;
        result = JTSUtils.calculateOrthagonalSlopeForCoordPair(origin, testCoord);
        assertNull(result);

        // If the slope only has y vector the slope should be zero (it is -0.0 rather than just 0.0)
        testCoord.x = 0;
        testCoord.y = 10;
        result = JTSUtils.calculateOrthagonalSlopeForCoordPair(origin, testCoord);
        assertNotNull(result);
        // The values fit the orthogonal slope being -dx / dy: -0 / 10 is -0.0, and Double.compare,
        // unlike ==, tells it apart from 0.0.
        assertTrue(0 == Double.compare(result, -0.0));

        // If the slope only has negative y vector the slope should be zero
        testCoord.y = -10;
        result = JTSUtils.calculateOrthagonalSlopeForCoordPair(origin, testCoord);
        assertNotNull(result);
        // With dy = -10 the sign flips: -0 / -10 is positive 0.0.
        assertTrue(0 == Double.compare(result, 0.0));

        // this one should be a 45 degree angle
        testCoord.x = 10;
        testCoord.y = 10;
        result = JTSUtils.calculateOrthagonalSlopeForCoordPair(origin, testCoord);
        assertNotNull(result);
        // For (10, 10), -10 / 10 = -1.
        assertEquals(new Double(-1.0), new Double(result));

        testCoord.x = -10;
        result = JTSUtils.calculateOrthagonalSlopeForCoordPair(origin, testCoord);
        assertNotNull(result);
        // For (-10, 10), 10 / 10 = 1.
        assertEquals(new Double(1.0), new Double(result));

        testCoord.y = -10;
        result = JTSUtils.calculateOrthagonalSlopeForCoordPair(origin, testCoord);
        assertNotNull(result);
        // For (-10, -10), 10 / -10 = -1.
        assertEquals(new Double(-1.0), new Double(result));

        testCoord.y = 10;
        result = JTSUtils.calculateOrthagonalSlopeForCoordPair(origin, testCoord);
        assertNotNull(result);
        // x is still -10 from the earlier case, so this repeats the (-10, 10) input and again
        // expects 1.
        assertEquals(new Double(1.0), new Double(result));
    }


    /**
     * Test JTSUtils.projectVectorLineStringFromPoint
     */
    public void testProjectVectorLineStringFromPoint() {

        // A negative length should project no line string
        Coordinate originCoord = new Coordinate(0,0,0);
        Coordinate slopeCoord = new Coordinate(3,4,0);
        // The slope from (0, 0) to (3, 4) is 4/3, and a length of 5 along it lands exactly on (3,
        // 4), a 3-4-5 triangle, which keeps the expected points whole.
        Double slope = JTSUtils.calculateSlopeForCoordPair(originCoord, slopeCoord);
        assertNotNull(slope);

        Point origin = new GeometryFactory().createPoint(originCoord);
        // A negative length gives null whatever the direction flag, rather than a line pointing
        // the other way.
        LineString result = JTSUtils.projectVectorLineStringFromPoint(origin, slope, -5, false);
        assertNull(result);

        result = JTSUtils.projectVectorLineStringFromPoint(origin, slope, -5, true);
        assertNull(result);

        // With the flag false, the line runs from the origin in the positive-x direction for slope
        // 4/3.
        result = JTSUtils.projectVectorLineStringFromPoint(origin, slope, 5, false);
        assertNotNull(result);

        // Create String equivalent
        String resultWkt = "LINESTRING (0 0, 3 4)";
        LineString refLineString = null;
        try {
            refLineString = (LineString) new WKTReader().read(resultWkt);
        } catch (ParseException e) {
            fail("testProjectVectorLineStringFromPoint().1: new WKTReader() failed - " + e);
        }

        assertTrue(refLineString.equalsExact(result, 0.1));

        // With the flag true, the same length runs the opposite way, to (-3, -4); the origin stays
        // first in both results.
        result = JTSUtils.projectVectorLineStringFromPoint(origin, slope, 5, true);
        assertNotNull(result);

        // Create String equivalent
        resultWkt = "LINESTRING (0 0, -3 -4)";
        refLineString = null;
        try {
            refLineString = (LineString) new WKTReader().read(resultWkt);
        } catch (ParseException e) {
            fail("testProjectVectorLineStringFromPoint().2: new WKTReader() failed - " + e);
        }

        assertTrue(refLineString.equalsExact(result, 0.1));


        // Now verify with a 0 slope (completely horizontal line)
        Coordinate zeroSlopeCoord = new Coordinate(10,0,0);
        // (0, 0) to (10, 0) gives a zero slope, so the projected points stay on the x axis.
        Double zeroSlope = JTSUtils.calculateSlopeForCoordPair(originCoord, zeroSlopeCoord);
        assertNotNull(zeroSlope);

        result = JTSUtils.projectVectorLineStringFromPoint(origin, zeroSlope, 5, false);
        assertNotNull(result);

        // Create String equivalent
        resultWkt = "LINESTRING (0 0, 5 0)";
        refLineString = null;
        try {
            refLineString = (LineString) new WKTReader().read(resultWkt);
        } catch (ParseException e) {
            fail("testProjectVectorLineStringFromPoint().3: new WKTReader() failed - " + e);
        }

        assertTrue(refLineString.equalsExact(result, 0.1));

        result = JTSUtils.projectVectorLineStringFromPoint(origin, zeroSlope, 5, true);
        assertNotNull(result);

        // Create String equivalent
        resultWkt = "LINESTRING (0 0, -5 0)";
        refLineString = null;
        try {
            refLineString = (LineString) new WKTReader().read(resultWkt);
        } catch (ParseException e) {
            fail("testProjectVectorLineStringFromPoint().4: new WKTReader() failed - " + e);
        }

        assertTrue(refLineString.equalsExact(result, 0.1));

        // Now verify with a null slope (completely vertical line)
        result = JTSUtils.projectVectorLineStringFromPoint(origin, null, 5, false);
        // A null slope is taken as vertical, so the line runs along y, to (0, 5) or, with the flag
        // set, to (0, -5).
        assertNotNull(result);

        // Create String equivalent
        resultWkt = "LINESTRING (0 0, 0 5)";
        refLineString = null;
        try {
            refLineString = (LineString) new WKTReader().read(resultWkt);
        } catch (ParseException e) {
            fail("testProjectVectorLineStringFromPoint().5: new WKTReader() failed - " + e);
        }

        assertTrue(refLineString.equalsExact(result, 0.1));

        result = JTSUtils.projectVectorLineStringFromPoint(origin, null, 5, true);
        assertNotNull(result);

        // Create String equivalent
        resultWkt = "LINESTRING (0 0, 0 -5)";
        refLineString = null;
        try {
            refLineString = (LineString) new WKTReader().read(resultWkt);
        } catch (ParseException e) {
            fail("testProjectVectorLineStringFromPoint().6: new WKTReader() failed - " + e);
        }

        assertTrue(refLineString.equalsExact(result, 0.1));
    }


    /**
     * Test calculateInnerPolygonOffsetsWithinOuterPolygon() by passing in a reference
     * rectangle and output rectangle and checking that the calculated envelope off the two
     * matches a known envelope polygon
     *
     */
    public void testCalculateInnerPolygonOffsetsWithinOuterPolygon() {
        String refWkt = "POLYGON ((133016.53092640018 161458.4388615112, 153725.69142991162 146855.8256859583, 149776.3483210689 140948.4049013028, 128702.12248816865 156281.14873563332, 133016.53092640018 161458.4388615112))";
        String displayWkt = "POLYGON ((151958.61520260252 145045.4062940476, 151842.11436333245 144882.84075511212, 131697.14573251287 159319.5151445792, 131813.64657178294 159482.08068351468, 151958.61520260252 145045.4062940476))";
        // Built as a WKT polygon only so that its envelope can be read, which is x 3–251 and y
        // 23–25.
        String envelopeWkt = "POLYGON ((3 23, 251 23, 251 25, 3 25, 3 23))";

        doOneCalculateInnerPolygonOffsetsWithinOuterPolygonTest(refWkt, displayWkt, envelopeWkt);

        // Should produce same results if order is reversed, add in here to make sure
        String refWkt1 = "POLYGON ((133016.53092640018 161458.4388615112, 128702.12248816865 156281.14873563332, 149776.3483210689 140948.4049013028, 153725.69142991162 146855.8256859583, 133016.53092640018 161458.4388615112))";

        // This reference has the same corners listed in the opposite direction and must give the
        // same envelope, so the result must not depend on the ring's orientation.
        doOneCalculateInnerPolygonOffsetsWithinOuterPolygonTest(refWkt1, displayWkt, envelopeWkt);
    }


    /**
     * Test calcDisplayRectangleOffsetsRelativeToReference() by passing in a reference
     * rectangle and output rectangle and checking that the calculated envelope off the two
     * matches a known envelope polygon
     *
     */
    public void testCalcDisplayRectangleOffsetsRelativeToReference() {
        String refWkt = "POLYGON ((133016.53092640018 161458.4388615112, 153725.69142991162 146855.8256859583, 149776.3483210689 140948.4049013028, 128702.12248816865 156281.14873563332, 133016.53092640018 161458.4388615112))";
        String displayWkt = "POLYGON ((151958.61520260252 145045.4062940476, 151842.11436333245 144882.84075511212, 131697.14573251287 159319.5151445792, 131813.64657178294 159482.08068351468, 151958.61520260252 145045.4062940476))";

        // Same polygons as the test above, but this method is expected to give x up to 250 instead
        // of 251.
        String envelopeWkt = "POLYGON ((3 23, 250 23, 250 25, 3 25, 3 23))";

        doOneCalcDisplayRectangleOffsetsRelativeToReferenceTest(refWkt, displayWkt, envelopeWkt);

        // Should produce same results if order is reversed, added here to make sure
        String refWkt1 = "POLYGON ((133016.53092640018 161458.4388615112, 128702.12248816865 156281.14873563332, 149776.3483210689 140948.4049013028, 153725.69142991162 146855.8256859583, 133016.53092640018 161458.4388615112))";

        // Orientation check again: the reversed reference ring must give the same envelope.
        doOneCalcDisplayRectangleOffsetsRelativeToReferenceTest(refWkt1, displayWkt, envelopeWkt);
    }


    /**
     * Helper function to do a calculateInnerPolygonOffsetsWithinOuterPolygon and compare the result
     * to the passed in known good result
     */
    private static void doOneCalculateInnerPolygonOffsetsWithinOuterPolygonTest(String inRefWkt, String inDisplayWkt, String inEnvelopeWkt) {
        Geometry refPolygon = null;
        Geometry displayPolygon = null;
        Polygon envelopePolygon = null;
        try {
            refPolygon = new WKTReader().read(inRefWkt);
        } catch (ParseException e) {
            fail("doOneCalculateInnerPolygonOffsetsWithinOuterPolygonTest(): new WKTReader().read() failed when creating refPolygon - " + e);
        }

        try {
            displayPolygon = new WKTReader().read(inDisplayWkt);
        } catch (ParseException e) {
            fail("doOneCalculateInnerPolygonOffsetsWithinOuterPolygonTest(): new WKTReader().read() failed when creating displayPolygon - " + e);
        }

        try {
            envelopePolygon = (Polygon) new WKTReader().read(inEnvelopeWkt);
        } catch (ParseException e) {
            fail("doOneCalculateInnerPolygonOffsetsWithinOuterPolygonTest(): new WKTReader().read() failed when creating envelopePolygon - " + e);
        }
        // Each failed parse has already called fail, so these checks only guard against a null
        // reaching the method under test.
        assertNotNull("doOneCalculateInnerPolygonOffsetsWithinOuterPolygonTest(): refPolygon == null", refPolygon);
        assertNotNull("doOneCalculateInnerPolygonOffsetsWithinOuterPolygonTest(): displayPolygon == null", displayPolygon);
        assertNotNull("doOneCalculateInnerPolygonOffsetsWithinOuterPolygonTest(): envelopePolygon == null", envelopePolygon);

        Envelope displayEnvelope = JTSUtils.calculateInnerPolygonOffsetsWithinOuterPolygon(refPolygon, displayPolygon);

        // Envelope equality compares the four bounds exactly, so the result must be exactly 3,
        // 251, 23 and 25 with no rounding slack.
        assertEquals("doOneCalculateInnerPolygonOffsetsWithinOuterPolygonTest(): displayEnvelope != envelopePolygon",
                displayEnvelope, envelopePolygon.getEnvelopeInternal());
    }


    /**
     * Helper function to do a calcDisplayRectangleOffsetsRelativeToReference() and compare the result
     * to the passed in known good result
     */
    private static void doOneCalcDisplayRectangleOffsetsRelativeToReferenceTest(String inRefWkt, String inDisplayWkt, String inEnvelopeWkt) {
        Geometry refPolygon = null;
        Geometry displayPolygon = null;
        Polygon envelopePolygon = null;
        try {
            refPolygon = new WKTReader().read(inRefWkt);
        } catch (ParseException e) {
            fail("doOneCalcDisplayRectangleOffsetsRelativeToReferenceTest(): new WKTReader().read() failed when creating refPolygon - " + e);
        }

        try {
            displayPolygon = new WKTReader().read(inDisplayWkt);
        } catch (ParseException e) {
            fail("doOneCalcDisplayRectangleOffsetsRelativeToReferenceTest(): new WKTReader().read() failed when creating displayPolygon - " + e);
        }

        try {
            envelopePolygon = (Polygon) new WKTReader().read(inEnvelopeWkt);
        } catch (ParseException e) {
            fail("doOneCalcDisplayRectangleOffsetsRelativeToReferenceTest(): new WKTReader().read() failed when creating envelopePolygon - " + e);
        }
        assertNotNull("doOneCalcDisplayRectangleOffsetsRelativeToReferenceTest(): refPolygon == null", refPolygon);
        assertNotNull("doOneCalcDisplayRectangleOffsetsRelativeToReferenceTest(): displayPolygon == null", displayPolygon);
        assertNotNull("doOneCalcDisplayRectangleOffsetsRelativeToReferenceTest(): envelopePolygon == null", envelopePolygon);

        Envelope displayEnvelope = JTSUtils.calcDisplayRectangleOffsetsRelativeToReference(refPolygon, displayPolygon);

        // The envelope is compared exactly, as in the other helper, but against a maximum x of
        // 250.
        assertEquals("doOneCalcDisplayRectangleOffsetsRelativeToReferenceTest(): displayEnvelope != envelopePolygon",
                displayEnvelope, envelopePolygon.getEnvelopeInternal());
    }

}
