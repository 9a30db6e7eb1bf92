/*
 * Declares the spatial business service contract, looked up by the BEAN_ID name. It reads bin
 * values by primary key or by selector, finds an ancestor bin at a given level, maps sections to
 * their descendant bins, and writes or deletes bin geometries and bin groups. Every method takes a
 * UserContext and a MessageCollector, so each call supplies its request context and a place for
 * warnings and errors.
 */
package com.talbero.spatial.portal;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.message.MessageCollector;
import com.vividsolutions.jts.geom.Geometry;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public interface ISpatialBizFacade
{

	/**
	 * The string name for this business service accessed via the ServiceFactory
	 */
	static final String BEAN_ID = "spatialBizFacade";


	@Nullable
	ValueHolder getBinValuesFromGkey(UserContext context, MessageCollector msgs, String bintest, MetafieldIdList arrayList, Serializable gKey);

	/**
	 * May return null, so callers check before reading rows.
	 */
	@Nullable
	QueryResult getValuesForOwnedBinFromSelector(UserContext context, MessageCollector msgs, String blockName, MetafieldIdList toFetchFieldIds, Serializable inPk, MetafieldId selectorField, Object selectValue);

	QueryResult getValuesForOwnedBinsFromGkey(UserContext context, MessageCollector msgs,final String inSubClassName, final MetafieldIdList inToFetchFieldIds, final Serializable inPk);

	/**
	 * The level is a boxed Long, so a null value can be passed.
	 */
	Serializable getPrimaryKeyAncestorBinAtLevel(UserContext context, MessageCollector msgs, final Serializable gKey, Long level);

	Map<Serializable, ValueHolder> getBinValueMapForGkey(final UserContext inUserContext,
														 final MessageCollector inMessageCollector,
														 final Serializable inPk,
														 final Class inHeaderDirectSubclass,
														 final MetafieldIdList inToFetchFieldIds);


	Map<Serializable, LinkedList<Serializable>> getSectionBinDescendantsMap(UserContext context, MessageCollector msgs, Serializable gkey);


	/**
	 * Takes a map from bin primary key to its new Geometry, so several bins are updated in one
	 * call.
	 */
	void updateBinGeometries(
			final UserContext inUserContext,
			final MessageCollector inMessageCollector,
			final Map<Serializable, Geometry> inBinGeometries);

	void deleteBinGeometryForBinAndOwnedBins(final UserContext inUserContext, final MessageCollector inMessageCollector, final Serializable inPk);

	void createOrUpdateBinGroup(UserContext inUserContext, MessageCollector inMessageCollector, Serializable inGkey, FieldChanges fieldChanges);

}
