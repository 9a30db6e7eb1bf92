/*
 * Computes the smallest-area rectangle that encloses a JTS geometry, which may be tilted rather
 * than axis-aligned. The public entry point takes its factory from the input and hands off to the
 * private search. The search rotates the convex hull about the input's centroid, once for each
 * hull edge. Each rotation uses the private Pivot helper, and the search then keeps the smallest
 * axis-aligned envelope. The winning envelope is rotated back with the same centre and angle, so
 * both rotations must share the centroid.
 */
package com.talbero.spatial.util;

import com.vividsolutions.jts.algorithm.ConvexHull;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

import java.util.logging.Logger;

import org.jetbrains.annotations.NotNull;

public class EncompassingRectangle {

	/**
	 * Uses the input's own factory, so the result keeps its precision model and SRID; returns null
	 * when the hull is not a polygon.
	 */
	public static Polygon get(@NotNull Geometry inGeometry) {
		return get(inGeometry, inGeometry.getFactory());
	}

	/**
	 * Finds the minimum-area rectangle around the geometry by aligning the convex hull with each of its edges
	 * in turn, taking the smallest envelope and rotating it back.
	 */
	private static Polygon get(@NotNull Geometry inGeometry, @NotNull GeometryFactory inGeometryFactory) {
		// The hull of a point, of collinear points or of an empty geometry is not a Polygon, so no
		// rectangle can be built and null comes back.
		ConvexHull theConvexHull = new ConvexHull(inGeometry);
		Geometry theConvexHullGeometry = theConvexHull.getConvexHull();
		if(!(theConvexHullGeometry instanceof  Polygon)) {
			return null;
		}
		Polygon convHullPoly = (Polygon) theConvexHullGeometry;
		// The centroid is only the pivot. Any fixed point would do, as long as the same one is
		// used for the rotation and the rotation back.
		Coordinate coordinate = inGeometry.getCentroid().getCoordinate();
		Coordinate[] convHullPolyCoords = convHullPoly.getExteriorRing().getCoordinates();
		double minimumArea = Double.MAX_VALUE;
		double minAngle = 0d;
		Polygon encompassingRec = null;
		Coordinate coordj = convHullPolyCoords[0];
		Coordinate coordjNext = null;
		// The exterior ring is closed, so its last coordinate repeats the first; stopping at
		// length-1 visits each edge exactly once.
		for (int j=0;j<convHullPolyCoords.length-1;j++) {
			coordjNext = convHullPolyCoords[j+1];
			double theAngle = Math.atan2((coordjNext.y - coordj.y),(coordjNext.x - coordj.x));
			// Rotating by the negative edge angle lays that edge flat. For a square tilted 45°,
			// the angle is π/4, and rotating by -π/4 makes the envelope equal the square itself.
			Polygon rectangle = (Polygon) (Pivot.get(convHullPoly, coordinate, -1d * theAngle, inGeometryFactory).getEnvelope());
			double theArea = rectangle.getArea();
			// A strict comparison keeps the first edge among equal areas.
			if (theArea < minimumArea) {
				minimumArea = theArea;
				encompassingRec = rectangle;
				minAngle = theAngle;
			}
			coordj = coordjNext;
		}
		// Rotates the chosen envelope by +minAngle, undoing the -minAngle it was measured under.
		return Pivot.get(encompassingRec, coordinate, minAngle, inGeometryFactory);
	}

	private static class Pivot {

		/**
		 * Rotates the exterior ring and every interior ring by the same angle about the same
		 * centre, keeping holes in place relative to the shell.
		 */
		public static Polygon get(@NotNull Polygon inGeometry, @NotNull Coordinate inCoordinate, double inAngle, @NotNull GeometryFactory inGeometryFactory) {
			LinearRing aLinearRing = get((LinearRing)inGeometry.getExteriorRing(), inCoordinate, inAngle, inGeometryFactory);
			LinearRing[] linearRings = new LinearRing[inGeometry.getNumInteriorRing()];
			for (int k=0;k<inGeometry.getNumInteriorRing();k++) {
				linearRings[k] = get((LinearRing)inGeometry.getInteriorRingN(k), inCoordinate, inAngle, inGeometryFactory);
			}
			return inGeometryFactory.createPolygon(aLinearRing, linearRings);
		}

		/**
		 * Standard 2D rotation about inCenter by inAngle radians, counter-clockwise for positive
		 * angles. For example, (1,0) about (0,0) by π/2 gives roughly (0,1). Returns new
		 * Coordinate objects and leaves the input array unmodified.
		 */
		private static Coordinate[] get(Coordinate[] inCoordinates, Coordinate inCenter, double inAngle) {
			Coordinate[] coordinates = new Coordinate[inCoordinates.length];
			double cosine = Math.cos(inAngle);
			double sine = Math.sin(inAngle);
			double xcoord = inCenter.x;
			double ycoord = inCenter.y;
			for (int m=0;m<inCoordinates.length;m++) {
				Coordinate coord = inCoordinates[m];
				double x = coord.x;
				double y = coord.y;
				coordinates[m] = new Coordinate(xcoord + (cosine * (x - xcoord)) - (sine *(y - ycoord)), ycoord + (sine * (x - xcoord)) + (cosine * (y - ycoord)));
			}
			return coordinates;
		}

		private static LinearRing get(LinearRing inLineRing, Coordinate inCenter, double inAngle, GeometryFactory inGeometryFactory) {
			return inGeometryFactory.createLinearRing(get(inLineRing.getCoordinates(), inCenter, inAngle));
		}

		private static Geometry get(Geometry inGeometry, Coordinate inCenter, double inAngle, GeometryFactory inGeometryFactory) {
			if(inGeometry instanceof Point) {
				return get((Point)inGeometry, inCenter, inAngle, inGeometryFactory);
			}
			if(inGeometry instanceof Polygon) {
				return get((Polygon)inGeometry, inCenter, inAngle, inGeometryFactory);
			}
			if(inGeometry instanceof LineString) {
				return get((LineString)inGeometry, inCenter, inAngle, inGeometryFactory );
			}
			if(inGeometry instanceof LinearRing) {
				return get((LinearRing)inGeometry, inCenter, inAngle, inGeometryFactory );
			}
			return null;
		}

	}

	public static Logger logger = Logger.getLogger(EncompassingRectangle.class.getName());

}
