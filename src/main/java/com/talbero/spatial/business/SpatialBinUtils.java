package com.talbero.spatial.business;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.ObsoletableFilterFactory;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.spatial.BinField;
import com.talbero.spatial.business.api.ISpatialBinUtils;
import com.talbero.spatial.business.model.AbstractBin;
import com.talbero.spatial.business.model.BinContext;
import com.vividsolutions.jts.geom.Geometry;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Stateless service; the private constructor blocks direct instantiation, and the facade in this
 * package obtains it through Roastery.getBean(ISpatialBinUtils.BEAN_ID).
 */
public class SpatialBinUtils implements ISpatialBinUtils {

	private SpatialBinUtils() {
	}

	/**
	 * The Geometry returned will be in DB coordinates (WKB_SRID).
	 */
	@Override
	@Nullable
	public ValueHolder getBinValuesFromGkey(final String inEntity,
											final MetafieldIdList inMetafieldIdList,
											final Serializable inEntityGkey) {
		DomainQuery dq = QueryUtils.createDomainQuery(inEntity).
				addDqPredicate(PredicateFactory.pkEq(inEntityGkey)).
				addDqFields(inMetafieldIdList);
		// Obsolete rows are filtered out, so the gkey of an obsolete bin yields null just like an
		// unknown gkey.
		dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
		QueryResult qr = HibernateApi.getInstance().findValuesByDomainQuery(dq);
		// A primary-key match gives at most one row, so only row 0 is read; no active match
		// returns null rather than an empty holder.
		return qr.getTotalResultCount() > 0 ? qr.getValueHolder(0) : null;
	}

    /**
     * The Geometry returned will be in DB coordinates (WKB_SRID).
     */
          @Override
          public QueryResult getValuesForOwnedBinFromSelector(final String inOwnedEntity,
                                                            final MetafieldIdList inResultMetafieldIdList,
                                                            final Serializable inParentBinGkey,
                                                            final MetafieldId inSelectorMetafieldId,
					                                        final Object inSelectorValue) {
		
		// Matches only direct children (ABN_PARENT_BIN equals the given gkey), never deeper
		// descendants; the result may be empty or hold several rows.
		DomainQuery dq = QueryUtils.createDomainQuery(inOwnedEntity).
				addDqPredicate(PredicateFactory.eq(BinField.ABN_PARENT_BIN, inParentBinGkey)).
				addDqPredicate(PredicateFactory.eq(inSelectorMetafieldId, inSelectorValue)).
				addDqFields(inResultMetafieldIdList);
		dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
		QueryResult qr = HibernateApi.getInstance().findValuesByDomainQuery(dq);

		return qr;

	}

    /**
     * The Geometry returned will be in DB coordinates (WKB_SRID).
     */
    @Override
    public QueryResult getValuesForOwnedBinsFromGkey(final String inOwnedEntity,
							                         final MetafieldIdList inMetafieldIdList,
							                         final Serializable inOwnerBinGkey) {
		// Only direct children of the owner are returned, not grandchildren.
		DomainQuery dq = QueryUtils.createDomainQuery(inOwnedEntity).
				addDqPredicate(PredicateFactory.eq(BinField.ABN_PARENT_BIN, inOwnerBinGkey)).
				addDqFields(inMetafieldIdList);
		dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
		QueryResult qr = HibernateApi.getInstance().findValuesByDomainQuery(dq);

		return qr;

	}

    /**
     * The Geometry returned will be in DB coordinates (WKB_SRID).
     */

    @Override
    public QueryResult getValuesForOwnedIntersectingBins(final String inOwnedEntity,
							final MetafieldIdList inMetafieldIdList,
                               final Serializable inOwnerBinGkey, final Geometry inPolygon,
								 final BinContext inBinContext) {

		// load is used without a null check, so an unknown owner gkey is not turned into an empty
		// result the way the get-based methods below handle it.
		AbstractBin ownerBin = (AbstractBin)HibernateApi.getInstance().load(AbstractBin.class, inOwnerBinGkey);
		DomainQuery dq = ownerBin.getIntersectingBinsPolygonDQ(inPolygon,inBinContext,false);
		dq = dq.addDqFields(inMetafieldIdList);
		return HibernateApi.getInstance().findValuesByDomainQuery(dq);
	}

    /**
     * Returns the primary key of the ancestor of the inBinKey bin at inAncestorLevel,
     * or null if the bin or such an ancestor is not found.
     */

    @Override
    @Nullable
    public Serializable getPrimaryKeyAncestorBinAtLevel(final Serializable inBinKey,
                                         final Long inAncestorLevel) {
	    // get yields null for an unknown key, which makes the method return null instead of
	    // failing.
	    AbstractBin theBin = (AbstractBin)HibernateApi.getInstance().get(AbstractBin.class,inBinKey);
	    AbstractBin ancestorBin = null;
	    if (theBin != null) {
		    ancestorBin = theBin.findAncestorBinAtLevel(inAncestorLevel);
		    // if not found, return null
	    }
	    return ancestorBin == null ? null : ancestorBin.getPrimaryKey();
    }

	@Override
	public Map<Serializable, ValueHolder> getValueMapForBinAndDescendents(Serializable inBinGkey,
	                                                                      Class inChildBinClassToInclude,
	                                                                      MetafieldIdList inFieldList) {
		// LinkedHashMap keeps the row order of the query result.
		Map<Serializable, ValueHolder> binGeometries = new LinkedHashMap<Serializable, ValueHolder>();

		// Copy the input list, then add subtype.
		// We will use subtype to filter out only the children that are of the
		// child class of interest.  There is no way to propagate "instanceof"
		// into a domain query, since its not a metafield.
		MetafieldIdList fieldList = new MetafieldIdList(inFieldList);
		// The subtype must be among the selected fields or the subtype test in the loop has
		// nothing to read; adding it to the copy leaves the caller's list unchanged.
		fieldList.add(BinField.ABN_SUB_TYPE);

		// AbstractBin lets us go up and down the hierarchy. Subtype does not.
		final AbstractBin resolvedBin = (AbstractBin) HibernateApi.getInstance().get(AbstractBin.class, inBinGkey);
		// An unknown gkey gives an empty map, never null.
		if (resolvedBin == null) {
			return binGeometries;
		}

		DomainQuery dq = resolvedBin.getThisAndDescendantBinsDq(null,false);
		dq.addDqFields(fieldList);
		final QueryResult bins = HibernateApi.getInstance().findValuesByDomainQuery(dq);

		if (bins != null && bins.getTotalResultCount() > 0) {
			// Loop through all bins returned. Only add the ones we care about. Also add the parent itself.
			final int binTotal = bins.getTotalResultCount();
			for (int i = 0; i < binTotal; i++) {
				final ValueHolder bin = bins.getValueHolder(i);
				final String subType = (String)bin.getFieldValue(BinField.ABN_SUB_TYPE);
				// The requested bin is always kept whatever its subtype. The key comparison uses
				// equals, so a gkey of a different boxed type (Integer vs Long) never matches and
				// the bin then depends on its subtype alone.
				if (bin.getEntityPrimaryKey().equals(inBinGkey) || AbstractBin.isBinSubTypeInstanceOf(subType, inChildBinClassToInclude)) {
					binGeometries.put(bin.getEntityPrimaryKey(),bin);
				}
			}
		}

		return binGeometries;
	}

	@Override
	public Map<Serializable,LinkedList< Serializable>> getSectionBinDescendantsMap(Serializable inStackBlockGkey) {
		// Two levels: each active child of the stack block maps to the gkeys of its own active
		// children. With 3 children this runs 4 queries, and a child without children maps to an
		// empty list.
		Map<Serializable,LinkedList< Serializable>> sectionBinDescendantsMap = new LinkedHashMap<Serializable,LinkedList< Serializable>>();
		Serializable[] gkeys = getDescendantBinGkeys(inStackBlockGkey);
		for(Serializable gkey : gkeys) {
			Serializable[] yardStackGkeys = getDescendantBinGkeys(gkey);
			// Arrays.asList is fixed-size, so it is copied into a LinkedList that callers can
			// modify.
			LinkedList yardStackGkeysLinkedList = new LinkedList(Arrays.asList(yardStackGkeys));
			sectionBinDescendantsMap.put(gkey, yardStackGkeysLinkedList);
		}
		return sectionBinDescendantsMap;
	}

	/**
	 Get the gkeys of the active bins directly below the specified bin.
	 **/
	private Serializable[] getDescendantBinGkeys(Serializable inBinGkey) {
		DomainQuery dq = QueryUtils.createDomainQuery("AbstractBin").
				addDqPredicate(PredicateFactory.eq(BinField.ABN_PARENT_BIN, inBinGkey));
		dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
		return HibernateApi.getInstance().findPrimaryKeysByDomainQuery(dq);
	}

	@Override
	public void updateCachedBinNamesForBinAndDescendants(UserContext inUserContext, MessageCollector inMessageCollector, Serializable inYardBinGkey) {
		// Note the argument order differs from this method's: context, gkey, then collector.
		AbstractBin.updateCachedBinNamesForDescendants(inUserContext,inYardBinGkey, inMessageCollector);

	}


}
