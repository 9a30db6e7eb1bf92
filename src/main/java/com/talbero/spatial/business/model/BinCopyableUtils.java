package com.talbero.spatial.business.model;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.persistence.HiberCache;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.persistence.IObsoleteable;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.ObsoletableFilterFactory;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizFailure;
import com.talbero.spatial.BinField;
import com.talbero.spatial.SpatialPropertyKeys;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.operation.valid.IsValidOp;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.MultiKeyMap;
import org.apache.log4j.Logger;
import org.hibernate.EntityMode;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.type.ComponentType;
import org.hibernate.type.Type;

/**
 * Static utility methods useful for IBinCopyable instances.
 *
 */
public class BinCopyableUtils
{

	/**
	 * Only static members; no instances are made.
	 */
	private BinCopyableUtils()
	{
	}

	/**
	 * Capture the state of all fields from inObj to FieldsChanges cache.
	 *
	 * @param inObj - IBinCopyable that we will capture the field values for from a hibernate cache
	 * @param inClass - class metadata to extract metafieldids from 
	 * @param inOutFieldChanges - fieldChanges to apply the from object state changes to
	 */
	public static void captureStateToFieldChanges(final IBinCopyable inObj, final Class inClass, final FieldChanges inOutFieldChanges)
	{
		MetafieldIdList fieldsToProcess = getObjMetafields(inClass);
		for (MetafieldId field : fieldsToProcess)
		{
			Type fieldType = HiberCache.getFieldType(field.getFieldId());
			if (!fieldType.isComponentType() &&!fieldType.isEntityType())
			{
				// only component and entity fields are skipped
				Object referenceObj = ((HibernatingEntity) inObj).getField(field);
				inOutFieldChanges.setFieldChange(field, referenceObj);
			}
		}
	}

	/**
	 * Locates first instance of an IBinCopyable in the database that bears
	 * enough resemblance to the template object passed.
	 *
	 * @param inTopBinGkey - what is the top bin level we will query from?
	 * @param inTopBinLevel - what is the level of inTopBin
	 * @param inTemplateBinCopyable - resembleance template for what we are looking for
	 * @return - first occurance of an IBinCopyable that approximates the template object, or null if none are found
	 */
	public static IBinCopyable findBinCopyable(final Serializable inTopBinGkey,
	                                           final long inTopBinLevel,
	                                           final IBinCopyable inTemplateBinCopyable)
	{
		IBinCopyable result = null;

		String mappingEntityName = ((HibernatingEntity)inTemplateBinCopyable).getEntityName();

		/*
		 * Check to see if we have cached information about how to map the inTemplateBinCopyable
		 * to an instance of an IBinCopyable in the database.
		 */
		CachedFKMapping fkMapping;
		// MultiKeyMap is not synchronized, so every read and write takes this lock; the lock is
		// released before the query runs, so two threads may both miss and both call
		// cacheFKMapping, which then overwrites rather than duplicates.
		synchronized (CACHED_FK_MAPPINGS)
		{
			// The cache key is the template's entity name plus the template's primary key; neither
			// inTopBinGkey nor inTopBinLevel is part of it, so a hit returns whatever mapping was
			// stored for that template.
			fkMapping = (CachedFKMapping)CACHED_FK_MAPPINGS.get(mappingEntityName, ((HibernatingEntity)inTemplateBinCopyable).getPrimaryKey());
		}

		if (null != fkMapping)
		{
			/*
			 * Found a cached mapping, we then just need to query the database for the IBinCopyable object that has
			 * the same primary key as the fk mapping we found.
			 */
			Serializable toObjGkey = fkMapping.getFkMappedGkey();

			// The cached path matches on primary key alone, without the active-only filter or the
			// top bin predicate that the uncached query applies.
			DomainQuery toObjDq = QueryUtils.createDomainQuery(mappingEntityName).addDqPredicate(PredicateFactory.pkEq(toObjGkey));

			// Pass it on the query for the mapped object.
			result = (IBinCopyable)Roastery.getHibernateApi().getUniqueEntityByDomainQuery(toObjDq);
		}
		else
		{
			/*
			 * Did not find a cached mapping, we will have to build a query that matches the keys
			 * in the template object, and return the object (if it exists) and cache
			 * that fact for later use.
			 */
			DomainQuery toObjDq = getBinCopyableDomainQuery(inTopBinGkey, inTopBinLevel, inTemplateBinCopyable);

			if (null != toObjDq)
			{
				long beforeTime = System.currentTimeMillis();
				// Pass it on the query for the mapped object.
				List results = Roastery.getHibernateApi().findEntitiesByDomainQuery(toObjDq);
				long duration = System.currentTimeMillis() - beforeTime;

				Long prevDuration = CACHED_QUERY_TIMES.get(mappingEntityName);
				// The time is logged and recorded when none exists yet, when this run is slower
				// than the stored one, or when it exceeded 100 ms; a 150 ms run therefore replaces
				// a stored 400 ms.
				if (null == prevDuration || duration > prevDuration || duration > 100)
				{
					CACHED_QUERY_TIMES.put(mappingEntityName, duration);
					LOGGER.debug("findBinCopyable: mappingEntityName = " + mappingEntityName + " duration = " + duration);
					LOGGER.debug("findBinCopyable: hql = " + toObjDq.toString());
				}

				if (results.size() > 1)
				{
					LOGGER.warn("findBinCopyable: Found multiple objects matching template. " + inTemplateBinCopyable.toString());
				}

				// When several rows match, the first is used and cached, so later calls with the
				// same template return that same key without querying again.
				if (!results.isEmpty())
				{
					/*
					 * Only care about the first result, but we found a mapping between the template object
					 * and the resulting object, so we put it in the cache for future use.
					 */
					result =  (IBinCopyable)results.get(0);

					cacheFKMapping(mappingEntityName,
							((HibernatingEntity)inTemplateBinCopyable).getPrimaryKey(),
							((HibernatingEntity)result).getPrimaryKey());
				}
			}
		}

		return result;
	}

	/**
	 * Returns the primary key of the first instance of an IBinCopyable that is already in the database that bears
	 * enough resemblance to the template object passed.  Allows using the cached primary key value.
	 *
	 * @param inTopBinGkey - what is the top bin level we will query from?
	 * @param inTemplateBinCopyable - resembleance template for what we are looking for
	 * @param inTopBinLevel - bin level for top bin
	 * @return - first occurance of an IBinCopyable that approximates the template object, or null if none are found
	 */
	public static Serializable findBinCopyablePrimaryKey(final Serializable inTopBinGkey,
									                     final IBinCopyable inTemplateBinCopyable,
									                     final long inTopBinLevel)
	{
		return findBinCopyablePrimaryKey(inTopBinGkey, inTemplateBinCopyable, inTopBinLevel, true);
	}

	/**
	 * Returns the primary key of the first instance of an IBinCopyable that is already in the database that bears
	 * enough resemblance to the template object passed.
	 *
	 * @param inTopBinGkey - what is the top bin level we will query from?
	 * @param inTemplateBinCopyable - resembleance template for what we are looking for
	 * @param inTopBinLevel - bin level for top bin
	 * @param inUseCachedPkey - whether search/query can return the cached Primary Key or must run query
	 * @return - first occurance of an IBinCopyable that approximates the template object, or null if none are found
	 */
	public static Serializable findBinCopyablePrimaryKey(final Serializable inTopBinGkey,
									                     final IBinCopyable inTemplateBinCopyable,
									                     final long inTopBinLevel,
									                     final boolean inUseCachedPkey)
	{
		Serializable result = null;

		String mappingEntityName = ((HibernatingEntity)inTemplateBinCopyable).getEntityName();

		/*
		 * Check to see if we have cached information about how to map the inTemplateBinCopyable
		 * to an instance of an IBinCopyable in the database.
		 */
		CachedFKMapping fkMapping;
		synchronized (CACHED_FK_MAPPINGS)
		{
			fkMapping = (CachedFKMapping)CACHED_FK_MAPPINGS.get(mappingEntityName, ((HibernatingEntity)inTemplateBinCopyable).getPrimaryKey());
		}

		if (null != fkMapping)
		{
			/*
			 * Found a cached mapping, we then just need to query the database for the IBinCopyable object that has
			 * the same primary key as the fk mapping we found.
			 */
			Serializable toObjGkey = fkMapping.getFkMappedGkey();

			// When true, the cached key is returned without touching the database.
			if (inUseCachedPkey)
			{
				result = toObjGkey;
			}
			else
			{
				DomainQuery toObjDq = QueryUtils.createDomainQuery(mappingEntityName).addDqPredicate(PredicateFactory.pkEq(toObjGkey));

				Serializable[] results = Roastery.getHibernateApi().findPrimaryKeysByDomainQuery(toObjDq);
				// There should only be one result since the primary key is unique.
				if (null != results && results.length >= 1)
				{
					result = results[0];
				}
			}
		}
		else
		{
			/*
			 * Did not find a cached mapping, we will have to build a query that matches the keys
			 * in the template object, and return the object (if it exists) and cache
			 * that fact for later use.
			 */
			DomainQuery toObjDq = getBinCopyableDomainQuery(inTopBinGkey, inTopBinLevel, inTemplateBinCopyable);

			if (null != toObjDq)
			{
				Serializable[] results = Roastery.getHibernateApi().findPrimaryKeysByDomainQuery(toObjDq);

				if (results.length > 1)
				{
					LOGGER.warn("findBinCopyablePrimaryKey: Found multiple keys matching template. " + inTemplateBinCopyable.toString());
				}

				if (results.length > 0)
				{
					/*
					 * Only care about the first result, but we found a mapping between the template object
					 * and the resulting object, so we put it in the cache for future use.
					 */
					result =  results[0];

					cacheFKMapping(mappingEntityName,
							((HibernatingEntity)inTemplateBinCopyable).getPrimaryKey(),
							result);
				}
			}
		}

		return result;
	}

	/**
	 * Copy all primitive and composite fields of inClass from inObjToCopyFrom
	 * to inObjToCopyTo.  Foreign key relationships are mapped to the object
	 * of the same class that is sharing the top bin object passed in (via inToTopBinGkey).
	 * In other words, the IBinCopyable that is related to
	 * inObjToCopyFrom is found by looking for an object (of the same class)
	 * that shares the inToTopBinGkey object and matches the related object's
	 * keys, and the mapped object identifier is stored into the destination (copy)
	 * object.
	 *
	 * @param inClass - class metadata to extract metafieldids from
	 * @param inObjToCopyFrom - hibernate entity to copy fields from
	 * @param inToTopBinGkey - to map top bin info for FK copy
	 * @param inObjToCopyTo - hibernate entity to copy fields to
	 * @param inTopBinLevel - bin level for top bin
	 */
	public static void shallowCopy(final Class inClass,
								   final IBinCopyable inObjToCopyFrom,
								   final Serializable inToTopBinGkey,
								   final IBinCopyable inObjToCopyTo,
								   final long inTopBinLevel)
	{
		MetafieldIdList fieldsToProcess = getObjMetafields(inClass);
		for (MetafieldId field : fieldsToProcess)
		{
			Type fieldType = HiberCache.getFieldType(field.getFieldId());
			// Components are copied into a fresh instance, so the copy never shares a component
			// object with the source.
			if (fieldType.isComponentType())
			{
		  		//copy all embedded values inclusive FK references
				ComponentType compType = (ComponentType) fieldType;
				Object fromComponent = ((HibernatingEntity) inObjToCopyFrom).getField(field);
				if (null == fromComponent)
				{
					((HibernatingEntity) inObjToCopyTo).setFieldValue(field, null);
					continue;
				}
				Object[] fromPropValues = compType.getPropertyValues(fromComponent, EntityMode.POJO);
				Object toComponent;

		        try
		        {
		            Class objClass = fromComponent.getClass();
		            Class[] partypes = new Class[0];
		            // The component class needs a public no-argument constructor; any failure to
		            // build one surfaces as CANNOT_COPY_OBJECT.
		            Constructor ct = objClass.getConstructor(partypes);
		            toComponent = ct.newInstance();
		        }
		        catch (Exception e)
		        {
		            throw BizFailure.create(SpatialPropertyKeys.CANNOT_COPY_OBJECT, null, e);
		        }
		        // Read only to obtain an array of the right length; every slot is overwritten in
		        // the loop below.
		        Object[] toPropValues = compType.getPropertyValues(toComponent, EntityMode.POJO);

		        //copy the field values
		        for (int i = 0; i < fromPropValues.length; i++)
		        {
		        	Object fromPropValue = fromPropValues[i];

		        	// A bin copyable inside a component is replaced by its counterpart under
		        	// inToTopBinGkey, or by null when there is none.
		        	if (fromPropValue instanceof IBinCopyable)
		        	{
			        	IBinCopyable relatedObj = findBinCopyable(inToTopBinGkey,
			        			inTopBinLevel,
			        			(IBinCopyable) fromPropValue);

		        		toPropValues[i] = (relatedObj != null) ? (HibernatingEntity)relatedObj : null;
		        	}
		        	else
		        	{
				        toPropValues[i] = fromPropValue;
		        	}
		        }

		        //set the values
		        compType.setPropertyValues(toComponent, toPropValues, EntityMode.POJO);
		        ((HibernatingEntity) inObjToCopyTo).setFieldValue(field, toComponent);
			}
			else if (!fieldType.isEntityType())
			{
				Object referenceObj = ((HibernatingEntity) inObjToCopyFrom).getField(field);
				((HibernatingEntity) inObjToCopyTo).setFieldValue(field, referenceObj);
			}
			else
			{
				// Entity references are not copied as objects: an IBinCopyable is mapped to its
				// counterpart's key, null stays null, and other entity types leave the destination
				// field untouched.
				Object referenceObj = ((HibernatingEntity) inObjToCopyFrom).getField(field);

				if (null == referenceObj)
				{
					((HibernatingEntity) inObjToCopyTo).setFieldValue(field, null);
				}
				else if (referenceObj instanceof IBinCopyable)
				{
					// Is a binCopyable child, so we must try to match based on keys...
					Serializable gkey = findBinCopyablePrimaryKey(inToTopBinGkey, (IBinCopyable)referenceObj, inTopBinLevel);

					((HibernatingEntity) inObjToCopyTo).setFieldValue(field, gkey);
				}
			}
		}
	}

	/**
	 * Compares 2 entities inRefObject and inOtherObject based on the fields specified on
	 * the entity class inClass.  If any fields do to match, the method returns false.  For
	 * BinCopyable objects, it just compares the key values based on the inOtherTopBinGkey param.
	 * @param inClass - class metadata to extract metafieldids from
	 * @param inRefObject - reference object/template object
	 * @param inOtherTopBinGkey - the top bin of the object we are trying to match the reference object to
	 * @param inTopBinLevel - bin level for top bin
	 * @param inOtherObject - the other object we compare the inRefObject to
	 * @return - true if all the specified fields on the object match field by field, false otherwise
	 */
	public static boolean binCopyableFieldsMatch(final Class inClass,
			                                       final IBinCopyable inRefObject,
			                                       final Serializable inOtherTopBinGkey,
			                                       final long inTopBinLevel,
			                                       final IBinCopyable inOtherObject)
	{
		boolean result = true;
		MetafieldIdList fieldsToCompare = getObjMetafields(inClass);

		for (MetafieldId field : fieldsToCompare)
		{
			Type fieldType = HiberCache.getFieldType(field.getFieldId());

			Object referenceObj = ((HibernatingEntity) inRefObject).getField(field);
		    Object otherObj = ((HibernatingEntity) inOtherObject).getFieldValue(field);

		    // Both values null counts as a match; exactly one null is a mismatch, whatever the
		    // field type.
		    if (null != referenceObj || null != otherObj)
		    {
		    	if (null != referenceObj && null != otherObj)
		    	{
		    		if (fieldType.isComponentType())
		    		{
			    		//compare all embedded values inclusive FK references
			    		ComponentType compType = (ComponentType) fieldType;
			    		Object fromComponent = ((HibernatingEntity) inRefObject).getField(field);
			    		Object[] fromPropValues = compType.getPropertyValues(fromComponent, EntityMode.POJO);
			    		Object toComponent = ((HibernatingEntity) inOtherObject).getField(field);
			    		Object[] toPropValues = compType.getPropertyValues(toComponent, EntityMode.POJO);

			    		for (int i = 0; i < fromPropValues.length; i++)
			            {
			            	Object refPropValue = fromPropValues[i];
			            	Object otherPropValue = toPropValues[i];

			            	if (null != refPropValue || null != otherPropValue)
			            	{
				            	if (null != refPropValue && null != otherPropValue)
				            	{
					            	if (refPropValue instanceof IBinCopyable)
					            	{
					            		Serializable expectedOtherPropGkey = findBinCopyablePrimaryKey(inOtherTopBinGkey, (IBinCopyable)refPropValue, inTopBinLevel);
					            		// A nested IBinCopyable matches only if its counterpart
					            		// under inOtherTopBinGkey is exactly the object referenced
					            		// by the other component; no counterpart means no match.
					            		result = null != expectedOtherPropGkey && expectedOtherPropGkey.equals(((HibernatingEntity)otherPropValue).getPrimaryKey());
					            	}
					            	else if (refPropValue instanceof Geometry)
					            	{
					            		// The cast selects the JTS equals(Geometry) overload, so a
					            		// geometry inside a component is compared topologically,
					            		// not with Object.equals.
					            		result = ((Geometry)refPropValue).equals((Geometry)otherPropValue);
					            	}
					            	else
					            	{
							        	result = refPropValue.equals(otherPropValue);
					            	}
				            	}
				            	else
				            	{
				            		result = false;
				            	}
			            	}

			            	if (!result)
			            	{
			            		break;
			            	}
			            }
		    		}
		    		else if (referenceObj instanceof IBinCopyable)
	                {
			        	Serializable expectedOtherObjGkey = findBinCopyablePrimaryKey(inOtherTopBinGkey, (IBinCopyable)referenceObj, inTopBinLevel);
	                    // The other object's value for an entity field is read as its key and cast
	                    // to Long; a key of any other type throws ClassCastException.
	                    Serializable otherObjGkey = (Long) ((HibernatingEntity) inOtherObject).getFieldValue(field);

	                    result = null != otherObjGkey && otherObjGkey.equals(expectedOtherObjGkey);
	                }
	                else if (!fieldType.isEntityType())
	                {
	                    if (referenceObj instanceof Geometry) {
	                        IsValidOp validReferenceObj = new IsValidOp((Geometry) referenceObj);
	                        Geometry referenceObjGeometry = (Geometry) referenceObj;
	                        if (!validReferenceObj.isValid()) {
	                            LOGGER.warn(String.format("Invalid reference geometry detected - attempt correction via buffering [%s]",
	                                ((HibernatingEntity) inRefObject).getHumanReadableKey()));
	                            // buffer(0) rebuilds the shape so that the topological comparison
	                            // below runs on a valid geometry; only the log records that a
	                            // repair took place.
	                            referenceObjGeometry = ((Geometry) referenceObj).buffer(0);
	                        }
	                        IsValidOp validOtherObj = new IsValidOp((Geometry) otherObj);
	                        Geometry otherObjGeometry = (Geometry) otherObj;
	                        if (!validOtherObj.isValid()) {
	                            LOGGER.warn(String.format("Invalid other geometry detected - attempt correction via buffering [%s]",
	                                ((HibernatingEntity) inOtherObject).getHumanReadableKey()));
	                            otherObjGeometry = ((Geometry) otherObj).buffer(0);
	                        }

	                        // Both variables are declared Geometry, so the JTS equals(Geometry)
	                        // overload runs, which compares topologically rather than vertex by
	                        // vertex.
	                        result = referenceObjGeometry.equals(otherObjGeometry);
	                    } else {
	                        result = referenceObj.equals(otherObj);
	                    }
	                }
		    		// Other entity types are not compared.

		    	}
		    	else
		    	{
		    		result = false;
		    	}
		    }

		    if (!result)
		    {
		    	// Fails on just a single field - no need to keep checking the rest.
		    	break;
		    }
		}

		return result;
	}

	/**
	 * Clears the cached foreign key mappings and the recorded query times.
	 */
	public static void clearFKCache()
	{
		// The query times map is synchronized on its own, so it is cleared outside the FK mapping
		// lock.
		CACHED_QUERY_TIMES.clear();

		synchronized (CACHED_FK_MAPPINGS)
		{
			CACHED_FK_MAPPINGS.clear();
		}
	}

	//****************
	// Private Methods
	//****************
	/**
	 * Get metafields from passed entity class.
	 * @param inClass entity
	 * @return metafields
	 */
	private static MetafieldIdList getObjMetafields(final Class inClass)
	{
	    // The field list comes from the metadata of inClass, not from the runtime class of the
	    // objects passed.
	    ClassMetadata meta = HiberCache.getClassMetadata(inClass);
	    String[] properties = meta.getPropertyNames();

	    MetafieldIdList fieldsToExtract = new MetafieldIdList(properties.length);

	    for (String id : properties)
	    {
	        Type fieldType = HiberCache.getFieldType(id);
	        // Audit fields, collections and properties with no known type are excluded, so creator
	        // and changed stamps are never copied, captured or compared.
	        if (!BIN_AUDIT_FIELDS.contains(id) && fieldType != null && !fieldType.isCollectionType())
	        {
	            fieldsToExtract.add(MetafieldIdFactory.valueOf(id));
	        }
	    }
	    return fieldsToExtract;
	}

	/**
	 * This will formulate the correct domainQuery that will query for many or one IBinCopyable
	 * that matches the inTopBinGkey and any key fields.  The idea here is that you can call
	 * DomainApi.getEntityByDomainQuery(returnValue) or
	 * HibernateApi.findEntitiesByDomainQuery(returnValue) depending on whether or not
	 * you expect only one, or multiple IBinCopyable instances (respectively) would match
	 * this domain query.
	 *
	 * @param inTopBinGkey
	 * @param inTopBinLevel
	 * @param inTemplateBinCopyable
	 * @return the domain query, or null if inTemplateBinCopyable is null
	 */
	private static DomainQuery getBinCopyableDomainQuery(final Serializable inTopBinGkey,
				                                         final long inTopBinLevel,
				                                         final IBinCopyable inTemplateBinCopyable)
	{
		DomainQuery result = null;

		// A null template yields a null query, and both callers then return null.
		if (null != inTemplateBinCopyable)
		{
			/*
			 * You can specify an IBinCopyable's parent (top bin field) and then the key fields to match
			 * inside the IBinCopyable.  All matches must be attached to the given top bin gkey
			 * and meet the criteria of the template's key fields.
			 */
			MetafieldId topBinField = inTemplateBinCopyable.getTopBinField(inTopBinLevel);
			DomainQuery toObjDq = QueryUtils.createDomainQuery(((HibernatingEntity)inTemplateBinCopyable).getEntityName());

			// Obsolete rows are never matched by the template query.
			toObjDq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());

			// Without a top bin field the query matches the template's own primary key, so the
			// object found is the template itself, provided it is still active.
			if (null == topBinField)
			{
				// We don't have a parent field, so we will need to use the entity primary key to identify
				// the item we will find.
				MetafieldId pkField = ((HibernatingEntity)inTemplateBinCopyable).getPrimaryKeyMetaFieldId();
				Serializable pk = ((HibernatingEntity)inTemplateBinCopyable).getPrimaryKey();

				toObjDq.addDqPredicate(PredicateFactory.eq(pkField, pk));
			}
			else
			{
				// Specify that we should only match elements under the parent top bin gkey
				toObjDq.addDqPredicate(PredicateFactory.eq(topBinField, inTopBinGkey));

				List<MetafieldId> keys = inTemplateBinCopyable.getKeyFields();

				for (MetafieldId key : keys)
				{
					// We have to skip any key elements that name the bin already identified by the top bin field.
					boolean keyIsRedundant = false;

					// A bin name key adds nothing once the query already pins that bin's gkey, and
					// it could be stored under a different name value, so it is dropped.
					if (key.equals(BinField.ABN_NAME) && topBinField.equals(BinField.ABN_GKEY))
					{
						// The bin name key is already covered by the top bin gkey.
						keyIsRedundant = true;
					}
					else
					{
						MetafieldId keyWoRightMostNode = key.getMfidExcludeRightMostNode();
						MetafieldId topWoRightMostNode = topBinField.getMfidExcludeRightMostNode();

						// The same rule applies at any depth: a key ending in ABN_NAME and a top
						// bin field ending in ABN_GKEY under an equal path prefix are treated as
						// naming the same bin.
						if (null != keyWoRightMostNode && null != topWoRightMostNode && keyWoRightMostNode.equals(topWoRightMostNode))
						{
							// Key and top bin field share the same path; if the key is the name of the bin
							// whose gkey is the top bin field, it is redundant.
							MetafieldId keyRightMostNode = key.getMfidRightMostNode();
							MetafieldId topRightMostNode = topBinField.getMfidRightMostNode();

							if (keyRightMostNode.equals(BinField.ABN_NAME) && topRightMostNode.equals(BinField.ABN_GKEY))
							{
								keyIsRedundant = true;
							}
						}
					}

					if (!keyIsRedundant)
					{
						// Any field whose class name contains "Geometry" is matched with geoEquals
						// instead of plain equality.
						if (HiberCache.getFieldClass(key.getFieldId()).getName().contains("Geometry"))
						{
						    toObjDq.addDqPredicate(PredicateFactory.geoEquals(key, ((HibernatingEntity) inTemplateBinCopyable).getFieldValue(key)));
						}

						else
						{

							toObjDq.addDqPredicate(PredicateFactory.eq(key, ((HibernatingEntity)inTemplateBinCopyable).getFieldValue(key)));

						}

					}
				}
			}

			result = toObjDq;
		}

		return result;
	}


	/**
	 * Caches the mapping of the primary key of the refObjGkey to the primary key of
	 * the other object passed in.
	 *
	 * @param inMappedEntityName - identifier for what type of entity we are attempting to map
	 * @param inRefObjGkey - PK of the template object being mapped
	 * @param inOtherObjGkey - PK of some other object that maps to the template object
	 */
	private static void cacheFKMapping(final String inMappedEntityName,
					                   final Serializable inRefObjGkey,
					                   final Serializable inOtherObjGkey)
	{
		/*
		 * Lets cache the information, put it in a cached FK mapping
		 */
		synchronized (CACHED_FK_MAPPINGS)
		{
			// Check to see if we already are caching this fact.
			CachedFKMapping currentMapping = (CachedFKMapping)CACHED_FK_MAPPINGS.get(inMappedEntityName, inRefObjGkey);

			// A repeated template key keeps its original creation time while its target key is
			// replaced.
			if (null != currentMapping)
			{
				// Already have one cached, just change the FK.
				currentMapping.setFkMappedGkey(inOtherObjGkey);
			}
			else
			{
				// Something new, we will have to add it.
				currentMapping = new CachedFKMapping(inMappedEntityName, inRefObjGkey, inOtherObjGkey);

				CACHED_FK_MAPPINGS.put(inMappedEntityName, inRefObjGkey, currentMapping);
			}

			// Limit the number of cached mappings by evicting the oldest one.
			if (CACHED_FK_MAPPINGS.size() > MAX_CACHED_FK_MAPPINGS)
			{
				// Go through them all and find the oldest one.
				CachedFKMapping oldestFKMapping = null;

				for (Object valueObj : CACHED_FK_MAPPINGS.values())
				{
					CachedFKMapping cachedFKMapping = (CachedFKMapping)valueObj;

					// Only the creation time is stored and no lookup refreshes it, so this evicts
					// the earliest-created mapping, not the least recently used one.
					if (null == oldestFKMapping || cachedFKMapping.getLastRef().before(oldestFKMapping.getLastRef()))
					{
						oldestFKMapping = cachedFKMapping;
					}
				}

				if (null != oldestFKMapping)
				{
					// We found one, purge it.
					CACHED_FK_MAPPINGS.remove(oldestFKMapping.getMappedEntityName(), oldestFKMapping.getTemplateGkey());
				}
			}
		}
	}

	/**
	 * Returns true if the lifecycle state is active, taking a pending change of the given field into account.
	 * @param inObsoleteable
	 * @param inChanges
	 * @param inMetafieldId
	 * @return true if the new or current lifecycle state is active
	 */
	public static boolean isLifeCycleStateActive(IObsoleteable inObsoleteable, FieldChanges inChanges, MetafieldId inMetafieldId) {
		// A pending change wins over the stored state, even when its new value is null, which
		// counts as not active.
		if(inChanges.hasFieldChange(inMetafieldId)) {
			return LifeCycleStateEnum.ACTIVE.equals(inChanges.getFieldChange(inMetafieldId).getNewValue());
		} else {
			return LifeCycleStateEnum.ACTIVE == inObsoleteable.getLifeCycleState();
		}
	}

	//########################
	// Inner class definitions
	//########################

	/**
	 * Represents a mapping from the reference object's class, gkey, to the gkey of an object that
	 * is found based on normalized searching.
	 *
	 */
	private static class CachedFKMapping
	{
		//********
		// Methods
		//********

		CachedFKMapping(final String inMappedEntityName, final Serializable inTemplateGkey, final Serializable inFKGkey)
		{
			_mappedEntityName = inMappedEntityName;
			_templateGkey = inTemplateGkey;
			_fkMappedGkey = inFKGkey;
		}

		public Date getLastRef()
		{
			// Returns a copy, so callers cannot shift this mapping's place in the eviction order.
			return (new Date(_lastRef.getTime()));
		}

		public Serializable getFkMappedGkey()
		{
			return(_fkMappedGkey);
		}

		public void setFkMappedGkey(final Serializable inFkMappedGkey)
		{
			_fkMappedGkey = inFkMappedGkey;
		}

		public Serializable getTemplateGkey()
		{
			return (_templateGkey);
		}

		public String getMappedEntityName()
		{
			return (_mappedEntityName);
		}

		//***************
		// Attribute data
		//***************

		/*
		 * What type of entity we are trying to map, and this is also part of our primary key.
		 */
		private String _mappedEntityName;

		/*
		 * This is the resulting FK mapped gkey that is the most normalized version of the object
		 * that we are trying to map.
		 */
		private Serializable _fkMappedGkey;

		/*
		 * The gkey of the IBinCopyable template object that we are trying to map to an object
		 * that is in the Database.  This is part of our primary key for the cache.
		 */
		private Serializable _templateGkey;

		/*
		 * Timestamp of when this mapping was created.
		 */
		private Date _lastRef = new Date();
	}

	//***************
	// Attribute data
	//***************

	/*
	 * Will hold onto some cached FK mappings at a given time.
	 */
	private static final MultiKeyMap CACHED_FK_MAPPINGS = new MultiKeyMap();

	/*
	 * Longest observed query duration per entity name, used to spot slow queries.
	 */
	private static final Map<String, Long> CACHED_QUERY_TIMES = Collections.synchronizedMap(new HashMap<String, Long>());

	/*
	 * We will use this logger for tracking warnings and info messages
	 */
	private static final Logger LOGGER = Logger.getLogger(BinCopyableUtils.class);

	/*
	 * Maximum number of cached FK mappings before the oldest one is evicted.
	 */
	private static int MAX_CACHED_FK_MAPPINGS = 32;
	
	/**
	 * Filled once in the static block below and read only through contains, by field id string.
	 */
	private static final List<String> BIN_AUDIT_FIELDS = new ArrayList<String>();
	static 
	{
		BIN_AUDIT_FIELDS.add(BinField.ABN_CHANGED.getFieldId());
		BIN_AUDIT_FIELDS.add(BinField.ABN_CHANGER.getFieldId());
		BIN_AUDIT_FIELDS.add(BinField.ABN_CREATED.getFieldId());
		BIN_AUDIT_FIELDS.add(BinField.ABN_CREATOR.getFieldId());
	}
}
