/*
 * Serves bin spatial reads and writes for ISpatialBizFacade. Most read methods look up the
 * ISpatialBinUtils bean from Roastery on each call and pass their arguments through, dropping the
 * user context and message collector. getBinValueMapForGkey either delegates the walk over
 * descendants or queries the single active bin itself. The write methods load AbstractBin or
 * BinGroup entities through HibernateApi and change them: they replace polygons from a map, clear
 * polygons for a bin and its descendants, or create or update a bin group from field changes. No
 * state is kept between calls.
 */
package com.talbero.spatial.business;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.FieldChanges;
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
import com.talbero.spatial.business.model.BinGroup;
import com.talbero.spatial.portal.ISpatialBizFacade;
import com.vividsolutions.jts.geom.Geometry;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class SpatialBizFacade implements ISpatialBizFacade {

	/**
	 * The Geometry returned will be in DB coordinates (WKB_SRID).
	 */
	@Override
	@Nullable
	public ValueHolder getBinValuesFromGkey(final UserContext inContext,
											final MessageCollector inCollector,
											final String inEntity,
											final MetafieldIdList inMetafieldIdList,
											final Serializable inEntityGkey) {
		// The bean is resolved on every call rather than held in a field; inContext and
		// inCollector are not forwarded.
		ISpatialBinUtils spatialBinUtils = (ISpatialBinUtils)Roastery.getBean(ISpatialBinUtils.BEAN_ID);
		return spatialBinUtils.getBinValuesFromGkey(inEntity,inMetafieldIdList,inEntityGkey);
	}

    /**
     * The Geometry returned will be in DB coordinates (WKB_SRID).
     */
    @Override
    @Nullable
    public QueryResult getValuesForOwnedBinFromSelector(final UserContext inUserContext,
						 final MessageCollector inCollector,
						 final String inOwnedEntity,
						 final MetafieldIdList inResultMetafieldIdList,
						 final Serializable inParentBinGkey,
                                           final MetafieldId inSelectorMetafieldId,
			  			 final Object inSelectorValue) {

	    ISpatialBinUtils spatialBinUtils = (ISpatialBinUtils)Roastery.getBean(ISpatialBinUtils.BEAN_ID);
	    // The result is returned as the utility gives it, so callers must handle a null result as
	    // the annotation allows.
	    return spatialBinUtils.getValuesForOwnedBinFromSelector(inOwnedEntity,inResultMetafieldIdList,
		    inParentBinGkey,inSelectorMetafieldId,inSelectorValue);
		

	}

    /**
     * The Geometry returned will be in DB coordinates (WKB_SRID).
     */

    @Override
    public QueryResult getValuesForOwnedBinsFromGkey(final UserContext inUserContext,
			     final MessageCollector inCollector,
			     final String inOwnedEntity,
			     final MetafieldIdList inMetafieldIdList,
			     final Serializable inParentBinGkey) {
	    ISpatialBinUtils spatialBinUtils = (ISpatialBinUtils)Roastery.getBean(ISpatialBinUtils.BEAN_ID);
	    return spatialBinUtils.getValuesForOwnedBinsFromGkey(inOwnedEntity,inMetafieldIdList,
		    inParentBinGkey);
    }

    /**
     * Returns the primary key of the ancestor of the inBinKey bin at inAncestorLevel,
     * or null if the bin or such an ancestor is not found.
     */
    @Override
    @Nullable
    public Serializable getPrimaryKeyAncestorBinAtLevel(final UserContext inUserContext,
						 final MessageCollector inCollector,
                                         final Serializable inBinKey,
                                         final Long inAncestorLevel) {

		ISpatialBinUtils spatialBinUtils = (ISpatialBinUtils)Roastery.getBean(ISpatialBinUtils.BEAN_ID);
		return spatialBinUtils.getPrimaryKeyAncestorBinAtLevel(inBinKey,inAncestorLevel);
	}

	@Override
	/**
	 * The returned value holders contain Geometry fields in DB coordinates (WKB_SRID).
	 * Key field for map is bin gkey
	 */
	public Map<Serializable,ValueHolder> getBinValueMapForGkey(UserContext inUserContext, MessageCollector inCollector, Serializable inBinGkey, Class inChildBinClassToInclude, MetafieldIdList inFieldList) {

		Map<Serializable, ValueHolder> binValueMap = new LinkedHashMap<Serializable, ValueHolder>();

		// With a child class, the map holds the bin plus those descendants whose subtype matches
		// that class; with null, it holds at most the one requested bin.
		if ( inChildBinClassToInclude != null  ) {
			// Get the bin and its descendents, filtered by the given child bin class.

			ISpatialBinUtils spatialBinUtils = (ISpatialBinUtils)Roastery.getBean(ISpatialBinUtils.BEAN_ID);
			// putAll copies the utility's entries in their own order into this insertion-ordered
			// map.
			binValueMap.putAll(spatialBinUtils.getValueMapForBinAndDescendents(inBinGkey,inChildBinClassToInclude,inFieldList));
		} else {
			// Get only the bin that was requested.

			DomainQuery query = QueryUtils.createDomainQuery("AbstractBin");
			// Unlike the delegated path, no subtype field is added, so the value holder carries
			// exactly the requested fields.
			query.addDqFields(inFieldList);

			// Matching on gkey together with the active filter means an obsolete or unknown bin
			// gives an empty map, not null.
			query.addDqPredicate(PredicateFactory.eq(BinField.ABN_GKEY, inBinGkey));
			query.setFilter(ObsoletableFilterFactory.createShowActiveFilter());

			QueryResult qr = HibernateApi.getInstance().findValuesByDomainQuery(query);

			if (qr != null && qr.getTotalResultCount() > 0) {
				ValueHolder vh = qr.getValueHolder(0);
				if (vh != null) {
					// The key is read from the row's primary key column rather than copied from
					// inBinGkey, so it matches how the delegated path keys its entries.
					binValueMap.put((Serializable)qr.getValue(0, qr.getPrimaryKeyField()),vh);
				}
			}
		}

		return binValueMap;
	}

	@Override
	public Map<Serializable,LinkedList<Serializable>> getSectionBinDescendantsMap(UserContext inUserContext, MessageCollector inCollector, Serializable inStackBlockGkey) {
		ISpatialBinUtils spatialBinUtils = (ISpatialBinUtils)Roastery.getBean(ISpatialBinUtils.BEAN_ID);
		return spatialBinUtils.getSectionBinDescendantsMap(inStackBlockGkey);
	}

	@Override
	public void updateBinGeometries(UserContext inUserContext, MessageCollector inMessageCollector, Map<Serializable, Geometry> inBinGeometries) {
		HibernateApi hibernateApi = HibernateApi.getInstance();
		// Keys with no matching bin are skipped silently; a null geometry value is passed to
		// updateBinPolygon as is, which is how the delete method below clears a polygon.
		for(Map.Entry<Serializable, Geometry> entry : inBinGeometries.entrySet()) {
			Serializable binGkey = entry.getKey();
			Geometry binGeometry = entry.getValue();
			AbstractBin bin = (AbstractBin) hibernateApi.get(AbstractBin.class, binGkey);
			if(bin != null) {
				bin.updateBinPolygon(binGeometry);
				// Each changed bin gets its own update call inside the loop.
				hibernateApi.update(bin);
			}
		}

	}

	@Override
	public void deleteBinGeometryForBinAndOwnedBins(UserContext inUserContext, MessageCollector inMessageCollector, Serializable inBinGkey) {
		HibernateApi hibernateApi = HibernateApi.getInstance();

		// get returns null for an unknown key, and then the whole call does nothing, descendants
		// included.
		AbstractBin parentBin = (AbstractBin) hibernateApi.get(AbstractBin.class, inBinGkey);
		if(parentBin != null) {
			parentBin.updateBinPolygon(null);
			hibernateApi.update(parentBin);
			// The parent's polygon is cleared before its descendants are found; each descendant is
			// then loaded separately by gkey and skipped if it is gone.
			List<Serializable> descendantGkeys = parentBin.findAllDescendantBinGkeys(null);
			for(Serializable descendantKey : descendantGkeys) {
				AbstractBin descendant = (AbstractBin) hibernateApi.get(AbstractBin.class, descendantKey);
				if(descendant != null) {
					descendant.updateBinPolygon(null);
					hibernateApi.update(descendant);
				}
			}
		}
	}
	@Override
	public void createOrUpdateBinGroup(UserContext inUserContext, MessageCollector inMessageCollector, Serializable inBinGroupGKey, FieldChanges inFieldChanges) {
		// A null gkey is the only signal to create; any non-null key is treated as an existing
		// group.
		if(inBinGroupGKey == null) {
			// no gkey given, so create a new bin group from the field changes
			BinGroup.createBinGroupFromFieldChanges(inFieldChanges);

		}else{
			// Unlike the get calls above, load is used with no null check before the field changes
			// are applied.
			BinGroup binGroup = (BinGroup) HibernateApi.getInstance().load(BinGroup.class, inBinGroupGKey);
			binGroup.applyFieldChanges(inFieldChanges);
		}
	}

}
