/*
 * Persists the per-vertex records of a bin's geometry: one entity per coordinate, numbered by
 * sequence from 1, tagged with the geometry type and owning bin, and saved as soon as it is built.
 * Lookups run domain queries on the owner bin's gkey, optionally narrowed by geometry type and
 * limited to active rows. findOrCreateCoordinateDetails creates a fresh set only when such a query
 * comes back empty. Before insert, a missing geometry type is filled from the owner bin, and the
 * copy hooks expose natural key fields, the entity's own key and a compound path to its top bin.
 */
package com.talbero.spatial.business.model;

import com.talbero.extension.model.persistence.IDataModelNotExtensible;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.IObsoleteable;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.ObsoletableFilterFactory;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.spatial.BinField;
import com.talbero.spatial.business.api.BinCompoundField;
import com.talbero.spatial.business.api.IBinOwnedEntitiesFilter;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BinCoordinateDetail extends BinCoordinateDetailHbr implements
		IBinCopyable, IObsoleteable, IDataModelNotExtensible {

	/**
	 * New details start ACTIVE, which is what the show-active filter in the lookups selects, so a
	 * freshly created detail is found by them.
	 */
	public BinCoordinateDetail() {
		setLifeCycleState(LifeCycleStateEnum.ACTIVE);
	}

	public void setLifeCycleState(LifeCycleStateEnum inLifeCycleState) {
		setBcdLifeCycleState(inLifeCycleState);
	}

	@Override
	public LifeCycleStateEnum getLifeCycleState() {
		return getBcdLifeCycleState();
	}

	/**
	 * Builds and saves one detail per coordinate, all sharing the geometry's type and owner bin
	 * and each with a null id; only the number of coordinates is used, not their values.
	 */
	@NotNull
	public static List<BinCoordinateDetail> createCoordinateDetails(
			@NotNull Geometry inGeometry, @NotNull AbstractBin inOwnerBin) {

		List<BinCoordinateDetail> newCoordinates = new ArrayList();

		Coordinate[] theCoordinates = inGeometry.getCoordinates();
		final String geometryType = inGeometry.getGeometryType();
		// Runs from 1 to the coordinate count inclusive, so a geometry with 5 coordinates yields
		// sequences 1 through 5 in list order, and one with no coordinates yields an empty list.
		for (int i = 1; i <= theCoordinates.length; i++) {
			// Sequence numbers start at 1
			BinCoordinateDetail coordinateDetail = createCoordinateDetail(i, null, inOwnerBin, geometryType);
			newCoordinates.add(coordinateDetail);
		}
		return newCoordinates;
	}

	@NotNull
	public static BinCoordinateDetail createCoordinateDetail(int inSequence, @Nullable String inID,
															 @NotNull AbstractBin inOwnerBin, @NotNull final String inGeometryType) {
		BinCoordinateDetail coordinateDetail = new BinCoordinateDetail();
		coordinateDetail.setBcdOwnerBin(inOwnerBin);
		coordinateDetail.setBcdId(inID);
		coordinateDetail.setBcdSequence(inSequence);
		coordinateDetail.setBcdGeometryType(inGeometryType);
		// Saved at once, so each call persists a new row; calling it again for the same bin, type
		// and sequence adds another row rather than reusing one.
		HibernateApi.getInstance().save(coordinateDetail);
		return coordinateDetail;
	}

	/**
	 * The lookup filters by the geometry's type and active state, so obsolete details or those of
	 * another type do not count as existing; a non-empty result is returned as found, and a null
	 * result is passed back unchanged.
	 */
	public static List<BinCoordinateDetail> findOrCreateCoordinateDetails(Geometry inGeometry,
                                                                          AbstractBin inOwnerBin) {
		List<BinCoordinateDetail> coordinateDetailList = findCoordinateDetailForBin(inGeometry, inOwnerBin);
		if (coordinateDetailList != null && coordinateDetailList.isEmpty()) {
			coordinateDetailList = createCoordinateDetails(inGeometry, inOwnerBin);
		}
		return coordinateDetailList;
	}

	public static List<BinCoordinateDetail> findCoordinateDetailsForBin(@NotNull AbstractBin inOwnerBin) {
		return findCoordinateDetailsForBin(null, inOwnerBin, true);
	}

	public static List<BinCoordinateDetail> findCoordinateDetailForBin(@Nullable Geometry inGeometry, @NotNull AbstractBin inOwnerBin) {
		return findCoordinateDetailsForBin(inGeometry, inOwnerBin, true);
	}

	/**
	 * Always matches the owner bin's gkey and orders by ascending sequence; a null geometry drops
	 * the type predicate so details of every type come back, and passing false for the flag also
	 * returns obsolete rows.
	 */
	public static List<BinCoordinateDetail> findCoordinateDetailsForBin(@Nullable Geometry inGeometry,
																		@NotNull AbstractBin inOwnerBin,
																		boolean inIncludeActiveFilter) {

		DomainQuery coordQuery = QueryUtils.createDomainQuery("BinCoordinateDetail")
				.addDqPredicate(PredicateFactory.eq(BinField.BCD_OWNER_BIN, inOwnerBin.getAbnGkey()))
				.addDqOrdering(Ordering.asc(BinField.BCD_SEQUENCE));
		if (inGeometry != null) {
			coordQuery.addDqPredicate(PredicateFactory.eq(BinField.BCD_GEOMETRY_TYPE, inGeometry.getGeometryType()));
		}

		if (inIncludeActiveFilter) {
			coordQuery.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
		}
		return (List<BinCoordinateDetail>) Roastery.getHibernateApi().findEntitiesByDomainQuery(coordQuery);
	}

	/**
	 * Narrows to one owner bin, type and sequence among active rows and returns the first match,
	 * or null when none is found.
	 */
	@Nullable
	public static BinCoordinateDetail getBinCoordinateDetail(@NotNull String inGeometryType,
															 @NotNull AbstractBin inOwnerBin,
															 @NotNull Integer inSequence) {
		BinCoordinateDetail binCoordinateDetail = null;
		DomainQuery coordQuery = QueryUtils.createDomainQuery("BinCoordinateDetail")
				.addDqPredicate(PredicateFactory.eq(BinField.BCD_OWNER_BIN, inOwnerBin.getAbnGkey()))
				.addDqPredicate(PredicateFactory.eq(BinField.BCD_GEOMETRY_TYPE, inGeometryType))
				.addDqPredicate(PredicateFactory.eq(BinField.BCD_SEQUENCE, inSequence.intValue()));
		coordQuery.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
		List<BinCoordinateDetail> binCoordinateDetails = (List<BinCoordinateDetail>) Roastery.getHibernateApi().findEntitiesByDomainQuery(coordQuery);
		if (!binCoordinateDetails.isEmpty()) {
			binCoordinateDetail = binCoordinateDetails.get(0);
		}
		return binCoordinateDetail;
	}

	@Override
	public void preProcessInsert(FieldChanges inOutMoreChanges) {
		super.preProcessInsert(inOutMoreChanges);
		// Fills the geometry type only when it was not set at creation, recording it as a field
		// change too. Owner bins whose sub type ends in TPT or equals YCT take the centerline's
		// type and all others the polygon's; a sub type of XTPT, for example, reads the
		// centerline.
		if (getBcdGeometryType() == null) {
			AbstractBin abstractBin = getBcdOwnerBin();
			if (abstractBin.getAbnSubType().endsWith("TPT") || abstractBin.getAbnSubType().equals("YCT")) {
				setSelfAndFieldChange(BinField.BCD_GEOMETRY_TYPE, abstractBin.getAbnCenterline().getGeometryType(), inOutMoreChanges);
			} else {
				setSelfAndFieldChange(BinField.BCD_GEOMETRY_TYPE, abstractBin.getAbnPolygon().getGeometryType(), inOutMoreChanges);
			}
		}
	}

	@Override
	public void shallowCopy(Class inClass, Serializable inToTopBinGkey, long inTopBinLevel, IBinCopyable inObjToCopyTo) {
		// Use the util class to copy the attributes.
		BinCopyableUtils.shallowCopy(inClass, this, inToTopBinGkey, inObjToCopyTo, inTopBinLevel);
	}

	/**
	 * Natural key in this order: owner bin sub type, owner bin name, geometry type and sequence,
	 * so two details of one bin are told apart by type and sequence.
	 */
	@Override
	public List<MetafieldId> getKeyFields() {
		List<MetafieldId> naturalKeyFields = new ArrayList();
		naturalKeyFields.add(BinCompoundField.BCD_OWNER_BIN_SUB_TYPE);
		naturalKeyFields.add(BinCompoundField.BCD_OWNER_BIN_NAME);
		naturalKeyFields.add(BinField.BCD_GEOMETRY_TYPE);
		naturalKeyFields.add(BinField.BCD_SEQUENCE);
		return naturalKeyFields;
	}

	//Adds this coordinate detail's own key to the given list
	@Override
	public void addOwnedObjectKeysToListInCopyOrder(List<HibernatingObjRef> inOutKeysToCopy, IBinOwnedEntitiesFilter inOwnedEntitiesFilter) {
		inOutKeysToCopy.add(new HibernatingObjRef(BinCoordinateDetail.class, getBcdGkey()));
	}

	/**
	 * Takes the owner bin's path to its top bin at the given level and prefixes it with the owner
	 * bin field, giving a compound field reachable from this detail.
	 */
	@Nullable
	@Override
	public MetafieldId getTopBinField(long inTopBinLevel) {
		MetafieldId topBinGkeyField = getBcdOwnerBin().getTopBinField(inTopBinLevel);
		topBinGkeyField = MetafieldIdFactory.getCompoundMetafieldId(BinField.BCD_OWNER_BIN, topBinGkeyField);
		return topBinGkeyField;
	}

	@Override
	public boolean hasNamingScheme() {
		return false;
	}
	private static final Logger LOGGER = Logger.getLogger(BinCoordinateDetail.class);
}
