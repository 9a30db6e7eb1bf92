package com.talbero.spatial.business;

import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorUtils;
import com.talbero.spatial.BinField;
import com.talbero.spatial.business.model.AbstractBin;
import com.talbero.spatial.portal.ISpatialBinProcessor;
import com.vividsolutions.jts.geom.Geometry;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Logger;

/**
 * The SpatialBinProcessor class is a tool designed to work with the
 * AbstractBin hierarchy.  It locates bins with non-null polygon data, fixes the
 * polygons that are invalid, and returns the count of fixed polygons.
 *
 * The bin gkeys are looked up in one transaction, and the polygons are then checked
 * and fixed in batches, each batch in its own transaction.
 */
public class SpatialBinProcessor implements ISpatialBinProcessor {
    /**
     * locate all bins with non-null polygon data, and who are descendants of the specified top bin gkey.
     * Count how many of those are "invalid" according to JTS, and then attempt to fix them.
     * <p/>
     * This method may take a while to run, depending on the number of "valid" and "invalid" polygons found.
     *
     * @param inUserContext the userContext that contains the Carina persistence infrastructure
     * @param inMessageCollector an object for collecting errors, warnings, and informational messages from this operation
     * @param inTopBinGkey The gkey of the top bin to query for descendant bins (including the top bin itself)
     * @return the number of invalid polygons found and fixed
     */
    @Override
    public int countAndFixAllInvalidBinPolygonsInDescendants(UserContext inUserContext, MessageCollector inMessageCollector, final long inTopBinGkey) {
        // Anonymous callbacks can only capture final locals, so the result is passed out through a
        // one-slot array. It starts as an empty array, so if the callback never assigns it, no
        // bins are processed and 0 is returned.
        final long[][] binGkeysListHolder = new long[1][0];

        final PersistenceTemplate<Void> pt = new PersistenceTemplate<>(inUserContext);
        final MessageCollector msg = pt.invoke(new CarinaPersistenceCallback<Void>() {
            protected void doInTransaction() {
                // Only the gkey lookup runs in this transaction. The polygons are checked later in
                // separate batch transactions.
                binGkeysListHolder[0] = findAllBinGkeysForNonNullPolygonsInBinTree(inTopBinGkey);
            }
        });
        // Messages from the lookup transaction are added to the caller's collector before any
        // batch runs.
        MessageCollectorUtils.appendMessages(inMessageCollector, msg);

        return countAndFixAllInvalidBinPolygonsInGkeyList(inUserContext, inMessageCollector, binGkeysListHolder[0]);
    }

    /**
     * locate all bins with non-null polygon data.  Count how many of those are "invalid" according to JTS, and then attempt to fix them.
     * <p/>
     * This method may take a long time to run, depending on the number of "valid" and "invalid" polygons found.
     *
     * @param inUserContext the userContext that contains the Carina persistence infrastructure
     * @param inMessageCollector
     * @return the number of invalid polygons found and fixed
     */
    @Override
    public int countAndFixAllInvalidBinPolygonsInDb(UserContext inUserContext, MessageCollector inMessageCollector) {
        final long[][] binGkeysListHolder = new long[1][0];

        final PersistenceTemplate<Void> pt = new PersistenceTemplate<>(inUserContext);
        final MessageCollector msg = pt.invoke(new CarinaPersistenceCallback<Void>() {
            protected void doInTransaction() {
                binGkeysListHolder[0] = findAllBinGkeysForNonNullPolygonsInDb();
            }
        });
        MessageCollectorUtils.appendMessages(inMessageCollector, msg);

        return countAndFixAllInvalidBinPolygonsInGkeyList(inUserContext, inMessageCollector, binGkeysListHolder[0]);
    }


    /**
     * Private supporting method
     *
     * @param inTopBinGkey The gkey of the top bin to query for descendant bins (including the top bin itself)
     * @return
     */
    private static long[] findAllBinGkeysForNonNullPolygonsInBinTree(long inTopBinGkey) {
        AbstractBin resolvedTopBin = (AbstractBin) HibernateApi.getInstance().get(AbstractBin.class, inTopBinGkey);
        long[] gkeys;

        // An unknown top gkey is logged and yields no gkeys, so the count is 0.
        if (resolvedTopBin != null) {
            DomainQuery dq = resolvedTopBin.getThisAndDescendantBinsDq(null, false).
                    addDqField(BinField.ABN_GKEY).
                    addDqPredicate(PredicateFactory.isNotNull(BinField.ABN_POLYGON));

            QueryResult qr = HibernateApi.getInstance().findValuesByDomainQuery(dq);
            gkeys = new long[qr.getTotalResultCount()];
            for (int i = 0; i < qr.getTotalResultCount(); i++) {
                gkeys[i] = (Long)qr.getValue(i, BinField.ABN_GKEY);
            }
        } else {
            LOGGER.error("Expected non-null bin object for gkey = " + inTopBinGkey);
            gkeys = new long[0];
        }

        return gkeys;
    }


    /**
     * Private supporting method
     *
     * @return
     */
    private static long[] findAllBinGkeysForNonNullPolygonsInDb() {
        DomainQuery dq = QueryUtils.createDomainQuery("AbstractBin").
                addDqField(BinField.ABN_GKEY).
                addDqPredicate(PredicateFactory.isNotNull(BinField.ABN_POLYGON));

        QueryResult qr = HibernateApi.getInstance().findValuesByDomainQuery(dq);
        long[] gkeys = new long[qr.getTotalResultCount()];
        for (int i = 0; i < qr.getTotalResultCount(); i++) {
            gkeys[i] = (Long)qr.getValue(i, BinField.ABN_GKEY);
        }

        return gkeys;
    }


    /**
     * Private supporting method
     *
     * @param inUserContext the userContext that contains the Carina persistence infrastructure
     * @param inMessageCollector
     * @param inBinGkeys a list of gkeys for bins that have non-null polygon data, and are therefore valid outcomes from a query like: abn.binPolygon is not null
     * @return the number of invalid polygons found and fixed
     */
    private static int countAndFixAllInvalidBinPolygonsInGkeyList(UserContext inUserContext, MessageCollector inMessageCollector, final long[] inBinGkeys) {
        LOGGER.debug("starting countAndFixAllInvalidBinPolygonsInDq() processing " + inBinGkeys.length
            + " bins with non-null abnPolygon data");

        // Held in one-slot arrays for the same capture reason. The callback updates both the
        // running count and the start index of the next batch.
        final int[] invalidPolygonCountHolder = {0};
        // Each transaction handles at most 900 gkeys, which also bounds the size of the IN list.
        // E.g. 2000 gkeys run as 0-900, 900-1800 and 1800-2000.
        final int batchSize = 900;
        final int[] prevIndexHolder = {0};

        // An empty gkey array runs no transaction and returns 0.
        while (prevIndexHolder[0] < inBinGkeys.length) {

            PersistenceTemplate<Void> pt = new PersistenceTemplate<>(inUserContext);
            MessageCollector msg = pt.invoke(new CarinaPersistenceCallback<Void>() {
                protected void doInTransaction() {
                    final int maxToIndex = Math.min((prevIndexHolder[0] + batchSize), inBinGkeys.length);
                    final long[] subGkeyArray = Arrays.copyOfRange(inBinGkeys, prevIndexHolder[0], maxToIndex);
                    invalidPolygonCountHolder[0] += countAndFixInvalidBinPolygonsInList(subGkeyArray);
                    prevIndexHolder[0] = maxToIndex;
                }
            });
            MessageCollectorUtils.appendMessages(inMessageCollector, msg);
        }

        LOGGER.debug("ending countAndFixAllInvalidBinPolygonsInDq() - found and fixed " + invalidPolygonCountHolder[0] + " invalid polygons");
        return invalidPolygonCountHolder[0];
    }


    /**
     * Private supporting method
     *
     * @param inGkeys a list of gkeys for bins that have non-null polygon data, and are therefore valid outcomes from a query like: abn.binPolygon is not null
     * @return
     */
    private static int countAndFixInvalidBinPolygonsInList(long[] inGkeys) {
        int localInvalidPolygonCount = 0;

        // Boxes the gkeys into a List<Long> for the IN predicate.
        List<Long> gkeyList = Arrays.asList(ArrayUtils.toObject(inGkeys));

        DomainQuery dq = QueryUtils.createDomainQuery("AbstractBin").
            addDqField(BinField.ABN_GKEY).
            addDqField(BinField.ABN_POLYGON).
            addDqPredicate(PredicateFactory.in(BinField.ABN_GKEY, gkeyList));

        QueryResult qr = HibernateApi.getInstance().findValuesByDomainQuery(dq);

        // Polygons are read again within this batch's transaction. A polygon that has become null
        // since the gkey lookup is skipped.
        for (int i = 0; i < qr.getTotalResultCount(); i++) {
            Geometry polygon = (Geometry)qr.getValue(i, BinField.ABN_POLYGON);

            if (polygon != null && !polygon.isValid()) {
                // Bins are loaded and updated only for invalid polygons, so valid ones cause no
                // writes. A bin that no longer resolves is not counted.
                AbstractBin abn = (AbstractBin) HibernateApi.getInstance().get(AbstractBin.class, (Serializable)qr.getValue(i, BinField.ABN_GKEY));

                if(abn != null) {
                    abn.updateBinPolygon(polygon);
                    localInvalidPolygonCount++;
                }
            }
        }

        return localInvalidPolygonCount;
    }


    private static final Logger LOGGER = Logger.getLogger(SpatialBinProcessor.class);

}
