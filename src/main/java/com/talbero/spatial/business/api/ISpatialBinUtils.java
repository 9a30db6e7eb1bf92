package com.talbero.spatial.business.api;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.spatial.business.model.BinContext;
import com.vividsolutions.jts.geom.Geometry;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Only getBinValuesFromGkey and getPrimaryKeyAncestorBinAtLevel are marked nullable, so callers
 * must check their results.
 */
public interface ISpatialBinUtils {
    
	public static final String BEAN_ID = "spatialBinUtils";
	
    /**
     * Retrieve an instances bin field values from gkey.
     *
     * @param inBinType
     * @param inFields
     * @param inBinPk
     * @return
     */
    @Nullable
    public ValueHolder getBinValuesFromGkey(final String inBinType, final MetafieldIdList inFields, final Serializable inBinPk);

    /**
     * Retrieve field values for an owned bin type, indexed on variant selector field.  e.g, per owner (block, section, etc)
     * a list of values would be returned that previously required a list of additional queries (lazy-loader) or looping
     * over value holders to lookup specific values.
     *
     * @param inBinType
     * @param inFields
     * @param inOwnerBinGkey
     * @param inSelectorMetafield
     * @param inSelectorValue
     * @return
     */
    public QueryResult getValuesForOwnedBinFromSelector(final String inBinType, final MetafieldIdList inFields,
                                                        final Serializable inOwnerBinGkey, final MetafieldId inSelectorMetafield,
                                                        final Object inSelectorValue);

    /**
     * Unlike getValuesForOwnedBinFromSelector, returns every owned bin of inBinType under the
     * owner, with no selector filter.
     */
    public QueryResult getValuesForOwnedBinsFromGkey(final String inBinType, final MetafieldIdList inFields, final Serializable inOwnerBinGkey);

    /**
     * Further limits the owned bins to those whose geometry intersects inGeo.
     */
    public QueryResult getValuesForOwnedIntersectingBins(final String inBinType, final MetafieldIdList inBinFields,
                                                         final Serializable inOwnerBinGkey, final Geometry inGeo, final BinContext inBinContext);

    /**
     * inTargetLevel takes the BIN_LEVEL_* values from IBinModel, for example BIN_LEVEL_BLOCK (2).
     * The result may be null.
     */
    @Nullable
    public Serializable getPrimaryKeyAncestorBinAtLevel(final Serializable inBeginningBinGkey, final Long inTargetLevel);

    /** field values for a bin and its descendants, keyed by gkey **/
    public Map<Serializable, ValueHolder> getValueMapForBinAndDescendents(final Serializable inBinGkey, final Class inClass, final MetafieldIdList inFieldPathIds);
    // mapping per Section Gkey for its descendants
    public Map<Serializable, LinkedList<Serializable>> getSectionBinDescendantsMap(Serializable inRootBinGkey);
    /**
     * Covers the bin given by inBinGkey and its descendants. inMsgC collects any messages raised
     * along the way.
     */
    public void updateCachedBinNamesForBinAndDescendants(final UserContext inUserContext,final MessageCollector inMsgC, final Serializable inBinGkey);
}
