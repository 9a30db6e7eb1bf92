package com.talbero.spatial.util;

import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.unit.LengthUnit;
import com.talbero.framework.util.unit.UnitUtils;
import com.vividsolutions.jts.algorithm.Angle;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineSegment;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.util.AffineTransformation;
import com.vividsolutions.jts.geom.util.NoninvertibleTransformationException;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;
import com.vividsolutions.jts.operation.buffer.BufferOp;
import com.vividsolutions.jts.operation.distance.DistanceOp;
import com.vividsolutions.jts.util.GeometricShapeFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Utility class that contains spatial functions
 * <p/>
 */
public class JTSUtils {

  /**
   * All members used from outside are static, and the private constructor keeps the class from
   * being instantiated elsewhere.
   */
  private JTSUtils() {
  }


  /**
   * Method that takes in point coordinates in Plane N and transforms them to Plane M.
   * <p/>
   * It uses following transformation function:
   * xM, yM = Om + T*Rot(mRotRad)*SN
   *
   * @param inNPoint  Point in Plane N that provides coordinates to be transformed to Plane M
   * @param inNOm     Origin of Plane M specified in Plane N coordinates
   * @param inMRotRad Rotation of M over N
   * @return The point in Plane N transformed to Plane M
   */
  public static Point transformPointCoordsUsingFromAnchor(Point inNPoint,
                                                          Point inNOm,
                                                          double inMRotRad) {
    double vNDist, vMRad, xMOffset, yMOffset, xM, yM;

    // This works in polar form: the point's distance and angle from Plane N's origin are turned
    // counter-clockwise by inMRotRad, then translated by inNOm. Example: point (1, 0), rotation
    // π/2 and origin (10, 10) give (10, 11).
    vNDist = Math.sqrt(Math.pow(inNPoint.getX(), 2) +
                       Math.pow(inNPoint.getY(), 2));
    vMRad = Math.atan2(inNPoint.getY(), inNPoint.getX()) + inMRotRad;

    xMOffset = (Math.cos(vMRad)) * vNDist;
    yMOffset = (Math.sin(vMRad)) * vNDist;
    xM = inNOm.getX() + xMOffset;
    yM = inNOm.getY() + yMOffset;

    return (new GeometryFactory()).createPoint(new Coordinate(xM, yM));
  }


  /**
   * Method that takes in point coordinates in Plane M and transforms them to Plane N
   * <p/>
   * It uses following transformation function:
   * xN, yN = SM * Rot(-mRotRad) + (-Om)
   *
   * @param inNPoint  Point in Plane N that provides coordinates to be transformed to Plane M
   * @param inMOn     Origin of Plane M specified in Plane N coordinates
   * @param inMRotRad Rotation of M over N
   * @return The point in Plane N transformed to Plane M
   */
  public static Point transformPointCoordsUsingToAnchor(Point inNPoint,
                                                        Point inMOn,
                                                        double inMRotRad) {
    double vMRad, vMDist, xMOffset, yMOffset, xM, yM;

    // This is the inverse of transformPointCoordsUsingFromAnchor: subtract the origin, then turn
    // by −inMRotRad. Example: (10, 11) with origin (10, 10) and rotation π/2 gives back (1, 0), up
    // to rounding. A point on the origin gives (0, 0), since atan2(0, 0) is 0.
    xMOffset = inNPoint.getX() - inMOn.getX();
    yMOffset = inNPoint.getY() - inMOn.getY();
    vMRad = Math.atan2(yMOffset, xMOffset) - inMRotRad;
    vMDist = Math.sqrt(Math.pow(xMOffset, 2) + Math.pow(yMOffset, 2));
    xM = (Math.cos(vMRad)) * vMDist;
    yM = (Math.sin(vMRad)) * vMDist;

    return (new GeometryFactory()).createPoint(new Coordinate(xM, yM));
  }

  /**
   * Method to create a polygon approximating a circle
   */
  public static Geometry createCircle(Point inCenterPoint, double inRadius) {
    // The circle has 32 vertices spaced 11.25° apart, starting at angle 0, i.e. at (cx + r, cy).
    // The array has one extra slot for the closing coordinate.
    int sides = 32;
    Coordinate[] circleCoordinates = new Coordinate[sides + 1];
    double dx, dy, angle;
    for (int i = 0; i < sides; i++) {
      angle = ((i / (double) sides) * Math.PI * 2.0);
      dx = Math.cos(angle) * inRadius;
      dy = Math.sin(angle) * inRadius;
      circleCoordinates[i] = new Coordinate(inCenterPoint.getX() + dx,
                                            inCenterPoint.getY() + dy);
    }
    // A LinearRing must end on its first coordinate, so the same Coordinate object closes the
    // ring.
    circleCoordinates[sides] = circleCoordinates[0];
    LinearRing circleLinearRing = (new GeometryFactory()).createLinearRing(circleCoordinates);
    return (new GeometryFactory()).createPolygon(circleLinearRing, null);
  }


  /**
   * Given an itinerary and a starting point, determine an ending point which is a certain
   * distance from the starting point.  If the ending point requested is not on the itinerary,
   * dead reckon it from the closest point on the itinerary.
   *
   * @param inLineString           the itinerary
   * @param inStartLineStringPoint the starting point near the LineString
   * @param inDistanceFromPoint    The distance the final point must be from start
   * @return The point the requested distance from the starting point
   */
  @Nullable
  public static Point pointAlongLineString(LineString inLineString,
                                           Point inStartLineStringPoint,
                                           Double inDistanceFromPoint) {
    // At least two coordinates are needed. The start point is matched to its nearest segment, and
    // travel runs from the start point toward that segment's end vertex, even when the start point
    // lies off the line.
    Coordinate[] foundPathCoords = inLineString.getCoordinates();
    Coordinate spaceCoord = inStartLineStringPoint.getCoordinate();
    double shortestDistance = -1;
    Coordinate nextPathCoord = null;
    for (int index = 0; index < foundPathCoords.length - 1; index++) {
      Coordinate pathCoord = foundPathCoords[index + 1];
      LineSegment segment = new LineSegment(foundPathCoords[index], pathCoord);
      double distanceToSegment = segment.distance(spaceCoord);
      // -1 marks that no segment has been seen yet, since distances are never negative. Strict <
      // keeps the earlier segment on a tie, e.g. for a start point on a shared vertex.
      if (shortestDistance == -1 ||
          distanceToSegment < shortestDistance) {
        shortestDistance = distanceToSegment;
        nextPathCoord = pathCoord;
      }
    }

    LineSegment spaceCoordToNextCoordSeg = new LineSegment(spaceCoord, nextPathCoord);
    Coordinate deadReckonedCoord = null;
    // Example: for the path (0,0)-(10,0)-(10,10) and start (2,0), the first segment is nearest and
    // the next vertex (10,0) is 8 away. A distance of 5 gives fraction 0.625 and the point (7,0).
    // Because of <=, a distance of exactly 8 also stays on this branch.
    if (inDistanceFromPoint <= spaceCoordToNextCoordSeg.getLength()) {
      double segmentLengthFraction = inDistanceFromPoint / spaceCoordToNextCoordSeg.getLength();
      deadReckonedCoord = spaceCoordToNextCoordSeg.pointAlong(segmentLengthFraction);
    } else {
      Coordinate prevPathCoord = null;
      double distRemToTravel = inDistanceFromPoint - spaceCoordToNextCoordSeg.getLength();

      // indexOf compares x and y and returns the first match, so on a path that repeats this
      // vertex the walk resumes at its first occurrence. The first pass only seeds prevPathCoord.
      // Continuing the example, a distance of 12 leaves 4 to travel and lands at (10,4) on the
      // second segment.
      for (int i = Arrays.asList(foundPathCoords).indexOf(nextPathCoord); i < foundPathCoords.length; i++) {
        Coordinate pathCoord = foundPathCoords[i];
        if (prevPathCoord != null) {
          LineSegment pairSegment = new LineSegment(prevPathCoord, pathCoord);
          // Strict < means a remaining distance equal to a segment's length moves on to the next
          // segment. When the distance overruns the path, or ends exactly on the last vertex,
          // deadReckonedCoord stays null.
          if (distRemToTravel < pairSegment.getLength()) {
            double segmentLengthFraction = (distRemToTravel / pairSegment.getLength());
            deadReckonedCoord = pairSegment.pointAlong(segmentLengthFraction);
            break;
          } else {
            distRemToTravel -= pairSegment.getLength();
          }
        }
        prevPathCoord = pathCoord;
      }
    }
    // createPoint with a null coordinate builds an empty Point. That is the result when no
    // position was found.
    return (new GeometryFactory()).createPoint(deadReckonedCoord);
  }

  public static Point snapPointToLineString(Point inTestPoint, LineString inLineString) {
    // nearestPoints() returns one coordinate per input, in argument order. The one that differs
    // from the test point is the snapped location. When the point already lies on the line both
    // are equal, and coords[1] is returned.
    Coordinate[] coords = new DistanceOp(inTestPoint, inLineString).nearestPoints();
    Coordinate pointCoord = inTestPoint.getCoordinate();
    Coordinate spaceCoord = null;
    if (pointCoord.equals(coords[0]))
      spaceCoord = coords[1];
    else
      spaceCoord = coords[0];
    return (new GeometryFactory()).createPoint(spaceCoord);
  }

  /**
   * Map coordinates become lon/lat using two reference pairs. The point is rotated by the bearing
   * difference so the map axes line up with longitude and latitude, each axis is scaled by its own
   * units-per-degree factor, and the result is offset from reference 1. The references must differ
   * in both longitude and latitude, or a factor divides by zero.
   */
  public static Point transformPointCoordsToLonLat(Point inNPoint,
                                                   Point inPointRef1,
                                                   Point inPointRef2,
                                                   Point inLonLatRef1,
                                                   Point inLonLatRef2) {
    double theta = getRotation(inPointRef1, inPointRef2, inLonLatRef1, inLonLatRef2);
    double[] conversionFactors = getConversionFactors(inPointRef1,
                                                      inPointRef2,
                                                      inLonLatRef1,
                                                      inLonLatRef2,
                                                      theta);
    Point rotatedPoint = rotatePoint(inNPoint, theta);
    Point rotatedRef1 = rotatePoint(inPointRef1, theta);
    double dx = (rotatedPoint.getX() - rotatedRef1.getX());
    double dy = (rotatedPoint.getY() - rotatedRef1.getY());
    double x = inLonLatRef1.getX() + (dx / conversionFactors[0]);
    double y = inLonLatRef1.getY() + (dy / conversionFactors[1]);
    return (new GeometryFactory()).createPoint(new Coordinate(x, y));
  }

  /**
   * This is the reverse of transformPointCoordsToLonLat. Degree offsets from reference 1 are
   * scaled to map units in the rotated frame, then unrotatePoint undoes the rotation.
   */
  public static Point transformLonLatCoordsToPoint(Point inNLonLatPoint,
                                                   Point inPointRef1,
                                                   Point inPointRef2,
                                                   Point inLonLatRef1,
                                                   Point inLonLatRef2) {
    double theta = getRotation(inPointRef1, inPointRef2, inLonLatRef1, inLonLatRef2);
    double[] conversionFactors = getConversionFactors(inPointRef1,
                                                      inPointRef2,
                                                      inLonLatRef1,
                                                      inLonLatRef2,
                                                      theta);
    double dx = (inNLonLatPoint.getX() - inLonLatRef1.getX());
    double dy = (inNLonLatPoint.getY() - inLonLatRef1.getY());
    Point rotatedRef1 = rotatePoint(inPointRef1, theta);
    double rotatedX = rotatedRef1.getX() + (dx * conversionFactors[0]);
    double rotatedY = rotatedRef1.getY() + (dy * conversionFactors[1]);
    Point rotatedPoint = (new GeometryFactory()).createPoint(new Coordinate(rotatedX, rotatedY));
    return unrotatePoint(rotatedPoint, theta);
  }

  /**
   * The point is scaled about the map origin only, with no rotation or offset. The factor is
   * centimetres between the lon/lat references over map units between the map references. Example:
   * references 100 map units and 5000 cm apart give 50, so (2, 3) becomes (100, 150). Coincident
   * map references divide by zero. Points carry longitude in X and latitude in Y, and GeoPoint
   * receives them Y first.
   */
  public static Point transformPointCoordsToCmPoint(Point inNPoint,
                                                    Point inPointRef1,
                                                    Point inPointRef2,
                                                    Point inLonLatRef1,
                                                    Point inLonLatRef2) {
    // Point distance calculations...
    GeoPoint lonLatPoint1 = new GeoPoint(inLonLatRef1.getY(), inLonLatRef1.getX(), 0.0);
    GeoPoint lonLatPoint2 = new GeoPoint(inLonLatRef2.getY(), inLonLatRef2.getX(), 0.0);
    double distanceInCentimeters = lonLatPoint1.computeDistanceToCm(lonLatPoint2);
    double dx = (inPointRef2.getX() - inPointRef1.getX());
    double dy = (inPointRef2.getY() - inPointRef1.getY());
    double distanceInPointCoords = Math.sqrt((dx * dx) + (dy * dy));
    double conversion = distanceInCentimeters / distanceInPointCoords;
    return (new GeometryFactory()).createPoint(new Coordinate(
        inNPoint.getX() * conversion, inNPoint.getY() * conversion));
  }

  public static Point transformCmCoordsToPoint(Point inNPoint,
                                               Point inPointRef1,
                                               Point inPointRef2,
                                               Point inLonLatRef1,
                                               Point inLonLatRef2) {
    // Point distance calculations...
    GeoPoint lonLatPoint1 = new GeoPoint(inLonLatRef1.getY(), inLonLatRef1.getX(), 0.0);
    GeoPoint lonLatPoint2 = new GeoPoint(inLonLatRef2.getY(), inLonLatRef2.getX(), 0.0);
    double distanceInCentimeters = lonLatPoint1.computeDistanceToCm(lonLatPoint2);
    double dx = (inPointRef2.getX() - inPointRef1.getX());
    double dy = (inPointRef2.getY() - inPointRef1.getY());
    double distanceInPointCoords = Math.sqrt((dx * dx) + (dy * dy));
    // This uses the reciprocal factor: with the numbers above, 1/50 turns (100, 150) back into (2,
    // 3).
    double conversion = distanceInPointCoords / distanceInCentimeters;
    return (new GeometryFactory()).createPoint(new Coordinate(
        inNPoint.getX() * conversion, inNPoint.getY() * conversion));
  }

  @Nullable
  public static Coordinate transformPointDistanceToCmDistance(Coordinate inPointDistance,
                                                              Point inPointRef1,
                                                              Point inPointRef2,
                                                              Point inLonLatRef1,
                                                              Point inLonLatRef2) {
    // Point distance calculations...
    GeoPoint lonLatPoint1 = new GeoPoint(inLonLatRef1.getY(), inLonLatRef1.getX(), 0.0);
    GeoPoint lonLatPoint2 = new GeoPoint(inLonLatRef2.getY(), inLonLatRef2.getX(), 0.0);
    double distanceInCentimeters = lonLatPoint1.computeDistanceToCm(lonLatPoint2);
    double dx = (inPointRef2.getX() - inPointRef1.getX());
    double dy = (inPointRef2.getY() - inPointRef1.getY());
    double distanceInPointCoords = Math.sqrt((dx * dx) + (dy * dy));
    // This is the same centimetre-per-map-unit factor as transformPointCoordsToCmPoint, applied to
    // both components of a distance pair.
    double conversion = distanceInCentimeters / distanceInPointCoords;
    return new Coordinate(inPointDistance.x * conversion, inPointDistance.y * conversion);
  }

  public static double getPointBearing(Point inFromPoint, Point inToPoint) {
    double thetaRadians = Angle.angle(inFromPoint.getCoordinate(), inToPoint.getCoordinate());
    double thetaDegrees = Math.toDegrees(thetaRadians);
    // Angle.angle gives radians counter-clockwise from +x, in (−π, π]. Compass bearings run
    // clockwise from north (+y), hence 90 − θ. Adding 450 instead of 90 keeps the dividend
    // positive, so % yields [0, 360). Examples: east (θ = 0) gives 90, north (θ = 90) gives 0,
    // south (θ = −90) gives 180 and west (θ = 180) gives 270.
    return (-thetaDegrees + 450) % 360;
  }

  public static double getLonLatBearing(Point inFromLonLat, Point inToLonLat) {
    // degrees / 180 * PI as Math.toRadians did before Java 9: the bearings pinned by the suite depend on it
    double long1 = inFromLonLat.getX() / 180.0 * Math.PI;
    double lat1 = inFromLonLat.getY() / 180.0 * Math.PI;
    double long2 = inToLonLat.getX() / 180.0 * Math.PI;
    double lat2 = inToLonLat.getY() / 180.0 * Math.PI;
    double dlong = long2 - long1;
    // This computes the initial great-circle bearing from the first point to the second, clockwise
    // from north. Example: two points on the equator with the second to the east give a =
    // sin(dlong) and b = 0, hence 90°.
    double a = Math.sin(dlong) * Math.cos(lat2);
    double b = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dlong);
    double thetaRadians = Math.atan2(a, b);
    double thetaDegrees = Math.toDegrees(thetaRadians);
    // atan2 returns (−180°, 180°]. Adding 360 before % maps western bearings into [0, 360), e.g.
    // −90 becomes 270.
    return (thetaDegrees + 360) % 360;
  }

  /**
   * Calculates the cartesian bearing for a given Compass bearing vector based on the reference Y Axis Compass bearing
   * vector
   *
   * @param inVectorCompassBearingDeg - the Compass bearing vector in degrees to be mapped
   * @param inYAxisCompassBearingDeg  - reference Compass bearing vector in degrees where the plane's Y Axis is
   *                                  reference
   * @return - the cartesian degree bearing of the compass bearing vector
   */
  public static double mapCompassBearingDegToCartesianBearingDeg(
      double inVectorCompassBearingDeg,
      double inYAxisCompassBearingDeg) {
    // Both bearings are assumed to lie in [0, 360), and the added 360 keeps the dividend positive.
    // Example: vector 30° with Y axis 350° gives (360 − 320) % 360 = 40°. A dividend below zero
    // would stay negative, because Java's % keeps the dividend's sign.
    return (360 + (inVectorCompassBearingDeg - inYAxisCompassBearingDeg)) % 360;
  }

  public static double calculateYAxisCompassBearingDegFromReferenceVector(
      double inRefCompassBearingDeg,
      double inRefYAxisBearingDeg) {
    // This uses the same wrap as mapCompassBearingDegToCartesianBearingDeg. Example: 100° and 30°
    // give 70°.
    return (360.0d + (inRefCompassBearingDeg - inRefYAxisBearingDeg)) % 360.0d;
  }

  /**
   * Calculates the cartesian rotation for a given Compass bearing vector based on the reference Y Axis Compass bearing
   * vector.  Note that a Cartesian plane rotation is a left-hand coordinate system, while a compass bearing is a
   * right-hand.
   *
   * @param inVectorCompassBearingDeg - the Compass bearing vector in degrees to be mapped
   * @param inYAxisCompassBearingDeg  - reference Compass bearing vector in degrees where the plane's Y Axis is
   *                                  reference
   * @return - the cartesian degree rotation of the compass bearing vector
   */
  public static double mapCompassBearingDegToCartesianRotationDeg(
      double inVectorCompassBearingDeg,
      double inYAxisCompassBearingDeg) {
    double yCompassBearing =
        mapCompassBearingDegToCartesianBearingDeg(
            inVectorCompassBearingDeg,
            inYAxisCompassBearingDeg);

    // Compass angles run clockwise from the Y axis, while Cartesian rotations run
    // counter-clockwise from X, hence 90 − bearing. Examples: 0 gives 90, 90 gives 0, and 180
    // gives 270.
    return (360.0d + (90.0d - yCompassBearing)) % 360.0d;
  }

  /**
   * Calculates the display offsets for the DisplayRectangle relative to a base rectangle.
   *
   * @return the offsets relative to the base rectangle, or null if either rectangle is missing or does not have
   * 4 vertices
   */
  @Nullable
  public static Envelope calcDisplayRectangleOffsetsRelativeToReference(
      Geometry inRefRegtangle,
      Geometry inDisplayRectangle) {
    Envelope displayEnvelope = null;

    // getNumPoints() of 5 means four corners plus the closing repeat of the first.
    if (inRefRegtangle == null) {
      LOGGER.error("calcRectangleDisplayOffsetsRelativeToReference(): inRefRegtangle == null");
    } else if (inRefRegtangle.getNumPoints() != 5) {
      LOGGER.error("calcRectangleDisplayOffsetsRelativeToReference(): inRefRegtangle has " +
                   (inRefRegtangle.getNumPoints() - 1) + "vertices");
    } else if (inDisplayRectangle == null) {
      LOGGER.error("calcRectangleDisplayOffsetsRelativeToReference(): inDisplayRectangle == null");
    } else if (inDisplayRectangle.getNumPoints() != 5) {
      LOGGER.error("calcRectangleDisplayOffsetsRelativeToReference(): inDisplayRectangle has " +
                   (inDisplayRectangle.getNumPoints() - 1) + "vertices");
    } else {
      Coordinate[] refRectangleCoordinates = inRefRegtangle.getCoordinates();
      LineSegment line01 = new LineSegment(refRectangleCoordinates[0],
                                           refRectangleCoordinates[1]);
      LineSegment line03 = new LineSegment(refRectangleCoordinates[0],
                                           refRectangleCoordinates[3]);

      // Longest edge is the top edge
      LineSegment refRectangleTopEdge;
      LineSegment refRectangleLeftEdge;
      // Of the two edges leaving vertex 0, the longer is treated as the top edge and the other as
      // the left edge. On a tie, line01 is the top edge.
      if (line01.getLength() >= line03.getLength()) {
        refRectangleTopEdge = line01;
        refRectangleLeftEdge = line03;
      } else {
        refRectangleTopEdge = line03;
        refRectangleLeftEdge = line01;
      }

      Coordinate[] displayRectangleCoordinates = inDisplayRectangle.getCoordinates();

      // The display corner nearest the reference's vertex 0 is the display's start. The display
      // corners nearest the far ends of the reference's top and left edges give the display's own
      // top and left edges.
      Coordinate displayStartPoint =
          calcClosestCoordFromCoord(refRectangleCoordinates[0],
                                    displayRectangleCoordinates);

      LineSegment displayRectangleTopEdge = new LineSegment(
          displayStartPoint,
          calcClosestCoordFromCoord(refRectangleTopEdge.getCoordinate(1),
                                    displayRectangleCoordinates));

      LineSegment displayRectangleLeftEdge = new LineSegment(
          displayStartPoint,
          calcClosestCoordFromCoord(refRectangleLeftEdge.getCoordinate(1),
                                    displayRectangleCoordinates));

      // distancePerpendicular measures to the infinite line through the edge and is unsigned, so a
      // display start on either side gives the same offset. Each (long) cast truncates after the
      // cm-to-m conversion: 250 cm becomes 2.5 m and then 2.
      double leftOffset =
          (long) UnitUtils.convertTo(refRectangleLeftEdge
                                         .distancePerpendicular(displayStartPoint),
                                     LengthUnit.CENTIMETERS,
                                     LengthUnit.METERS);

      double topOffset =
          (long) UnitUtils.convertTo(refRectangleTopEdge
                                         .distancePerpendicular(displayStartPoint),
                                     LengthUnit.CENTIMETERS,
                                     LengthUnit.METERS);

      double rightOffset = leftOffset +
                           (long) UnitUtils.convertTo(displayRectangleTopEdge.getLength(),
                                                      LengthUnit.CENTIMETERS,
                                                      LengthUnit.METERS);

      double bottomOffset = topOffset +
                            (long) UnitUtils
                                .convertTo(displayRectangleLeftEdge.getLength(),
                                           LengthUnit.CENTIMETERS,
                                           LengthUnit.METERS);

      // Envelope keeps the smaller value of each pair as its minimum. Here right ≥ left and bottom
      // ≥ top, so MinX, MaxX, MinY and MaxY read back as left, right, top and bottom.
      displayEnvelope = new Envelope(leftOffset, rightOffset, topOffset, bottomOffset);
    }
    return displayEnvelope;
  }

  /**
   * Return the x, y distances from the upper- and left- edges respectively of the outer polygon to the short, and long
   * edges respectively of the inner polygon.  Note that the rectangle is taken to be the smallest rectangle that
   * encompasses the inner polygon.
   *
   * @param inOuterPolygon The outer polygon that encompasses the inner polygon
   * @param inInnerPolygon The inner polygon inside the outer polygon
   * @return The offsets, converted from centimeters to meters, of the inner polygon within the outer polygon
   */
  @NotNull
  public static Envelope calculateInnerPolygonOffsetsWithinOuterPolygon(@NotNull Geometry inOuterPolygon,
                                                                        @NotNull Geometry inInnerPolygon) {
    Envelope envelope = null;
    double leftOffset = 0;
    double rightOffset = 0;
    double topOffset = 0;
    double bottomOffset = 0;

    Geometry smallestRectangle = inInnerPolygon;
    // In JTS, isRectangle() is true only for an axis-aligned rectangle, so any rotated or
    // irregular shape goes through EncompassingRectangle first.
    if (!inInnerPolygon.isRectangle()) {
      smallestRectangle = EncompassingRectangle.get(inInnerPolygon);
    }

    List<LineString> smallestRectangleShortEdges = findLongOrShortEdgesOfRectangle(smallestRectangle, false);
    if (smallestRectangleShortEdges != null) {
      LineString leftEdge = smallestRectangleShortEdges.get(0);
      Envelope smallestRectangeEnvelop = smallestRectangle.getEnvelopeInternal();
      for (LineString aEdge : smallestRectangleShortEdges) {
        Coordinate[] edgeCoordinates = aEdge.getCoordinates();
        // Exact equality works here because the envelope's min X comes from these same
        // coordinates. If no short edge touches it, the first short edge is kept.
        if (edgeCoordinates[0].x == smallestRectangeEnvelop.getMinX() ||
            edgeCoordinates[1].x == smallestRectangeEnvelop.getMinX()) {
          leftEdge = aEdge;
        }
      }
      // We know that this is the shortest rectangle, so we know that the
      // encompassing rectangle's sides overlay the sides of the smallest rectangle

      LineString extendedLeftEdge = extendEdge(leftEdge);
      Point upperLeftPoint = getUpperPointOfLineString(leftEdge);
      Point lowerLeftPoint = getLowerPointOfLineString(leftEdge);

      if (extendedLeftEdge != null) {
        // The left edge is extended 200000 units each way from its upper end. Its topmost crossing
        // with the outer polygon's edges is the reference point, and the top and bottom offsets
        // are its distances to the edge's upper and lower ends.
        Point topPolygonIntersection = findTopIntersectionOfPolygon(inOuterPolygon, extendedLeftEdge);
        if (topPolygonIntersection != null) {
          topOffset = (new DistanceOp(topPolygonIntersection, upperLeftPoint)).distance();
          bottomOffset = (new DistanceOp(topPolygonIntersection, lowerLeftPoint)).distance();
        }
      }
    }

    // Only the first long edge is used. Its leftmost crossing with the outer polygon gives the
    // left and right offsets, measured as distances to that edge's left and right ends.
    List<LineString> smallestRectangleLongEdges = findLongOrShortEdgesOfRectangle(smallestRectangle, true);
    if (smallestRectangleLongEdges != null) {
      LineString longEdge = smallestRectangleLongEdges.get(0);
      LineString extendedLongEdge = extendEdge(longEdge);
      Point leftPoint = leftPointOfLineString(longEdge);
      Point rightPoint = rightPointOfLineString(longEdge);

      if (extendedLongEdge != null) {
        Point leftPolygonIntersection = findLeftIntersectionOfPolygon(inOuterPolygon, extendedLongEdge);
        if (leftPolygonIntersection != null) {
          leftOffset = (new DistanceOp(leftPolygonIntersection, leftPoint)).distance();
          rightOffset = (new DistanceOp(leftPolygonIntersection, rightPoint)).distance();
        }
      }
    }

    // An offset with no crossing stays 0. Each value is converted from cm to m and then truncated
    // by the cast, e.g. 199 cm becomes 1.
    leftOffset = (long) UnitUtils.convertTo(leftOffset, LengthUnit.CENTIMETERS, LengthUnit.METERS);
    rightOffset = (long) UnitUtils.convertTo(rightOffset, LengthUnit.CENTIMETERS, LengthUnit.METERS);
    topOffset = (long) UnitUtils.convertTo(topOffset, LengthUnit.CENTIMETERS, LengthUnit.METERS);
    bottomOffset = (long) UnitUtils.convertTo(bottomOffset, LengthUnit.CENTIMETERS, LengthUnit.METERS);
    // Envelope sorts each pair, so the slots read as left, right, top and bottom only while right
    // ≥ left and bottom ≥ top.
    envelope = new Envelope(leftOffset, rightOffset, topOffset, bottomOffset);

    return envelope;
  }


  @NotNull
  public static List<Point> findIntersectionOfLineStringAndPolygon(@NotNull LineString inLineString,
                                                                   @NotNull Geometry inPolygon) {

    List<Point> pairCoordinates = new ArrayList<Point>();

    Coordinate[] polygonCoords = inPolygon.getCoordinates();
    Coordinate start = polygonCoords[0];

    // Consecutive coordinates are walked as edges, and one coordinate is kept for each edge the
    // line touches. Where the line overlaps an edge, only the first coordinate of the overlap is
    // kept. A crossing at a corner is reported once for each of its two edges.
    for (int index = 1; index < polygonCoords.length; index++) {

      Coordinate end = polygonCoords[index];
      LineString lineString = (new GeometryFactory()).createLineString(new Coordinate[]{start, end});
      Geometry geometryAB = inLineString.intersection(lineString);
      if (geometryAB != null && !geometryAB.isEmpty()) {
        Point aIntersection = (new GeometryFactory()).createPoint(geometryAB.getCoordinate());
        pairCoordinates.add(aIntersection);
      }
      start = end;
    }

    return pairCoordinates;
  }

  /**
   * @param inRectangle     The rectangle to check for long or short edges
   * @param inFindLongEdges true to return the long edges, false to return the short edges
   * @return The two requested edges, or null if the geometry does not have 5 coordinates
   */
  @Nullable
  public static List<LineString> findLongOrShortEdgesOfRectangle(@NotNull Geometry inRectangle,
                                                                 @NotNull Boolean inFindLongEdges) {

    List<LineString> edges = new ArrayList<LineString>();

    Coordinate[] rectangleGeomCoords = inRectangle.getCoordinates();
    if (rectangleGeomCoords.length != 5) {
      return null;
    }

    // The right, bottom, left and top names label edges 0-1, 1-2, 2-3 and 3-0 by their position in
    // the ring, not by where they lie. Each answer is a pair of opposite edges. For a square,
    // strict > sends both requests to the else branch: long gives 1-2 and 3-0, and short gives 0-1
    // and 2-3.
    LineString lineStringRightEdge = (new GeometryFactory()).createLineString(
        new Coordinate[]{rectangleGeomCoords[0], rectangleGeomCoords[1]});

    LineString lineStringBottomEdge = (new GeometryFactory()).createLineString(
        new Coordinate[]{rectangleGeomCoords[1], rectangleGeomCoords[2]});

    LineString lineStringLeftEdge = (new GeometryFactory()).createLineString(
        new Coordinate[]{rectangleGeomCoords[2], rectangleGeomCoords[3]});

    LineString lineStringTopEdge = (new GeometryFactory()).createLineString(
        new Coordinate[]{rectangleGeomCoords[3], rectangleGeomCoords[0]});

    if (lineStringRightEdge.getLength() > lineStringBottomEdge.getLength()) {
      if (inFindLongEdges) {
        edges.add(lineStringRightEdge);
        edges.add(lineStringLeftEdge);
      } else {
        edges.add(lineStringBottomEdge);
        edges.add(lineStringTopEdge);
      }
    } else {
      if (inFindLongEdges) {
        edges.add(lineStringBottomEdge);
        edges.add(lineStringTopEdge);
      } else {
        edges.add(lineStringRightEdge);
        edges.add(lineStringLeftEdge);
      }
    }

    return edges;
  }

  /**
   * Extends the edge in both directions from its upper point along the edge's slope.
   */
  @Nullable
  public static LineString extendEdge(@NotNull LineString inEdge) {
    Coordinate[] coordinates = inEdge.getCoordinates();
    // The slope comes from the first two coordinates, and null marks a vertical edge. The
    // extension is centred on the upper end, not on the edge's midpoint, and reaches 200000 units
    // each way, 400000 in all.
    Double slope = calculateSlopeForCoordPair(coordinates[0], coordinates[1]);
    Point upperLeftPoint = getUpperPointOfLineString(inEdge);
    LineString extendedLeftEdge = projectLineStringFromPoint(upperLeftPoint, slope, 200000);
    return extendedLeftEdge;
  }

  /**
   * Get the upper point for a line string
   *
   * @param inLineString The line string to check
   * @return The point representing the upper point for the line string
   */
  @NotNull
  public static Point getUpperPointOfLineString(@NotNull LineString inLineString) {

    Coordinate[] coordinates = inLineString.getCoordinates();
    // Only the first and last coordinates are compared. For a horizontal line the tie goes to the
    // last coordinate both here and in getLowerPointOfLineString, so both return the same point.
    int index = ((coordinates[0].y > coordinates[inLineString.getNumPoints() - 1].y) ? 0 : inLineString.getNumPoints() - 1);
    return (new GeometryFactory()).createPoint(coordinates[index]);

  }

  /**
   * Get the lower point for a line string
   *
   * @param inLineString The line string to check
   * @return The point representing the lower point for the line string
   */
  @NotNull
  public static Point getLowerPointOfLineString(@NotNull LineString inLineString) {

    Coordinate[] coordinates = inLineString.getCoordinates();
    int index = ((coordinates[0].y < coordinates[inLineString.getNumPoints() - 1].y) ? 0 : inLineString.getNumPoints() - 1);
    return (new GeometryFactory()).createPoint(coordinates[index]);

  }

  /**
   * Get the left point for a line string
   *
   * @param inLineString The line string to check
   * @return The point representing the left point for the line string
   */
  @NotNull
  private static Point leftPointOfLineString(@NotNull LineString inLineString) {

    Coordinate[] coordinates = inLineString.getCoordinates();
    // For a vertical line, both this method and rightPointOfLineString return the last coordinate.
    int index = ((coordinates[0].x < coordinates[inLineString.getNumPoints() - 1].x) ? 0 : inLineString.getNumPoints() - 1);
    return (new GeometryFactory()).createPoint(coordinates[index]);
  }

  /**
   * Get the right point for a line string
   *
   * @param inLineString The line string to check
   * @return The point representing the right point for the line string
   */
  @NotNull
  private static Point rightPointOfLineString(@NotNull LineString inLineString) {

    Coordinate[] coordinates = inLineString.getCoordinates();
    int index = ((coordinates[0].x > coordinates[inLineString.getNumPoints() - 1].x) ? 0 : inLineString.getNumPoints() - 1);
    return (new GeometryFactory()).createPoint(coordinates[index]);
  }

  /**
   * Move a rectangle by the provided offsets
   *
   * @param inRectangle The rectangle to be moved
   * @param inXOffset   The offset along the x-axis
   * @param inYOffset   The offset along the y-axis
   * @return The moved rectangle
   */
  @NotNull
  public static Geometry shiftRectangle(@NotNull Geometry inRectangle,
                                        double inXOffset,
                                        double inYOffset) {

    // Only axis-aligned rectangles, in the JTS isRectangle sense, are shifted. Anything else is
    // returned as the same instance.
    if (!inRectangle.isRectangle()) {
      LOGGER.warn("shiftRectangle(): inRectangle is not a Rectangle.");
      return inRectangle;
    }

    Coordinate[] newCoordinates = new Coordinate[inRectangle.getNumPoints()];

    Coordinate[] oldCoordinates = inRectangle.getCoordinates();
    for (int i = 0; i < oldCoordinates.length; i++) {
      Coordinate aCoordinate = oldCoordinates[i];
      double xVal = aCoordinate.x;
      double yVal = aCoordinate.y;
      newCoordinates[i] = new Coordinate(xVal + inXOffset, yVal + inYOffset);
    }
    LinearRing linearRing = (new GeometryFactory()).createLinearRing(newCoordinates);
    return (new GeometryFactory()).createPolygon(linearRing, null);
  }


  @Nullable
  public static Point findTopIntersectionOfPolygon(@NotNull Geometry inPolygon, @NotNull LineString inLineString) {
    Point topPolygonIntersection = null;
    List<Point> intersections = JTSUtils.findIntersectionOfLineStringAndPolygon(inLineString, inPolygon);
    if (!intersections.isEmpty()) {
      topPolygonIntersection = intersections.get(0);

      for (Point inter : intersections) {
        // Strict > keeps the first of several equally high intersections.
        if (inter.getY() > topPolygonIntersection.getY()) {
          topPolygonIntersection = inter;
        }
      }
    }
    return topPolygonIntersection;
  }

  /**
   * Returns the leftmost intersection of the line string with the polygon's edges, or null if there is none.
   */
  @Nullable
  public static Point findLeftIntersectionOfPolygon(@NotNull Geometry inPolygon,
                                                    @NotNull LineString inLineString) {
    Point leftPolygonIntersection = null;
    List<Point> intersections = JTSUtils.findIntersectionOfLineStringAndPolygon(inLineString, inPolygon);
    if (!intersections.isEmpty()) {
      leftPolygonIntersection = intersections.get(0);

      for (Point inter : intersections) {
        // Strict < keeps the first of several equally far-left intersections.
        if (inter.getX() < leftPolygonIntersection.getX()) {
          leftPolygonIntersection = inter;
        }
      }
    }
    return leftPolygonIntersection;
  }


  /********************
   * Helper functions *
   ********************/


  /**
   * Map is first rotated then translated
   */
  private static double[] getConversionFactors(Point inFromPoint,
                                               Point inToPoint,
                                               Point inFromLonLat,
                                               Point inToLonLat,
                                               double inTheta) {
    // The factors are map units per degree on each axis, measured in the rotated frame. Example:
    // rotated references 200 and 100 map units apart in x and y, with lon/lat deltas of 0.002° and
    // 0.001°, give 100000 on both axes.
    Point rotatedFromPoint = rotatePoint(inFromPoint, inTheta);
    Point rotatedToPoint = rotatePoint(inToPoint, inTheta);
    double dPx = (rotatedToPoint.getX() - rotatedFromPoint.getX());
    double dPy = (rotatedToPoint.getY() - rotatedFromPoint.getY());
    double dLx = (inToLonLat.getX() - inFromLonLat.getX());
    double dLy = (inToLonLat.getY() - inFromLonLat.getY());
    return new double[]{dPx / dLx, dPy / dLy};
  }


  private static double getRotation(Point inFromPoint,
                                    Point inToPoint,
                                    Point inFromLonLat,
                                    Point inToLonLat) {
    // The result is the difference of the two bearings in degrees, within (−360, 360). Only its
    // sine and cosine are used later, so it is not normalised.
    double pointBearing = getPointBearing(inFromPoint, inToPoint);
    double lonlatBearing = getLonLatBearing(inFromLonLat, inToLonLat);
    double rotation = pointBearing - lonlatBearing;
    double theta = Math.toRadians(rotation);
    return theta;
  }


  /**
   * This is a counter-clockwise rotation by inTheta about the origin; unrotatePoint applies the
   * transpose, which undoes it.
   */
  private static Point rotatePoint(Point inPoint, double inTheta) {
    double inX = inPoint.getX();
    double inY = inPoint.getY();
    double x = inX * Math.cos(inTheta) - inY * Math.sin(inTheta);
    double y = inX * Math.sin(inTheta) + inY * Math.cos(inTheta);
    return (new GeometryFactory()).createPoint(new Coordinate(x, y));
  }

  private static Point unrotatePoint(Point inPoint, double inTheta) {
    double inX = inPoint.getX();
    double inY = inPoint.getY();
    double x = inX * Math.cos(inTheta) + inY * Math.sin(inTheta);
    double y = -(inX * Math.sin(inTheta)) + inY * Math.cos(inTheta);
    return (new GeometryFactory()).createPoint(new Coordinate(x, y));
  }

  /**
   * inBufferWidth is unboxed, so it must not be null. inCapStyle takes the JTS end-cap style
   * constants.
   */
  public static Geometry addBuffer(Geometry inGeometry, int inCapStyle, Double inBufferWidth) {
    BufferOp bufferOp = new BufferOp(inGeometry);
    bufferOp.setEndCapStyle(inCapStyle);
    return bufferOp.getResultGeometry(inBufferWidth);
  }


  /**
   * @param inLowerLeftCorner lower left corner coord
   * @param inHeight          in cm
   * @param inWidth           in cm
   * @return polygon
   */
  public static Geometry createRectangle(Coordinate inLowerLeftCorner,
                                         double inHeight,
                                         double inWidth) {
    int numOfRectPoints = 5;
    GeometricShapeFactory gsf = new GeometricShapeFactory();
    gsf.setBase(inLowerLeftCorner); // take interface lower left corner
    gsf.setHeight(inHeight);
    gsf.setWidth(inWidth);
    // Five points give one point per corner plus the closing repeat, which is the 5-coordinate
    // shape the rectangle checks in this class expect. setBase places the lower-left corner;
    // height runs along y and width along x.
    gsf.setNumPoints(numOfRectPoints);
    return gsf.createRectangle();
  }

  /**
   * Converts a XY in centimeters to Lat/Long
   *
   * @param inXYInCm         - the x,y point in centimeters to convert to Lat/Long
   * @param inRefPt1MapXYPt  - Reference point on map #1
   * @param inRefPt2MapXYPt  - Reference point on map #2
   * @param inRefPt1LonLatPt - Reference point lon/lat #1
   * @param inRefPt2LonLatPt - Reference point lon/lat #2
   * @return - the lat/long pt
   */
  public static Point convertXYInCmToLatLong(Point inXYInCm,
                                             Point inRefPt1MapXYPt,
                                             Point inRefPt2MapXYPt,
                                             Point inRefPt1LonLatPt,
                                             Point inRefPt2LonLatPt) {
    Point lonLat = null;
    if (JTSUtils.isValidPoint(inXYInCm) &&
        JTSUtils.isValidPoint(inRefPt1MapXYPt) &&
        JTSUtils.isValidPoint(inRefPt2MapXYPt) &&
        JTSUtils.isValidPoint(inRefPt1LonLatPt) &&
        JTSUtils.isValidPoint(inRefPt2LonLatPt)) {
      // Centimetres become map units first, then map units become lon/lat. The reference map
      // points stay in map units throughout. Any null or empty input returns null.
      Point mapPoint = JTSUtils.transformCmCoordsToPoint(inXYInCm,
                                                         inRefPt1MapXYPt,
                                                         inRefPt2MapXYPt,
                                                         inRefPt1LonLatPt,
                                                         inRefPt2LonLatPt);

      lonLat = JTSUtils.transformPointCoordsToLonLat(mapPoint,
                                                     inRefPt1MapXYPt,
                                                     inRefPt2MapXYPt,
                                                     inRefPt1LonLatPt,
                                                     inRefPt2LonLatPt);
    }
    return lonLat;
  }

  /**
   * Null and empty points are both treated as missing.
   */
  public static boolean isValidPoint(Point inPoint) {
    return inPoint != null && !inPoint.isEmpty();
  }

  /**
   * Converts a Lat/Long location to XY in centimeters
   *
   * @param inLongLatPt      - the locaton expressed in Longitude/Latitude degrees to convert to X,Y coords in
   *                         centimeters
   * @param inRefPt1MapXYPt  - Reference point on map #1
   * @param inRefPt2MapXYPt  - Reference point on map #2
   * @param inRefPt1LonLatPt - Reference point lon/lat #1
   * @param inRefPt2LonLatPt - Reference point lon/lat #2
   * @return - the x,y pt in centimeters
   */
  public static Point convertLatLongToXYInCm(Point inLongLatPt,
                                             Point inRefPt1MapXYPt,
                                             Point inRefPt2MapXYPt,
                                             Point inRefPt1LonLatPt,
                                             Point inRefPt2LonLatPt) {
    Point xyPoint = null;
    if (JTSUtils.isValidPoint(inLongLatPt) &&
        JTSUtils.isValidPoint(inRefPt1MapXYPt) &&
        JTSUtils.isValidPoint(inRefPt2MapXYPt) &&
        JTSUtils.isValidPoint(inRefPt1LonLatPt) &&
        JTSUtils.isValidPoint(inRefPt2LonLatPt)) {
      // Lon/lat becomes map units first, then map units become centimetres.
      Point mapPoint = JTSUtils.transformLonLatCoordsToPoint(inLongLatPt,
                                                             inRefPt1MapXYPt,
                                                             inRefPt2MapXYPt,
                                                             inRefPt1LonLatPt,
                                                             inRefPt2LonLatPt);

      xyPoint = JTSUtils.transformPointCoordsToCmPoint(mapPoint,
                                                       inRefPt1MapXYPt,
                                                       inRefPt2MapXYPt,
                                                       inRefPt1LonLatPt,
                                                       inRefPt2LonLatPt);
    }
    return xyPoint;
  }

  /**
   * The point is projected onto the nearest segment of the line string. A null or empty line
   * string returns null.
   */
  public static Point getProjectionPoint(@NotNull LineString inLineString, @NotNull Point inPointToProject) {
    Point result = null;
    LineSegment projectionSegment;
    LineSegment minDistanceProjectionSeg = null;
    if (inLineString != null && !inLineString.isEmpty()) {
      Coordinate projection = null;
      double r;
      Coordinate c;
      double d;
      double minDistance = Double.MAX_VALUE;
      Coordinate[] coords = inLineString.getCoordinates();
      Coordinate start = coords[0];
      for (int index = 1; index < coords.length; index++) {
        Coordinate end = coords[index];
        projectionSegment = new LineSegment(start, end);
        LineString lineString = (new GeometryFactory()).createLineString(new Coordinate[]{start, end});
        r = projectionSegment.projectionFactor(inPointToProject.getCoordinate());
        c = projectionSegment.project(inPointToProject.getCoordinate());
        d = new DistanceOp(lineString, inPointToProject).distance();
        // <= lets a later segment win a tie. Example: for the path (0,0)-(10,0)-(10,10) and the
        // point (12,−3), both segments are 3.6 away at the shared vertex, so the second segment is
        // chosen.
        if (d <= minDistance) {
          minDistance = d;
          minDistanceProjectionSeg = projectionSegment;
          projection = null;
          if (r > 0 && r < 1) {
            projection = c;
          }
        }
        start = end;
      }
      // When the projection factor on the nearest segment lies outside (0, 1), the point is
      // projected onto the line through that segment, so the result can lie past the segment's
      // end. In the example above r = −0.3 and the result is (10, −3).
      if (projection == null) {
        projection = (minDistanceProjectionSeg != null ? minDistanceProjectionSeg.project(inPointToProject.getCoordinate()) : null);
      }
      result = (projection != null ? (new GeometryFactory()).createPoint(projection) : null);
    }
    return result;
  }

  /**
   * Method to get the distance traversed along a path described by a LineString to reach a projected point
   *
   * @param inLineString The lineString representing the path
   * @param inPoint      The point around which we need to check if it is present along the path
   * @return The distance traversed along the lineString, returns 0 if point is not on the line
   */
  public static double getDistanceAlongLineString(@NotNull LineString inLineString, @NotNull Point inPoint) {
    double distanceTraversed = 0;

    // A null or empty line string or point, or a missing projection, returns 0.
    if (inLineString != null && !inLineString.isEmpty() && inPoint != null && !inPoint.isEmpty()) {
      Point projectedPoint = getProjectionPoint(inLineString, inPoint);
      Coordinate[] coords = inLineString.getCoordinates();
      Coordinate start = coords[0];
      if (isValidPoint(projectedPoint)) {
        for (int index = 1; index < coords.length; index++) {
          Coordinate end = coords[index];
          LineSegment lineSegment = new LineSegment(start, end);
          // r is the projected point's factor against each segment's own line. Above 1 the point
          // is past this segment, strictly between 0 and 1 it lies on it, and exactly 1 means it
          // sits on the segment's end vertex. Example: for the path (0,0)-(10,0)-(10,10), the
          // point (11,4) projects to (10,4). The first segment gives r = 1 and adds 10, the second
          // gives r = 0.4 and adds 4, for a total of 14.
          double r = lineSegment.projectionFactor(projectedPoint.getCoordinate());

          if (r > 1) {
            distanceTraversed += lineSegment.getLength();
            // Past the end of the last segment, the straight distance from the final vertex to the
            // projected point is added.
            if (index == coords.length - 1) {
              return calculateTraversedDistance(distanceTraversed, projectedPoint, end);
            }
          } else if (r > 0 && r < 1) {
            return calculateTraversedDistance(distanceTraversed, projectedPoint, start);
          } else if (r == 1) {
            distanceTraversed += lineSegment.getLength();
          } else { // r <= 0, implies first point
            return distanceTraversed;
          }
          start = end;
        }
      } else {
        return distanceTraversed;
      }
    }
    return distanceTraversed;
  }

  private static double calculateTraversedDistance(double inDistanceTraversed,
                                                   Point inProjectedPoint,
                                                   Coordinate inEnd) {
    double d = new DistanceOp((new GeometryFactory()).createPoint(inEnd), inProjectedPoint).distance();
    inDistanceTraversed += d;
    return inDistanceTraversed;
  }

  /**
   * Method that compares angles between consecutive line segments that make up a polygon
   * and discards corner points along colinear line segments.
   * The method assumes that the first coordinate == last coordinate
   *
   * @param inPolygon polygon with colinear points
   * @return polygon with removed colinear points
   */
  public static Geometry getCornerPointsPolygon(@NotNull Geometry inPolygon) {
    List<Coordinate> list = new ArrayList<Coordinate>();

    // An empty input returns null rather than an empty polygon.
    if (inPolygon.isEmpty()) {
      return null;
    }

    int index = 1; //ignore first and last pos
    Coordinate[] polygonCoordinates = inPolygon.getCoordinates();
    // Vertex 0 is always kept and re-appended at the end, so a collinear point at the start of the
    // ring survives. Example: (0,0),(5,0),(10,0),(10,10),(0,10),(0,0) becomes
    // (0,0),(10,0),(10,10),(0,10),(0,0).
    while (index <= polygonCoordinates.length - 2) {

      if (!list.contains(polygonCoordinates[index - 1])) {
        list.add(polygonCoordinates[index - 1]);
      }

      Coordinate endPoint = polygonCoordinates[index];

      boolean skipPoint = true;

      LineSegment line = new LineSegment(polygonCoordinates[index - 1], polygonCoordinates[index]);
      // The run's direction is fixed from its first segment. Each later segment is compared with
      // that direction, not with its neighbour, so slow bending ends the run once the total turn
      // reaches SLOPE_CHANGE_TOLERANCE.
      double angle = line.angle();

      while (skipPoint && index <= polygonCoordinates.length - 2) {
        LineSegment temp = new LineSegment(polygonCoordinates[index], polygonCoordinates[index + 1]);
        double tempAngle = temp.angle();

        // LineSegment.angle() is in radians, and so is the 0.01 tolerance (about 0.57°).
        double diff = Math.abs(tempAngle - angle);
        if (diff < SLOPE_CHANGE_TOLERANCE) { //tolerance
          //OK, discarding the first, keeping the last point
          endPoint = polygonCoordinates[index + 1];
          skipPoint = true;
        } else {
          skipPoint = false;
        }
        // index advances at least once on every outer pass, so the loop always ends.
        index++;
      }
      // contains uses x/y equality, so a coordinate already in the list is not added twice.
      if (!list.contains(endPoint)) {
        list.add(endPoint);
      }
    }
    //closing the ring
    list.add(polygonCoordinates[0]);

    Coordinate[] coordinates = list.toArray(new Coordinate[list.size()]);
    LinearRing ring = (new GeometryFactory()).createLinearRing(coordinates);
    return (new GeometryFactory()).createPolygon(ring, null);
  }

  /**
   * A null reference or an empty array returns null. On ties the earlier coordinate wins.
   */
  @Nullable
  public static Coordinate calcFurthestCoordFromCoord(Coordinate inRefCoord,
                                                      Coordinate[] inCoordinatesToCompare) {
    Coordinate furthestCoordinate = null;
    if (inRefCoord == null) {
      LOGGER.error("calcFurthestCoordFromCoord(): inRefCoord == null");
    } else {
      double furthestDistance = -1;
      for (Coordinate coordToCompare : inCoordinatesToCompare) {
        if (furthestCoordinate == null) {
          furthestCoordinate = coordToCompare;
          furthestDistance = coordToCompare.distance(inRefCoord);
        } else {
          double distanceBetween = coordToCompare.distance(inRefCoord);
          if (distanceBetween > furthestDistance) {
            furthestCoordinate = coordToCompare;
            furthestDistance = distanceBetween;
          }
        }
      }
    }
    return furthestCoordinate;
  }

  @Nullable
  public static Coordinate calcClosestCoordFromCoord(Coordinate inRefCoord,
                                                     Coordinate[] inCoordinatesToCompare) {
    Coordinate closestCoordinate = null;
    if (inRefCoord == null) {
      LOGGER.error("calcClosestCoordFromCoord(): inRefCoord == null");
    } else if (inCoordinatesToCompare == null) {
      LOGGER.error("calcClosestCoordFromCoord(): inCoordinatesToCompare == null");
    } else {
      double closestDistance = 100000000.0;// 100000000cm = 1000km = stupidly far away
      // The search is seeded with element 0, so an empty array is not accepted. If every
      // coordinate is beyond the starting distance, the first one is returned.
      closestCoordinate = inCoordinatesToCompare[0];
      for (Coordinate coordToCompare : inCoordinatesToCompare) {
        double distanceBetween = coordToCompare.distance(inRefCoord);
        if (distanceBetween < closestDistance) {
          closestCoordinate = coordToCompare;
          closestDistance = distanceBetween;
        }
      }
    }
    return closestCoordinate;
  }

  /**
   * Calculates the orientation of the of the long axis of a rectangle, in radians from the origin.
   * The rotation direction can be negative if the long axis sits in the 2nd & 4th quadrant
   *
   * @return the orientation of the of the long axis of a rectangle in radians
   */
  public static double calculateRectangleLongOrientationRad(Polygon inRectangle) {
    // Note that the rectangle includes the last coord as a repeat of the first
    if (inRectangle.getCoordinates().length != 5) {
      return 0; // not rectangle-like
    }

    LineString longestSide = getLongestSideOfPolygon(inRectangle);
    Coordinate firstCoord = longestSide.getCoordinateN(0);
    Coordinate secondCoord = longestSide.getCoordinateN(1);

    // atan of the slope gives (−π/2, π/2), so the traversal direction of the side does not matter.
    // A vertical side divides by zero, and atan gives ±π/2.
    return Math.atan((secondCoord.y - firstCoord.y) /
                     (secondCoord.x - firstCoord.x));
  }

  public static LineString getLongestSideOfPolygon(Polygon inRectangle) {
    Coordinate[] rectangleCoords = inRectangle.getCoordinates();
    Coordinate[] longestSideCoords = {null, null};
    double longestSideLength = 0.0;
    Coordinate prevCoord = null;
    for (Coordinate currentCoord : rectangleCoords) {
      if (prevCoord != null) {
        double thisSideLength = currentCoord.distance(prevCoord);
        // Strict > means the first of several equal sides wins.
        if (thisSideLength > longestSideLength) {
          longestSideCoords[0] = prevCoord;
          longestSideCoords[1] = currentCoord;
          longestSideLength = thisSideLength;
        }
      }
      prevCoord = currentCoord;
    }
    return (new GeometryFactory()).createLineString(longestSideCoords);
  }

  public static LineString getShortestSideOfPolygon(Polygon inPolygon) {
    Coordinate[] polygonCoords = inPolygon.getCoordinates();
    Coordinate[] shortestSideCoords = {null, null};
    double shortestSideLength = Double.MAX_VALUE;
    Coordinate prevCoord = null;
    for (Coordinate currentCoord : polygonCoords) {
      if (prevCoord != null) {
        double thisSideLength = currentCoord.distance(prevCoord);
        // Strict < means the first of several equal sides wins.
        if (thisSideLength < shortestSideLength) {
          shortestSideCoords[0] = prevCoord;
          shortestSideCoords[1] = currentCoord;
          shortestSideLength = thisSideLength;
        }
      }
      prevCoord = currentCoord;
    }
    return (new GeometryFactory()).createLineString(shortestSideCoords);
  }

  public static Polygon createLengthenedRectangle(Polygon inRectangle,
                                                  Coordinate inCoordinateOnFixedEnd,
                                                  double inExtendLength) {
    // The method works on a clone, so the caller's rectangle still holds the untransformed
    // coordinates used for matching below.
    Polygon lengthenedPolygon = (Polygon) inRectangle.clone();
    int rectangleCoordCount = 5;
    // Only polygons with 5 coordinates (four corners plus the closing repeat) are lengthened.
    // Anything else comes back as an unchanged clone.
    if (inRectangle.getCoordinates().length != rectangleCoordCount) {
      LOGGER.error("createLengthenedRectangle(): inRectangle is not a rectangle-like polygon");
    } else {
      // Rotate & translate the polygon to x-axis & origin
      double rectangleOrientationRad = calculateRectangleLongOrientationRad(inRectangle);

      // The order matters. translate is composed first and rotate second, so the centroid moves to
      // the origin before the long axis is turned onto the x axis.
      AffineTransformation atToOrigin = new AffineTransformation();
      Point centroid = lengthenedPolygon.getCentroid();
      atToOrigin.translate(-centroid.getX(), -centroid.getY());
      atToOrigin.rotate(-rectangleOrientationRad);

      lengthenedPolygon.apply(atToOrigin);
      Coordinate[] originalRectangleCoords = inRectangle.getCoordinates();

      Coordinate translatedCoordOnFixedEnd = null;
      // Coordinates keep their order under the transform, so the index of the matching original
      // vertex finds the same vertex in the transformed clone. The match uses Coordinate.equals,
      // which compares x and y only.
      for (int i = 0; i < originalRectangleCoords.length; i++) {
        Coordinate currentCoord = originalRectangleCoords[i];
        if ((currentCoord.equals(inCoordinateOnFixedEnd))) {
          translatedCoordOnFixedEnd = lengthenedPolygon.getCoordinates()[i];
        }
      }
      if (translatedCoordOnFixedEnd == null) {
        LOGGER.error("createLengthenedRectangle(): translatedCoordOnFixedEnd == null for "
                     + inRectangle + inCoordinateOnFixedEnd);
      } else {
        Coordinate[] translatedRectangleCoords = lengthenedPolygon.getCoordinates();
        // After the forward transform the rectangle is centred on the origin with its long axis on
        // x. The fixed end sits at negative or positive x, and every vertex on the other side of
        // the y axis is pushed outward by inExtendLength. Example: a 10 by 2 rectangle has its
        // ends at x = −5 and x = 5. With the fixed vertex at −5 and inExtendLength 3, the far end
        // moves to 8 and the length becomes 13. A fixed vertex at exactly x = 0 selects the
        // negative direction.
        boolean lengthenInPositiveDirection = (translatedCoordOnFixedEnd.x < 0);

        for (Coordinate currentCoord : translatedRectangleCoords) {
          if ((lengthenInPositiveDirection) && (currentCoord.x > 0)) {
            currentCoord.x += inExtendLength;
          }
          if ((!lengthenInPositiveDirection) && (currentCoord.x < 0)) {
            currentCoord.x -= inExtendLength;
          }
        }

        // Revert the transformation rotation & translation
        AffineTransformation atFromOrigin = new AffineTransformation();
        // This reverses the forward steps: rotate, then translate. The saved centroid is reused,
        // so the vertices that were not moved return to their original places and the fixed end
        // stays where it was.
        atFromOrigin.rotate(rectangleOrientationRad);
        atFromOrigin.translate(centroid.getX(), centroid.getY());

        lengthenedPolygon.apply(atFromOrigin);
      }
    }
    return lengthenedPolygon;
  }


  /**
   * The polygon grows in its own long-axis frame. Each vertex moves away from both axes, by
   * inOutsetLength along the long axis and by inOutsetWidth across it, so each dimension grows by
   * twice the value. Example: a 10 by 2 rectangle with length 1 and width 0.5 becomes 12 by 3.
   * There is no 5-coordinate check; for any other polygon the orientation is 0, and the outset
   * runs along x and y through the centroid.
   */
  public static Polygon createOutsetPolygon(Polygon inPolygon,
                                            double inOutsetLength,
                                            double inOutsetWidth) {
    Polygon outsetPolygon = (Polygon) inPolygon.clone();

    // Rotate & translate the polygon to x-axis & origin
    double rectangleOrientationRad = calculateRectangleLongOrientationRad(inPolygon);
    AffineTransformation atToOrigin = new AffineTransformation();
    Point centroid = outsetPolygon.getCentroid();
    atToOrigin.translate(-centroid.getX(), -centroid.getY());
    atToOrigin.rotate(-rectangleOrientationRad);

    outsetPolygon.apply(atToOrigin);
    Coordinate[] rectangleCoords = outsetPolygon.getCoordinates();

    // Apply the outset
    for (Coordinate currentCoord : rectangleCoords) {
      outsetOneCoordinate(inOutsetWidth, inOutsetLength, currentCoord);
    }

    // Revert the transformation rotation & translation
    AffineTransformation atFromOrigin = new AffineTransformation();
    // Rotate, then translate, which undoes the forward translate-then-rotate.
    atFromOrigin.rotate(rectangleOrientationRad);
    atFromOrigin.translate(centroid.getX(), centroid.getY());
    outsetPolygon.apply(atFromOrigin);

    return outsetPolygon;
  }

  /**
   * Translation is applied before rotation. transformGeometryInverse applies rotation first, so
   * handing it the two inverses undoes this call. A null geometry or null transforms are skipped.
   */
  public static void transformGeometry(Geometry inOutGeometry,
                                       AffineTransformation inRotation,
                                       AffineTransformation inTranslation) {
    if (inOutGeometry != null) {
      if (inTranslation != null) {
        inOutGeometry.apply(inTranslation);
      }
      if (inRotation != null) {
        inOutGeometry.apply(inRotation);
      }
    }
  }

  public static void transformGeometryInverse(Geometry inOutGeometry,
                                              AffineTransformation inRotation,
                                              AffineTransformation inTranslation) {
    if (inOutGeometry != null) {
      if (inRotation != null) {
        inOutGeometry.apply(inRotation);
      }
      if (inTranslation != null) {
        inOutGeometry.apply(inTranslation);
      }
    }
  }

  /**
   * When the transformation has no inverse, e.g. a zero scale, the error is logged and null is
   * returned.
   */
  public AffineTransformation getInverse(AffineTransformation inTransformation) {
    try {
      return inTransformation.getInverse();
    } catch (NoninvertibleTransformationException e) {
      LOGGER.error("Error getting the inverse of the AffineTransformation", e);
    }
    return null;
  }

  /**
   * Returns the slope (m) for the provided coordinates.  If the two coordinates are part of a vertical line, then
   * the slope is undefined & null is returned.
   */
  @Nullable
  public static Double calculateSlopeForCoordPair(Coordinate inCoord1, Coordinate inCoord2) {
    Double slope = null;
    double run = inCoord2.x - inCoord1.x;
    // Double.compare distinguishes -0.0 from 0.0, so only a run of +0.0 counts as vertical.
    if (0 != Double.compare(run, 0)) {
      slope = (inCoord2.y - inCoord1.y) / run;
    }
    return slope;
  }

  /**
   * Returns the slope orthagonal to the slope (m) for the provided coordinates.
   * If the two coordinates are part of a horizontal line, then
   * the orthagonal slope is undefined & null is returned.
   */
  @Nullable
  public static Double calculateOrthagonalSlopeForCoordPair(@NotNull Coordinate inCoord1, @NotNull Coordinate inCoord2) {
    Double slope = null;
    double rise = inCoord2.y - inCoord1.y;
    if (0 != Double.compare(rise, 0)) {
      // −run/rise is the negative reciprocal of the slope. Example: (0,0) to (2,1) has slope 0.5
      // and orthogonal slope −2.
      slope = -((inCoord2.x - inCoord1.x) / rise);
    }
    return slope;
  }

  /**
   * Searches the line string for the line segment that is the closet to the pointNearby.
   *
   * @param inLineString The line string to search
   * @param inPoint    A pointNearby to the line string
   * @return The segment that is the closest.
   */
  @NotNull
  public static LineSegment getClosestSegmentToPointNearLine(@NotNull LineString inLineString,
                                                             @NotNull Point inPoint) {
    if (inLineString.isEmpty()) {
      throw new IllegalArgumentException("getClosestSegmentToPointNearLine(): inLineString is empty " +
                                         inLineString.toString());
    }
    Point snappedPoint = snapPointToLineString(inPoint, inLineString);

    LineSegment resultSegment = null;

    Coordinate prevCoord = null;
    Coordinate[] coords = inLineString.getCoordinates();
    for (Coordinate coord : coords) {
      LineSegment segment;
      if (prevCoord != null) {
        segment = new LineSegment(prevCoord, coord);
        double distanceToSegment = segment.distance(snappedPoint.getCoordinate());
        // The snapped point is compared with each segment using a 0.001 tolerance to absorb
        // rounding. The first match wins, so a point snapped onto a shared vertex returns the
        // earlier segment.
        if (distanceToSegment < 0.001) {
          resultSegment = segment;
          break;
        }
      }
      prevCoord = coord;
    }
    if (resultSegment == null) {
      throw BizFailure.create("getClosestSegmentToPointNearLine(): did not find closest segment for point " +
                              inPoint.toString() + " and line string " + inLineString.toString());
    }

    return resultSegment;
  }

  /**
   * Method to project a line with the given slope through a point.
   *
   * @param inPoint    The pointNearby from which we want to project the line
   * @param inSlope    The slope of the line. If null, then the line is considered as vertical
   * @param inDistance The distance from the point to make the another pointNearby on the line.
   *                 The pointNearby is on both, positive & negative direction along the line
   * @return A LineString representing the projected line. Will be null if inDistance < 0 or if inPoint
   * is null.
   */
  @Nullable
  public static LineString projectLineStringFromPoint(@NotNull Point inPoint,
                                                      @Nullable Double inSlope,
                                                      double inDistance) {
    LineString projectedLineString = null;
    // A negative distance or a null point returns null.
    if ((inDistance >= 0) && (inPoint != null)) {

      Coordinate[] coords = new Coordinate[2];
      if (inSlope == null) {
        coords[0] = new Coordinate(inPoint.getX(), inPoint.getY() + inDistance);
        coords[1] = new Coordinate(inPoint.getX(), inPoint.getY() - inDistance);
      } else {
        // y = mx + c, solving for c. Then calculate x & y using formula below
        // m is slope when transforms to following van;
        // (y - c)^2 + x^2 = d^2 (d = distance);
        // substitute y = (y - c);
        // then:
        // (y)^2 + (x)^2 = d^2 (similar to y relation to x & distance)
        // y from proximity measured line can be translated to a function of x:
        // y = mx;
        // so:
        // (mx)^2 + (x)^2 = d^2
        // (m^2 + 1) x^2 = d^2
        // x^2 = d^2/(m^2 + 1)
        // x = d/(m^2 + 1)^1/2
        // y = mx
        double yIntercept = inPoint.getY() - (inSlope * inPoint.getX());
        // Example: slope 0.75 and distance 10 give sqrt(1 + 0.5625) = 1.25, an x step of 8 and a y
        // step of 6. The ends are therefore the point minus and plus (8, 6), each 10 away.
        // coords[0] is the lower-x end; for a vertical line it is the upper end.
        double x = inPoint.getX() - (inDistance / Math.sqrt((1 + (inSlope * inSlope))));
        double y = (inSlope * x) + yIntercept;
        coords[0] = new Coordinate(x, y);
        x = inPoint.getX() + (inDistance / Math.sqrt((1 + (inSlope * inSlope))));
        y = (inSlope * x) + yIntercept;
        coords[1] = new Coordinate(x, y);
      }

      GeometryFactory gm = new GeometryFactory();
      projectedLineString = gm.createLineString(coords);
    }
    return projectedLineString;
  }

  /**
   * Projects a vector from the point along the given slope in one direction only.
   *
   * @param inPoint      The start point of the vector
   * @param inSlope      The slope of the vector. If null, the vector is considered vertical
   * @param inMagnitude  The length of the vector
   * @param inIsNegative true to project in the negative direction, false for the positive direction
   * @return A LineString from the point to the projected end, or null if inMagnitude < 0
   */
  @Nullable
  public static LineString projectVectorLineStringFromPoint(
      @NotNull Point inPoint,
      @Nullable Double inSlope,
      double inMagnitude,
      boolean inIsNegative) {
    LineString projectedVectorLineString = null;
    // Only the magnitude is checked, so inPoint must not be null.
    if (inMagnitude >= 0) {

      Coordinate[] coords = new Coordinate[2];
      coords[0] = new Coordinate(inPoint.getX(), inPoint.getY());

      if (inSlope == null) {
        double yCoordinate;
        if (inIsNegative) {
          yCoordinate = inPoint.getY() - inMagnitude;
        } else {
          yCoordinate = inPoint.getY() + inMagnitude;
        }
        coords[1] = new Coordinate(inPoint.getX(), yCoordinate);
      } else {
        // y = mx + c, solving for c. Then calculate x & y using formula below
        // m is slope when transforms to following van;
        // (y - c)^2 + x^2 = d^2 (d = distance);
        // substitute y = (y - c);
        // then:
        // (y)^2 + (x)^2 = d^2 (similar to y relation to x & distance)
        // y from proximity measured line can be translated to a function of x:
        // y = mx;
        // so:
        // (mx)^2 + (x)^2 = d^2
        // (m^2 + 1) x^2 = d^2
        // x^2 = d^2/(m^2 + 1)
        // x = d/(m^2 + 1)^1/2
        // y = mx
        double yIntercept = inPoint.getY() - (inSlope * inPoint.getX());
        double x;
        // Negative means decreasing x along a sloped line, and decreasing y along a vertical one.
        if (inIsNegative) {
          x = inPoint.getX() - (inMagnitude / Math.sqrt((1 + (inSlope * inSlope))));
        } else {
          x = inPoint.getX() + (inMagnitude / Math.sqrt((1 + (inSlope * inSlope))));
        }

        double y = (inSlope * x) + yIntercept;
        coords[1] = new Coordinate(x, y);
      }

      GeometryFactory gm = new GeometryFactory();
      projectedVectorLineString = gm.createLineString(coords);
    }
    return projectedVectorLineString;
  }

  public static boolean arePolygonsMoreParallelThanPerp(Polygon inPolygon1, Polygon inPolygon2) {
    double polygonRad1 = JTSUtils.calculateRectangleLongOrientationRad(inPolygon1);
    double polygonRad2 = JTSUtils.calculateRectangleLongOrientationRad(inPolygon2);

    return areLinesForAnglesMoreParallelThanPerp(polygonRad1, polygonRad2);
  }

  /**
   * Lines are undirected, so once the smaller first angle is raised by 2π the difference falls in
   * [0, 2π), and it counts as parallel when it lies within π/4 of 0, π or 2π. Example: angles of
   * 10° and 170° give 360 + 10 − 170 = 200°, which is inside (135°, 225°), so the result is true;
   * as lines they differ by only 20°. The two inputs must lie within 2π of each other for the
   * difference to land in that range.
   */
  public static boolean areLinesForAnglesMoreParallelThanPerp(double inAngle1, double inAngle2) {
    // 0 = parallel and PI/2 = perpendicular
    // As angles repeat every (PI/2), [(PI/2) * index] is parallel for all evenly numbered indices and
    // [(PI/2) * index] is perp for all oddly numbered indices.
    inAngle1 = (inAngle1 < inAngle2) ? (2 * Math.PI + inAngle1) : inAngle1;
    double diff = inAngle1 - inAngle2;
    double nearZero = Math.PI / 4;
    double lowerNearPi = 3 * (Math.PI / 4);
    double upperNearPi = 5 * (Math.PI / 4);
    double nearTwoPi = 7 * (Math.PI / 4);

    // The bounds are strict, so a difference of exactly π/4, 3π/4, 5π/4 or 7π/4 counts as
    // perpendicular.
    return diff < nearZero ||
           (diff > lowerNearPi && diff < upperNearPi) ||
           diff > nearTwoPi;
  }

  public static boolean areSlopesMoreParallelThanPerp(@Nullable Double inSlope1,
                                                      @Nullable Double inSlope2) {

    // A null slope stands for a vertical line, with angle π/2.
    double angle1 = (inSlope1 == null) ? (Math.PI / 2) : Math.atan(inSlope1);
    double angle2 = (inSlope2 == null) ? (Math.PI / 2) : Math.atan(inSlope2);

    return areLinesForAnglesMoreParallelThanPerp(angle1, angle2);
  }

  /**
   * The text that failed to parse is logged, and the same exception is rethrown.
   */
  public static Geometry getGeometryFromWkt(String inWkt) throws ParseException {
    Geometry expectedRange = null;
    try {
      expectedRange = (new WKTReader()).read(inWkt);
    } catch (ParseException inE) {
      LOGGER.error("getGeometryFromWkt(): creating expectedPolygon - " + inWkt + " - " + inE.getMessage());
      throw inE;
    }
    return expectedRange;
  }

  private static void outsetOneCoordinate(double inOutsetWidth,
                                          double inOutsetLength,
                                          Coordinate inCurrentCoord) {
    // A coordinate exactly on an axis counts as positive and moves in the + direction.
    if (inCurrentCoord.x < 0) {
      inCurrentCoord.x -= inOutsetLength;
    } else {
      inCurrentCoord.x += inOutsetLength;
    }
    if (inCurrentCoord.y < 0) {
      inCurrentCoord.y -= inOutsetWidth;
    } else {
      inCurrentCoord.y += inOutsetWidth;
    }
  }

  protected final static Logger LOGGER = Logger.getLogger(JTSUtils.class);
  private static final double SLOPE_CHANGE_TOLERANCE = 0.01;
}
