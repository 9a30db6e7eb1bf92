package com.talbero.spatial.business.model;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.IObsoleteable;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.persistence.hibernate.PersistenceUtils;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.Disjunction;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.ObsoletableFilterFactory;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorUtils;
import com.talbero.spatial.BinField;
import com.talbero.spatial.SpatialPropertyKeys;
import com.talbero.spatial.business.api.BinCompoundField;
import com.talbero.spatial.business.api.IBinClassesMetaData;
import com.talbero.spatial.business.api.IBinOwnedEntitiesFilter;
import com.talbero.spatial.business.atoms.BinNameTypeEnum;
import com.talbero.spatial.business.model.graph.Graph;
import com.talbero.spatial.util.GeoPoint;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

/**
 * A bin of a bin tree (model > block > section > stack): its name, place in the tree, polygon and,
 * for a bin model, its geodetic anchor.
 */
public abstract class AbstractBin extends AbstractBinHbr implements IBinCopyable, IObsoleteable {

    public AbstractBin() {
        setAbnLifeCycleState(LifeCycleStateEnum.ACTIVE);
    }

    @Override
    public LifeCycleStateEnum getLifeCycleState() {
        return getAbnLifeCycleState();
    }

    /**
     * The discriminator of this bin's class; set by the database, known from the mapping before the bin is stored.
     */
    @Override
    public String getAbnSubType() {
        String subType = super.getAbnSubType();
        return subType != null ? subType
                : PersistenceUtils.getMappingConfiguration().getClassMapping(getClass().getName()).getDiscriminatorValue();
    }

    public static boolean isBinInstanceOf(AbstractBin inBin, Class inClass) {
        return getBinClassesMetaData().isBinAnInstanceOf(inBin, inClass);
    }

    public static boolean isBinSubTypeInstanceOf(String inBinSubType, Class inClass) {
        return getBinClassesMetaData().isBinSubTypeAnInstanceOf(inBinSubType, inClass);
    }

    private static IBinClassesMetaData getBinClassesMetaData() {
        return (IBinClassesMetaData) Roastery.getBean(IBinClassesMetaData.BEAN_ID);
    }

    public void updateName(String inName) {
        setAbnName(inName);
    }

    public void updateNameAlt(String inNameAlt) {
        setAbnNameAlt(inNameAlt);
    }

    public void setParentBin(AbstractBin inParentBin) {
        setAbnParentBin(inParentBin);
    }

    /**
     * @return the level of this bin in its tree, the top being 1
     */
    public long getBinLevel() {
        return getAbnBinLevel() == null ? 0L : getAbnBinLevel();
    }

    //--------------------------------------------------------------------------
    // Bin ancestors

    /**
     * Writes one active BinAncestor row for each ancestor of this bin, reusing the rows already there.
     */
    public void generateBinAncestors() {
        for (AbstractBin ancestor = getAbnParentBin(); ancestor != null; ancestor = ancestor.getAbnParentBin()) {
            BinAncestor.findOrCreateBinAncestor(this, ancestor);
        }
    }

    public static void createBinAncestorsForAllDescendants(UserContext inUserContext, Serializable inBinGkey,
                                                           MessageCollector inOutMessageCollector) {
        createBinAncestorsForAllDescendants(null, inUserContext, inBinGkey, inOutMessageCollector);
    }

    /**
     * Generates the bin ancestors of the bin and of each of its descendants, in a transaction of its own.
     */
    public static void createBinAncestorsForAllDescendants(@Nullable final BinCopierContext inBinCopierContext,
                                                           UserContext inUserContext, final Serializable inBinGkey,
                                                           MessageCollector inOutMessageCollector) {
        MessageCollector msg = new PersistenceTemplate(inUserContext).invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                AbstractBin bin = (AbstractBin) HibernateApi.getInstance().get(AbstractBin.class, inBinGkey);
                if (bin == null) {
                    return;
                }
                List<AbstractBin> bins = Roastery.getHibernateApi().findEntitiesByDomainQuery(bin.getThisAndDescendantBinsDq(null, true));
                int count = 0;
                for (AbstractBin each : bins) {
                    each.generateBinAncestors();
                    if (inBinCopierContext != null && ++count % 100 == 0) {
                        inBinCopierContext.setStatus(BinCopierContext.GENERATE_BIN_ANCESTORS + " " + count + "/" + bins.size());
                    }
                }
            }
        });
        MessageCollectorUtils.appendMessages(inOutMessageCollector, msg);
    }

    //--------------------------------------------------------------------------
    // Tree navigation

    /**
     * @return this bin or the ancestor of this bin at the level, or null if there is none
     */
    @Nullable
    public AbstractBin findAncestorBinAtLevel(long inLevel) {
        for (AbstractBin bin = this; bin != null; bin = bin.getAbnParentBin()) {
            if (bin.getBinLevel() == inLevel) {
                return bin;
            }
        }
        return null;
    }

    /**
     * @return the active child bins of this bin in the context (any context if null), in the order they were created
     */
    public List<AbstractBin> findOwnedBins(@Nullable BinContext inBinContext) {
        DomainQuery dq = QueryUtils.createDomainQuery("AbstractBin")
                .addDqPredicate(PredicateFactory.eq(BinField.ABN_PARENT_BIN, getAbnGkey()))
                .addDqOrdering(Ordering.asc(BinField.ABN_GKEY));
        addContextPredicate(dq, inBinContext);
        dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
        return Roastery.getHibernateApi().findEntitiesByDomainQuery(dq);
    }

    /**
     * @return a query of this bin and its descendants in the context (any context if null)
     */
    public DomainQuery getThisAndDescendantBinsDq(@Nullable BinContext inBinContext, boolean inIncludeActiveFilter) {
        return getDescendantBinsDq(inBinContext, inIncludeActiveFilter, true);
    }

    /**
     * Descendants are found along the parent chain, down to the deepest bin level in the database.
     */
    private DomainQuery getDescendantBinsDq(@Nullable BinContext inBinContext, boolean inIncludeActiveFilter, boolean inIncludeThis) {
        Disjunction descendants = PredicateFactory.disjunction();
        if (inIncludeThis) {
            descendants.add(PredicateFactory.eq(BinField.ABN_GKEY, getAbnGkey()));
        }
        Object maxLevel = HibernateApi.getInstance().createQuery("select max(abnBinLevel) from AbstractBin").uniqueResult();
        long depth = Math.max(1L, (maxLevel == null ? 0L : (Long) maxLevel) - getBinLevel());
        MetafieldId parentField = BinField.ABN_PARENT_BIN;
        for (long i = 0; i < depth; i++) {
            descendants.add(PredicateFactory.eq(parentField, getAbnGkey()));
            parentField = MetafieldIdFactory.getCompoundMetafieldId(parentField, BinField.ABN_PARENT_BIN);
        }
        DomainQuery dq = QueryUtils.createDomainQuery("AbstractBin").addDqPredicate(descendants);
        addContextPredicate(dq, inBinContext);
        if (inIncludeActiveFilter) {
            dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
        }
        return dq;
    }

    private static void addContextPredicate(DomainQuery inDq, @Nullable BinContext inBinContext) {
        if (inBinContext != null) {
            inDq.addDqPredicate(PredicateFactory.eq(BinCompoundField.ABN_BIN_CONTEXT, inBinContext.getBcxGkey()));
        }
    }

    /**
     * @return the keys of the active descendants of this bin in the context (any context if null)
     */
    public List<Serializable> findAllDescendantBinGkeys(@Nullable BinContext inBinContext) {
        return Arrays.asList(Roastery.getHibernateApi().findPrimaryKeysByDomainQuery(getDescendantBinsDq(inBinContext, true, false)));
    }

    /**
     * @return the active descendant of the type whose name or alternate name is the given one, or null
     */
    @Nullable
    public AbstractBin findDescendantBinByNameAndType(String inName, @Nullable BinContext inBinContext, BinType inBinType) {
        DomainQuery dq = getDescendantBinsDq(inBinContext, true, false)
                .addDqPredicate(PredicateFactory.eq(BinField.ABN_BIN_TYPE, inBinType.getBtpGkey()))
                .addDqPredicate(PredicateFactory.disjunction()
                        .add(PredicateFactory.eq(BinField.ABN_NAME, inName))
                        .add(PredicateFactory.eq(BinField.ABN_NAME_ALT, inName)));
        List<AbstractBin> bins = Roastery.getHibernateApi().findEntitiesByDomainQuery(dq);
        return bins.isEmpty() ? null : bins.get(0);
    }

    /**
     * Finds the descendant named by an internal slot string: the stack name, then "." and the tier (A01354.2).
     */
    @Nullable
    public AbstractBin findDescendantBinFromInternalSlotString(String inSlotString, @Nullable BinContext inBinContext) {
        int dot = inSlotString.indexOf('.');
        String binName = dot < 0 ? inSlotString : inSlotString.substring(0, dot);
        DomainQuery dq = getDescendantBinsDq(inBinContext, true, false)
                .addDqPredicate(PredicateFactory.eq(BinField.ABN_NAME, binName));
        List<AbstractBin> bins = Roastery.getHibernateApi().findEntitiesByDomainQuery(dq);
        return bins.isEmpty() ? null : bins.get(0);
    }

    //--------------------------------------------------------------------------
    // Geometry

    /**
     * Stores the polygon of this bin; an invalid polygon is repaired first, null clears it.
     */
    public void updateBinPolygon(@Nullable Geometry inPolygon) {
        Geometry polygon = inPolygon;
        if (polygon != null && !polygon.isValid()) {
            polygon = polygon.buffer(0);
            LOGGER.info("updateBinPolygon: repaired the invalid polygon of bin " + getAbnName());
        }
        setAbnPolygon(polygon);
    }

    /**
     * @return a query of the active descendants (in the context, any if null) whose polygon intersects the geometry
     */
    public DomainQuery getIntersectingBinsPolygonDQ(Geometry inGeometry, @Nullable BinContext inBinContext, boolean inIncludeActiveFilter) {
        return getDescendantBinsDq(inBinContext, inIncludeActiveFilter, false)
                .addDqPredicate(PredicateFactory.geoIntersects(BinField.ABN_POLYGON, inGeometry));
    }

    public List<AbstractBin> findDescendantsIntersectingPolygon(Geometry inPolygon, @Nullable BinContext inBinContext) {
        return Roastery.getHibernateApi().findEntitiesByDomainQuery(getIntersectingBinsPolygonDQ(inPolygon, inBinContext, true));
    }

    /**
     * @return the active descendants whose polygon contains the point (on its boundary included)
     */
    public List<AbstractBin> findDescendantsContainingPoint(Point inPoint, @Nullable BinContext inBinContext) {
        return findDescendantsIntersectingPolygon(inPoint, inBinContext);
    }

    //--------------------------------------------------------------------------
    // Names

    /**
     * @return the name of this bin computed from its naming scheme; a bin without one keeps its name
     */
    public String computeInternalBinName(BinNameTypeEnum inNameType) {
        return BinNameTypeEnum.ALTERNATE.equals(inNameType) ? getAbnNameAlt() : getAbnName();
    }

    /**
     * Stores the standard and alternate names computed from the naming scheme.
     */
    public void updateCachedBinName() {
        String name = computeInternalBinName(BinNameTypeEnum.STANDARD);
        String nameAlt = computeInternalBinName(BinNameTypeEnum.ALTERNATE);
        updateName(name);
        updateNameAlt(nameAlt);
    }

    /**
     * Updates the cached names of the bin and all its descendants, in a transaction of its own.
     */
    public static void updateCachedBinNamesForDescendants(UserContext inUserContext, final Serializable inBinGkey,
                                                          MessageCollector inOutMessageCollector) {
        MessageCollector msg = new PersistenceTemplate(inUserContext).invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                AbstractBin bin = (AbstractBin) HibernateApi.getInstance().get(AbstractBin.class, inBinGkey);
                if (bin != null) {
                    List<AbstractBin> bins = Roastery.getHibernateApi().findEntitiesByDomainQuery(bin.getThisAndDescendantBinsDq(null, true));
                    Collections.sort(bins, (a, b) -> Long.compare(a.getBinLevel(), b.getBinLevel()));
                    for (AbstractBin each : bins) {
                        each.updateCachedBinName();
                    }
                }
            }
        });
        MessageCollectorUtils.appendMessages(inOutMessageCollector, msg);
    }

    //--------------------------------------------------------------------------
    // Geodesy: a bin model is anchored at a latitude and longitude, its Y axis turned to a compass bearing;
    // X and Y are in centimetres.

    public void updateGeodeticAnchorLatitude(double inLatitude) {
        setAbnGeodeticAnchorLatitude(inLatitude);
    }

    public void updateGeodeticAnchorLongitude(double inLongitude) {
        setAbnGeodeticAnchorLongitude(inLongitude);
    }

    /**
     * @param inOrientation the compass bearing of the model's Y axis, in degrees
     */
    public void updateGeodeticAnchorOrientation(double inOrientation) {
        setAbnGeodeticAnchorOrientation(inOrientation);
    }

    private GeoPoint getGeodeticAnchor() {
        return new GeoPoint(getAbnGeodeticAnchorLatitude(), getAbnGeodeticAnchorLongitude(), 0.0);
    }

    /**
     * @return the model's XY point (cm) of the geodetic point
     */
    public Point getXYPointFromGeoPoint(GeoPoint inGeoPoint) {
        GeoPoint anchor = getGeodeticAnchor();
        double distance = anchor.computeDistanceToCm(inGeoPoint);
        double compass = distance == 0.0 ? 0.0 : anchor.computeAzimuthToDegrees(inGeoPoint);
        double cartesian = Math.toRadians(GeoPoint.getCartesianDegreesFromCompassDegrees(compass - getAbnGeodeticAnchorOrientation()));
        return new GeometryFactory().createPoint(new Coordinate(distance * Math.cos(cartesian), distance * Math.sin(cartesian)));
    }

    /**
     * @return the geodetic point of the model's XY point (cm): the point at that distance from the anchor
     * along the great circle of that bearing
     */
    public GeoPoint getGeoPointFromXYPoint(Point inXYPoint) {
        double angle = Math.hypot(inXYPoint.getX(), inXYPoint.getY()) / GeoPoint.EARTH_MEAN_RADIUS_CM;
        double compass = GeoPoint.getCompassDegreesFromCartesianDegrees(Math.toDegrees(Math.atan2(inXYPoint.getY(), inXYPoint.getX())));
        double bearing = Math.toRadians(compass + getAbnGeodeticAnchorOrientation());
        double lat1 = Math.toRadians(getAbnGeodeticAnchorLatitude());
        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(angle) + Math.cos(lat1) * Math.sin(angle) * Math.cos(bearing));
        double dLon = Math.atan2(Math.sin(bearing) * Math.sin(angle) * Math.cos(lat1), Math.cos(angle) - Math.sin(lat1) * Math.sin(lat2));
        return new GeoPoint(Math.toDegrees(lat2), getAbnGeodeticAnchorLongitude() + Math.toDegrees(dLon), 0.0);
    }

    //--------------------------------------------------------------------------
    // IBinCopyable

    @Override
    public void shallowCopy(Class inClass, Serializable inToTopBinGkey, long inTopBinLevel, IBinCopyable inObjToCopyTo) {
        BinCopyableUtils.shallowCopy(inClass, this, inToTopBinGkey, inObjToCopyTo, inTopBinLevel);
    }

    /**
     * A bin is identified within its tree by its sub type and name.
     */
    @Override
    public List<MetafieldId> getKeyFields() {
        List<MetafieldId> naturalKeyFields = new ArrayList<MetafieldId>();
        naturalKeyFields.add(BinField.ABN_SUB_TYPE);
        naturalKeyFields.add(BinField.ABN_NAME);
        return naturalKeyFields;
    }

    /**
     * Adds this bin, then what it owns (name tables of a bin model, bin groups, coordinate details, graphs), then
     * its child bins, each with what they own.
     */
    @Override
    public void addOwnedObjectKeysToListInCopyOrder(List<HibernatingObjRef> inOutKeysToCopy, IBinOwnedEntitiesFilter inOwnedEntitiesFilter) {
        inOutKeysToCopy.add(new HibernatingObjRef(getClass(), getAbnGkey()));
        if (inOwnedEntitiesFilter.isRequired("BinNameTable")) {
            for (BinNameTable table : BinNameTable.findBinNameTablesForBinModel(this)) {
                table.addOwnedObjectKeysToListInCopyOrder(inOutKeysToCopy, inOwnedEntitiesFilter);
            }
        }
        if (inOwnedEntitiesFilter.isRequired("BinGroup")) {
            for (Serializable gkey : BinGroup.findBinGroupGkeysForOwningBin(this, true)) {
                inOutKeysToCopy.add(new HibernatingObjRef(BinGroup.class, gkey));
            }
        }
        if (inOwnedEntitiesFilter.isRequired("BinCoordinateDetail")) {
            for (BinCoordinateDetail detail : BinCoordinateDetail.findCoordinateDetailsForBin(this)) {
                detail.addOwnedObjectKeysToListInCopyOrder(inOutKeysToCopy, inOwnedEntitiesFilter);
            }
        }
        if (inOwnedEntitiesFilter.isRequired("Graph")) {
            for (Serializable gkey : Graph.findGraphGkeysFromOwningBin(getAbnGkey(), true)) {
                createShallow(Graph.class, gkey).addOwnedObjectKeysToListInCopyOrder(inOutKeysToCopy, inOwnedEntitiesFilter);
            }
        }
        for (AbstractBin child : findOwnedBins(null)) {
            child.addOwnedObjectKeysToListInCopyOrder(inOutKeysToCopy, inOwnedEntitiesFilter);
        }
    }

    /**
     * Adds what this bin owns, children before their owners, so that deleting in list order breaks no reference.
     */
    public void addOwnedObjectKeysToListInDeleteOrder(List<HibernatingObjRef> inOutKeysToDelete, boolean inExcludeThisBin) {
        List<HibernatingObjRef> keys = new ArrayList<HibernatingObjRef>();
        addOwnedObjectKeysToListInCopyOrder(keys, inEntityName -> true);
        if (inExcludeThisBin) {
            keys.remove(0);
        }
        Collections.reverse(keys);
        inOutKeysToDelete.addAll(keys);
    }

    /**
     * Deletes the bin and everything it owns; the bin ancestor rows of the deleted bins go with them.
     */
    public static void deleteBinAndOwnedObjects(Serializable inBinGkey, MessageCollector inOutMessageCollector, boolean inDeleteBinAncestors) {
        AbstractBin bin = (AbstractBin) HibernateApi.getInstance().get(AbstractBin.class, inBinGkey);
        if (bin == null) {
            return;
        }
        List<HibernatingObjRef> keys = new ArrayList<HibernatingObjRef>();
        bin.addOwnedObjectKeysToListInDeleteOrder(keys, false);
        for (HibernatingObjRef key : keys) {
            Object object = HibernateApi.getInstance().get(key.getEntityClass(), key.getObjGkey());
            if (object != null) {
                HibernateApi.getInstance().delete(object);
            }
        }
    }

    /**
     * @return the path from this bin to the key of its ancestor at the level (its own key at or above the level),
     * ending at ABN_GKEY so that a key field naming that ancestor (its ABN_NAME) is left out of the match
     */
    @Override
    public MetafieldId getTopBinField(long inTopBinLevel) {
        MetafieldId field = BinField.ABN_GKEY;
        for (long level = getBinLevel(); level > inTopBinLevel; level--) {
            field = MetafieldIdFactory.getCompoundMetafieldId(BinField.ABN_PARENT_BIN, field);
        }
        return field;
    }

    /**
     * A bin whose name is computed from the naming scheme (a section or stack) does not copy its name.
     */
    @Override
    public boolean hasNamingScheme() {
        return false;
    }

    /**
     * Reports each active child bin whose sub type and name another active child of this bin also has,
     * then reviews the children in turn.
     */
    public void reviewDuplicateChildren(MessageCollector inOutMessageCollector) {
        Set<String> seen = new HashSet<String>();
        for (AbstractBin child : findOwnedBins(null)) {
            if (!seen.add(child.getAbnSubType() + ":" + child.getAbnName())) {
                inOutMessageCollector.appendMessage(BizViolation.create(SpatialPropertyKeys.DUPLICATE_CHILD_BIN, null,
                                                                        getAbnName(), child.getAbnName()));
            }
            child.reviewDuplicateChildren(inOutMessageCollector);
        }
    }

    private static final Logger LOGGER = Logger.getLogger(AbstractBin.class);
}
