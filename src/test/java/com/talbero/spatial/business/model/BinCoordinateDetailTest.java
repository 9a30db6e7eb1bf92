/*
 * Builds coordinate details from a square polygon and checks that repeating find-or-create returns
 * the same details, that a lookup by geometry type and sequence numbers from 1, and that a detail
 * added later joins the bin's list.
 */
package com.talbero.spatial.business.model;

import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.test.ManualHibernateTestCase;
import com.talbero.spatial.business.model.configurable.ConfigurableBin;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;

import java.util.List;

/**
 * Coordinate details of a bin's polygon: one per coordinate, numbered from 1.
 */
public class BinCoordinateDetailTest extends ManualHibernateTestCase {

    public BinCoordinateDetailTest(String inName) {
        super(inName);
    }

    public void testCoordinateDetailsOfABinPolygon() {
        new PersistenceTemplate(getTestUserContext()).throwIfError().invokeRunnable(() -> {
            Geometry square = new GeometryFactory().toGeometry(new Envelope(0, 10, 0, 10));
            ConfigurableBin bin = new ConfigurableBin();
            bin.updateName("coordinates");
            bin.updateBinPolygon(square);
            HibernateApi.getInstance().save(bin);

            List<BinCoordinateDetail> details = BinCoordinateDetail.findOrCreateCoordinateDetails(square, bin);
            // The square's closed ring repeats its first coordinate at the end, so four corners
            // give five details.
            assertEquals(5, details.size());
            HibernateApi.getInstance().flush();
            // After the flush, a second call finds the stored details instead of adding new ones.
            assertEquals(details, BinCoordinateDetail.findOrCreateCoordinateDetails(square, bin));
            // Sequence 2 is the second detail, at list index 1, and sequence 6 does not exist yet.
            assertEquals(details.get(1), BinCoordinateDetail.getBinCoordinateDetail("Polygon", bin, 2));
            assertNull(BinCoordinateDetail.getBinCoordinateDetail("Polygon", bin, 6));

            // the geometry type of a detail created without one is taken from the owner's polygon on insert
            BinCoordinateDetail untyped = BinCoordinateDetail.createCoordinateDetail(6, "extra", bin, null);
            assertEquals("Polygon", untyped.getBcdGeometryType());
            // The five details from the polygon plus the extra one.
            assertEquals(6, BinCoordinateDetail.findCoordinateDetailsForBin(bin).size());
        });
    }
}
