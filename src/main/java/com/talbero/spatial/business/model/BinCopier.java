package com.talbero.spatial.business.model;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.persistence.IObsoleteable;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.portal.query.Disjunction;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.ObsoletableFilterFactory;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.TransactionParms;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.framework.util.message.MessageCollectorUtils;
import com.talbero.spatial.BinField;
import com.talbero.spatial.SpatialPropertyKeys;
import com.talbero.spatial.business.api.IBinClassesMetaData;
import com.talbero.spatial.business.api.IBinOwnedEntitiesFilter;
import com.talbero.spatial.util.StatusAwareObservable;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class contains the implementation of two special operations
 * on the bin tree.  The first is copying a bin tree to a
 * new bin.  The second is merging a bin into
 * another bin.
 */
public class BinCopier extends StatusAwareObservable {
	/**
	 * Constructor.
	 */
	public BinCopier() {
		super();
	}

	public BinCopier(String inTag) {
		super(inTag);
	}

/**
	 * Copy a bin tree to a new bin.
	 * A new bin of the same class as the source bin is created under
	 * the source bin's parent, and each entity in the source bin is copied to it.
	 * Field values for the new top-level bin are given in inToBinFieldChanges.
	 * <p/>
	 * This function does not call itself recursively.  Instead,
	 * it works with a list of objects to copy, which are copied
	 * in batches.  If the copy throws an error, the messages are
	 * added to inMessageCollector and null is returned.
	 *
	 * @param inUserContext      Needed to create objects
	 * @param inFromBinGkey      primary key of the bin we wish to copy
	 * @param inToBinFieldChanges fields to assign to the top-level bin.  Can be null.
	 * @param inBinOwnedEntitiesFilter     filter flags
	 * @return primary key of the bin that is the result of the copy process.
	 *         Null if the copy threw an error.
	 */
	public Serializable createDeepBinCopy(final UserContext inUserContext,
										  final Serializable inFromBinGkey,
										  final FieldChanges inToBinFieldChanges,
										  IBinOwnedEntitiesFilter inBinOwnedEntitiesFilter,
										  MessageCollector inMessageCollector) {
		// The counters are reset on every run so progress notifications for this copy start from
		// zero, even when this copier has been used before.
		_currentTask = 0;
		_numberOfTasks = 0;

		BinCopierContext copierContext = new BinCopierContext(inFromBinGkey, true, this);
		// The foreign-key cache is cleared before the copy and again in the finally block, so
		// lookups from another run are never reused and none are left behind.
		BinCopyableUtils.clearFKCache();
		// This holder is needed because the anonymous callback can only capture final variables;
		// the new bin's key is written inside the transaction and read after it commits.
		final HibernatingObjRef toBinObjRef = new HibernatingObjRef();
		// Create the target bin
		try {
			copierContext.setStatus(BinCopierContext.CREATE_TARGET_BIN);
			PersistenceTemplate pt = new PersistenceTemplate(inUserContext);
			// The target bin is created and committed in its own transaction before any children
			// are copied, and every later batch loads it by key.
			MessageCollector msg = pt.invoke(new CarinaPersistenceCallback() {

				@Override
				protected void doInTransaction() {
					AbstractBin binToCopy = (AbstractBin)HibernateApi.getInstance().load(AbstractBin.class, inFromBinGkey);
					IBinClassesMetaData md = (IBinClassesMetaData)Roastery.getBean(IBinClassesMetaData.BEAN_ID);
					Class binClass = md.getClassForBin(binToCopy);
					toBinObjRef.setEntityClass(binClass);
					try {
						Object toObj = createObject(binClass);
						HibernateApi.getInstance().save(toObj);
						toBinObjRef.setObjGkey(((HibernatingEntity)toObj).getPrimaryKey());

						// Make sure the top bin's parent is set
						AbstractBin parentBin = binToCopy.getAbnParentBin();
						((AbstractBin)toObj).setParentBin(parentBin);
					} catch (Exception e) {
						// Any reflection or save failure becomes a BizFailure, so this transaction
						// rolls back and the outer catch records the error.
						throw BizFailure.create(SpatialPropertyKeys.CANNOT_COPY_OBJECT, null, e);
					}
				}
			});
			copierContext.setToBinGkey(toBinObjRef.getObjGkey());
			copierContext.appendMessages(msg, true);
			// Each batch of 100 objects runs in its own transaction and counts as one progress
			// task.
			final int batchSize = 100;
			doDeepBinMerge(copierContext, inToBinFieldChanges, inBinOwnedEntitiesFilter, batchSize);

			// Bin ancestors for new bin and its children
			copierContext.setStatus(BinCopierContext.GENERATE_BIN_ANCESTORS);
			msg = MessageCollectorFactory.createMessageCollector();
			AbstractBin.createBinAncestorsForAllDescendants(inUserContext, toBinObjRef.getObjGkey(), msg);
			copierContext.appendMessages(msg, true);

			// A mismatch is only logged here; setAllTasksComplete warns again and reports the
			// progress as full.
			if (_numberOfTasks != _currentTask) {
				LOGGER.debug(String.format("Processing has finished, but the current task does not match the total number of tasks: %d/%d"
						, _currentTask, _numberOfTasks));
			}

			MessageCollectorUtils.appendMessages(inMessageCollector, copierContext.getMessageCollector());
			// Add total number of tasks if the work has finished.
			setAllTasksComplete();

		} catch(BizFailure ex) {
			// logCopyError clears the key, which makes this method return null on any failure.
			logCopyError(inMessageCollector, copierContext, toBinObjRef, ex);
			inMessageCollector.appendMessage(ex);
		} catch(Exception ex) {
			logCopyError(inMessageCollector, copierContext, toBinObjRef, ex);
			// Exceptions that are not business failures are passed to the context as a BizFailure
			// built from their message, and are appended wrapped to the caller's collector.
			copierContext.failCopy(BizFailure.create(ex.getMessage()));
			inMessageCollector.appendMessage(BizFailure.wrap(ex));
		} finally {
			BinCopyableUtils.clearFKCache();
		}

		return toBinObjRef.getObjGkey();
	}

	private void logCopyError(MessageCollector inMessageCollector, BinCopierContext inCopierContext, HibernatingObjRef inToBinObjRef, Exception inEx) {
		LOGGER.error("Error in createDeepBinCopy()" + inEx.getMessage());
		inToBinObjRef.setObjGkey(null);
		MessageCollectorUtils.appendMessages(inMessageCollector, inCopierContext.getMessageCollector());
	}

	/**
	 * Merge the entities in a bin tree into another, existing bin tree.
	 * Entities in the target bin that have no counterpart in the source
	 * bin are deleted, each entity in the source bin is copied to the
	 * target bin where it is missing or differs, the bin ancestors of the
	 * target bin are regenerated and the target bin is reviewed for
	 * duplicate children.
	 * <p/>
	 * This function does not call itself recursively.  Instead,
	 * it works with a list of objects to copy, which are copied
	 * in batches.
	 *
	 * @param inUserContext      Needed to create objects
	 * @param inFromBinGkey      primary key of the bin we wish to copy
	 * @param inToBinGkey      primary key of the bin we wish to copy to
	 * @param inBinOwnedEntitiesFilter     filter flags
	 */
	@SuppressWarnings("unchecked")
	public void mergeBinIntoOtherBin(final UserContext inUserContext,
									 Serializable inFromBinGkey,
									 Serializable inToBinGkey,
									 IBinOwnedEntitiesFilter inBinOwnedEntitiesFilter,
									 MessageCollector inMessageCollector) {
		_currentTask = 0;
		final int batchSize = 100;
		// The target bin existed before the merge, so this flag is passed as false to the context.
		final boolean deleteTargetBinOnError = false;
		_numberOfTasks = 75; // An arbitrary large fixed number while we do some preprocessing work
		BinCopierContext copierContext = new BinCopierContext(inFromBinGkey, inToBinGkey, deleteTargetBinOnError);
		BinCopyableUtils.clearFKCache();
		try {
			// Collect the target bin's objects for the delete review.
			MessageCollector msg;
			final List<HibernatingObjRef> keysForObjectsToDoDeleteReview = new ArrayList<HibernatingObjRef>();
			{
				// Collect the top bin's field changes.
				final FieldChanges topBinChanges = new FieldChanges();
				copierContext.setStatus(BinCopierContext.COLLECT_OBJECTS_TO_DELETE);
				PersistenceTemplate pt = new PersistenceTemplate(inUserContext);
				msg = pt.invoke(new CarinaPersistenceCallback() {

					@Override
					protected void doInTransaction() {
						AbstractBin toBin = (AbstractBin)HibernateApi.getInstance().load(AbstractBin.class, inToBinGkey);
						toBin.addOwnedObjectKeysToListInDeleteOrder(keysForObjectsToDoDeleteReview, true);
						// The target's own name is kept as the top-bin change, so the name copied
						// from the source in doDeepBinMerge is overwritten with it again.
						topBinChanges.setFieldChange(BinField.ABN_NAME, toBin.getAbnName());
					}
				});
				copierContext.appendMessages(msg, true);
				// This replaces the placeholder count with the number of delete-review batches,
				// for example 250 keys / 100 = 2, plus 1 for the remainder = 3. doDeepBinMerge
				// then adds its copy batches to this total.
				_numberOfTasks = (keysForObjectsToDoDeleteReview.size() / batchSize);
				if ((keysForObjectsToDoDeleteReview.size() % batchSize) > 0) {
					_numberOfTasks++; // One more for leftover changes
				}
				copierContext.setStatus(BinCopierContext.REVIEW_DELETE_OBSOLETE_BINS);
				// Deletes are committed batch by batch, and the review stops at the first batch
				// that reports an error. Its messages go straight to the caller's collector, not
				// to the context.
				doDeleteObsoleteReview(inFromBinGkey, inMessageCollector, batchSize, keysForObjectsToDoDeleteReview);
				doDeepBinMerge(copierContext, topBinChanges, inBinOwnedEntitiesFilter, batchSize);
			}

			// Regenerate path information for possibly multiple new children.
			copierContext.setStatus(BinCopierContext.GENERATE_BIN_ANCESTORS);
			msg = MessageCollectorFactory.createMessageCollector();
			// Unlike a fresh copy, the target already has BinAncestor rows, so they are deleted
			// before being regenerated.
			deleteAndRegenerateBinAncestorsForAllDescendants(copierContext, inToBinGkey, msg, batchSize);

			copierContext.appendMessages(msg, true);

			// Review the target bin for duplicate children
			copierContext.setStatus(BinCopierContext.REVIEW_DUPLICATE_BINS);
			PersistenceTemplate pt = new PersistenceTemplate(inUserContext);
			msg = pt.invoke(new CarinaPersistenceCallback() {

				@Override
				protected void doInTransaction() {
					// The duplicate review writes to the collector bound to this transaction, so
					// its findings come back in the collector that invoke returns.
					MessageCollector mc = TransactionParms.getBoundParms().getMessageCollector();
					AbstractBin toBin = (AbstractBin)HibernateApi.getInstance().load(AbstractBin.class, inToBinGkey);
					toBin.reviewDuplicateChildren(mc);
				}
			});
			copierContext.appendMessages(msg, true);

			if (_numberOfTasks != _currentTask) {
				LOGGER.debug(String.format("Processing has finished, but the current task does not match the total number of tasks: %d/%d"
						, _currentTask, _numberOfTasks));
			}

			MessageCollectorUtils.appendMessages(inMessageCollector, copierContext.getMessageCollector());
			// Add total number of tasks if the work has finished.
			setAllTasksComplete();
		} catch(BizFailure ex) {
			logMergeError(inMessageCollector, copierContext, ex);
			inMessageCollector.appendMessage(ex);
		} catch(Exception ex) {
			logMergeError(inMessageCollector, copierContext, ex);
			copierContext.failCopy(BizFailure.create(ex.getMessage()));
			inMessageCollector.appendMessage(BizFailure.wrap(ex));
		} finally {
			BinCopyableUtils.clearFKCache();
		}
	}

	private void logMergeError(MessageCollector inMessageCollector, BinCopierContext inCopierContext, Exception inEx) {
		LOGGER.error("Error in mergeBinIntoOtherBin()" + inEx.getMessage());
		MessageCollectorUtils.appendMessages(inMessageCollector, inCopierContext.getMessageCollector());
	}

	/**
	 * Deletes the BinAncestor rows of the bin and its descendants in transactions of
	 * DELETE_BATCH_SIZE (500) rows each, stopping at the first batch with an error. The rows are
	 * then recreated whether or not every delete succeeded.
	 */
	private static void deleteAndRegenerateBinAncestorsForAllDescendants(final BinCopierContext inBinCopierContext, final Serializable inBinGkey, MessageCollector inOutMessageCollector, final int inBatchSize) {
		List<Serializable> banGkeys = findBinAncestorsForAllDecendants(inBinGkey);
		final Counter deleteCounter = new Counter();
		if (!banGkeys.isEmpty()) {
			PersistenceTemplate pt;
			MessageCollector msg;
			// The counter is held in an array so the callback can update it; it only feeds the
			// status text, for example "Deleting 500/1200...".
			final int[] count = new int[1];
			while (deleteCounter._index < banGkeys.size()) {
				pt = new PersistenceTemplate(UserContextUtils.getSystemUserContext());
				msg = pt.invoke(new CarinaPersistenceCallback() {
					@Override
					protected void doInTransaction() {
						List<Serializable> deleteSubList = banGkeys.subList(deleteCounter._index, Math.min(deleteCounter._index + DELETE_BATCH_SIZE, banGkeys.size()));
						count[0] += deleteSubList.size();
						inBinCopierContext.setStatus(BinCopierContext.GENERATE_BIN_ANCESTORS + ". Deleting " + count[0] + "/" + banGkeys.size() + "...");
						HibernateApi.getInstance().batchDelete("BinAncestor", deleteSubList.toArray());
						deleteCounter._index += deleteSubList.size();
					}
				});
				MessageCollectorUtils.appendMessages(inOutMessageCollector, msg);
				if (msg.hasError()) {
					break;
				}
			}
		}

		AbstractBin.createBinAncestorsForAllDescendants(inBinCopierContext, UserContextUtils.getSystemUserContext(), inBinGkey, inOutMessageCollector);
	}

	/**
	 * Deletes only those ancestor rows whose owning bin is no longer active. Rows that are already
	 * gone are skipped because get returns null for them.
	 */
	public void doDeleteObsoleteBanReview(final Serializable inBinGkey, MessageCollector inOutMessageCollector, final int inBatchSize) {
		List<Serializable> banGkeys = findBinAncestorsForAllDecendants(inBinGkey);
		if (banGkeys.isEmpty()) {
			return;
		}
		final int[] keyIndex = { 0 };
		// The number of batches is rounded up, for example 250 keys with a batch size of 100 gives
		// 3 transactions.
		int numberOfTasks = (banGkeys.size() / inBatchSize);
		if ((banGkeys.size() % inBatchSize) > 0) {
			numberOfTasks++; // One more for leftover changes
		}
		for (int task = 1; task <= numberOfTasks; task++) {
			PersistenceTemplate pt = new PersistenceTemplate(UserContextUtils.getSystemUserContext());
			MessageCollector msg = pt.invoke(new CarinaPersistenceCallback() {
				@Override
				protected void doInTransaction() {
					// The last batch stops at the list size, for example keyIndex 200 with 250
					// keys ends at 250.
					int loopEnd = (banGkeys.size() - keyIndex[0] <= inBatchSize) ? banGkeys.size() : (keyIndex[0] + inBatchSize);
					int loopIndex = 0;
					for (loopIndex = keyIndex[0]; loopIndex < loopEnd; loopIndex++) {
						BinAncestor ban = (BinAncestor)HibernateApi.getInstance().get(BinAncestor.class, banGkeys.get(loopIndex));
						if (ban != null && !ban.isOwningBinActive()) {
							HibernateApi.getInstance().delete(ban);
						}
					}
					keyIndex[0] = loopIndex; // Next time through starts here
				}
			});
			MessageCollectorUtils.appendMessages(inOutMessageCollector, msg);
		}
	}

	/**
	 * Returns the keys of active BinAncestor rows whose bin is the given bin or one of its
	 * descendants. The result is empty when no bin level lies below this bin in the database.
	 */
	public static List<Serializable> findBinAncestorsForAllDecendants(final Serializable inBinGkey) {
		final List<Serializable> banGkeys = new ArrayList<Serializable>();

		PersistenceTemplate pt = new PersistenceTemplate(UserContextUtils.getSystemUserContext());
		pt.invoke(new CarinaPersistenceCallback() {
			@Override
			protected void doInTransaction() {
				Long maxLevel = BinAncestor.getMaxBinAncestorLevelInDb(); // The top bin is level 1
				AbstractBin bin = (AbstractBin)Roastery.getHibernateApi().load(AbstractBin.class, inBinGkey);
				if (maxLevel != null && (maxLevel - bin.getBinLevel()) > 0) {
					Disjunction disjunction = PredicateFactory.disjunction();
					MetafieldId currentMFI = BinField.BAN_BIN;
					// There is one predicate per level: the row's bin is the given bin, its parent
					// is, its grandparent is, and so on. For example, a bin at level 2 with a
					// maximum level of 4 gives three predicates.
					for (long i=bin.getBinLevel(); i<=maxLevel; i++) {
						disjunction.add(PredicateFactory.eq(currentMFI, inBinGkey));
						currentMFI = MetafieldIdFactory.getCompoundMetafieldId(currentMFI, BinField.ABN_PARENT_BIN);
					}
					DomainQuery dq = QueryUtils.createDomainQuery("BinAncestor").addDqPredicate(disjunction);
					dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
					// The parent chains are outer-joined, so a row whose bin has fewer ancestors
					// than the longest chain still matches the shorter predicates.
					dq.setFullLeftOuterJoin(true);
					Serializable[] primaryKeys = Roastery.getHibernateApi().findPrimaryKeysByDomainQuery(dq);
					Collections.addAll(banGkeys, primaryKeys);
				}
			}
		});
		return banGkeys;
	}


	/**
	 * Deletes target objects that have no counterpart in the source bin, one transaction per
	 * batch, and stops at the first batch with an error.
	 */
	private void doDeleteObsoleteReview(final Serializable inFromBinGkey, MessageCollector inMessageCollector, final int inBatchSize, List<HibernatingObjRef> inKeysForObjectsToDoDeleteReview) {
		final Counter keyCounter = new Counter();
		keyCounter._index = 0;
		MessageCollector msg;
		final Long[] topBinLevelHolder = new Long[1]; // Looked up once, reused by every batch
		while (keyCounter._index < inKeysForObjectsToDoDeleteReview.size()) {
			PersistenceTemplate pt = new PersistenceTemplate(UserContextUtils.getSystemUserContext());
			msg = pt.invoke(new CarinaPersistenceCallback() {
				@Override
				protected void doInTransaction() {
					if (topBinLevelHolder[0] == null) {
						AbstractBin fromBin = (AbstractBin)HibernateApi.getInstance().load(AbstractBin.class, inFromBinGkey);
						fromBin.findAncestorBinAtLevel(1);
						topBinLevelHolder[0] = fromBin.getBinLevel();
					}
					long topBinLevel = topBinLevelHolder[0];
					for (int i = keyCounter._index; i < Math.min(keyCounter._index + inBatchSize, inKeysForObjectsToDoDeleteReview.size()); i++) {
						// Load the corresponding Entity
						Serializable toObjGkey = inKeysForObjectsToDoDeleteReview.get(i).getObjGkey();
						Class toObjClass = inKeysForObjectsToDoDeleteReview.get(i).getEntityClass();
						IBinCopyable toObj = (IBinCopyable)HibernateApi.getInstance().get(toObjClass, toObjGkey);
						Serializable fromObj;

						// If the destination exists but has no counterpart in the source bin, delete it.
						if (toObj != null) {
							// The counterpart is looked up within the source bin, using the level
							// stored in the holder above.
							fromObj = BinCopyableUtils.findBinCopyablePrimaryKey(inFromBinGkey, toObj, topBinLevel, false);
							if (fromObj == null) {
								HibernateApi.getInstance().delete(toObj);
							}
						}
					}
					setCurrentTaskComplete();
					// The index advances by a full batch, so after the last, shorter batch it
					// passes the list size and the loop ends.
					keyCounter._index += inBatchSize;
				}
			});
			MessageCollectorUtils.appendMessages(inMessageCollector, msg);
			if (msg.hasError()) {
				break;
			}
		}
	}


	/**
	 * Copies the source bin's owned objects onto the target. Index 0 of the collected keys is the
	 * top bin, which is shallow-copied first; the rest follow in batches.
	 */
	@SuppressWarnings("unchecked")
	private void doDeepBinMerge(final BinCopierContext inCopierContext,
								final FieldChanges inToBinValues,
								final IBinOwnedEntitiesFilter inBinOwnedEntitiesFilter,
								final int inBatchSize) {

		// Collect all the objects that will be copied in the form of Hibernating objects
		inCopierContext.setStatus(BinCopierContext.COLLECT_CHILDREN_TO_COPY);
		MessageCollector msg;
		final List<HibernatingObjRef> keysForObjectsToCopy = new ArrayList<HibernatingObjRef>();
		PersistenceTemplate pt = new PersistenceTemplate(UserContextUtils.getSystemUserContext());
		msg = pt.invoke(new CarinaPersistenceCallback() {

			@Override
			protected void doInTransaction() {
				// get is used instead of load, so a missing source bin leaves the list empty
				// instead of throwing.
				AbstractBin binToCopy = (AbstractBin)HibernateApi.getInstance().get(AbstractBin.class, inCopierContext.getFromBinGkey());
				if (binToCopy != null) {
					binToCopy.addOwnedObjectKeysToListInCopyOrder(keysForObjectsToCopy, inBinOwnedEntitiesFilter);
				}
			}
		});
		inCopierContext.appendMessages(msg, true);
		// The total is added to, because a merge has already counted its delete-review batches.
		_numberOfTasks += (keysForObjectsToCopy.size() / inBatchSize);
		// Rounds the batch count up when keys are left over after the full batches.
		if ((keysForObjectsToCopy.size() % inBatchSize) > 1) {
			_numberOfTasks++; // One more for leftover changes
		}

		final Serializable[] toBinTopBinGkey = new Serializable[1];
		final long[] toBinLevel = new long[1];

		// Make the changes to the top-level bin
		inCopierContext.setStatus(BinCopierContext.MERGE_TARGET_BIN);
		pt = new PersistenceTemplate(UserContextUtils.getSystemUserContext());
		msg = pt.invoke(new CarinaPersistenceCallback() {

			@Override
			protected void doInTransaction() {
				Class objClass = keysForObjectsToCopy.get(0).getEntityClass();
				Serializable objGkey = keysForObjectsToCopy.get(0).getObjGkey();
				IBinCopyable fromObj = (IBinCopyable)HibernateApi.getInstance().load(objClass, objGkey);

				AbstractBin toBin = (AbstractBin)HibernateApi.getInstance().load(AbstractBin.class, inCopierContext.getToBinGkey());
				long topBinLevel = 1;
				AbstractBin toBinTopBin = toBin.findAncestorBinAtLevel(topBinLevel);
				fromObj.shallowCopy(objClass, toBinTopBin.getAbnGkey(), topBinLevel, toBin);
				if (inToBinValues != null) {
					// The field changes are applied after the shallow copy, so they override the
					// values copied from the source bin.
					toBin.applyFieldChanges(inToBinValues);
				}
				// Hint to the next iteration of the copy operation
				toBinLevel[0] = toBin.getBinLevel();
				// The level and top-bin key are held in arrays so this callback can pass them to
				// the child batches, where they set the scope for matching and copying.
				toBinTopBinGkey[0] = toBin.findAncestorBinAtLevel(toBinLevel[0]).getAbnGkey();
			}
		});
		inCopierContext.appendMessages(msg, true);
		// If the top-level step fails, no children are copied.
		if (msg.hasError()) {
			return;
		}
		// Now copy the objects down the tree, starting at the level just below the root.
		inCopierContext.setStatus(BinCopierContext.MERGE_CHILDREN);
		final Counter copyCounter = new Counter();
		copyCounter._index = 1; // The top bin (i=0) was already copied.
		final int[] count = new int[1];
		while (copyCounter._index < keysForObjectsToCopy.size()) {
			pt = new PersistenceTemplate(UserContextUtils.getSystemUserContext());
			msg = pt.invoke(new CarinaPersistenceCallback() {

				@Override
				protected void doInTransaction() {
					LOGGER.debug("mergeBinIntoOtherBin: i = " + copyCounter._index);
					for (int i = copyCounter._index; i < Math.min(copyCounter._index + inBatchSize, keysForObjectsToCopy.size()); i++) {
						count[0]++;
						// Load the corresponding Entity
						Class objClass = keysForObjectsToCopy.get(i).getEntityClass();
						Serializable objGkey = keysForObjectsToCopy.get(i).getObjGkey();
						IBinCopyable fromObj = (IBinCopyable)HibernateApi.getInstance().get(objClass, objGkey);
						IBinCopyable toObj;

						if (fromObj != null) {
							toObj = BinCopyableUtils.findBinCopyable(toBinTopBinGkey[0], toBinLevel[0], fromObj);
							boolean doCopy = false;
							boolean doSave = false;
							// An obsolete counterpart is treated as missing, and a new object is
							// created instead.
							if (toObj == null || LifeCycleStateEnum.OBSOLETE.equals(((IObsoleteable)toObj).getLifeCycleState())) {
								try {
									toObj = createObject(objClass);
									doCopy = true;
									doSave = true;
								} catch (Exception e) {
									throw BizFailure.create(SpatialPropertyKeys.CANNOT_COPY_OBJECT, null, e);
								}
							} else {
								// An existing counterpart is copied onto only when its fields
								// differ. Only newly created objects are saved explicitly.
								doCopy = !BinCopyableUtils.binCopyableFieldsMatch(objClass, fromObj, toBinTopBinGkey[0], toBinLevel[0], toObj);
							}
							if (doCopy) {
								fromObj.shallowCopy(objClass, toBinTopBinGkey[0], toBinLevel[0], toObj);
							}
							// The cached name is refreshed after the copy, so it reflects the
							// copied fields before any save.
							if (toObj.hasNamingScheme()) {
								((AbstractBin)toObj).updateCachedBinName(); // Make sure we save the correct bin_name
							}
							if (doSave) {
								HibernateApi.getInstance().save(toObj);
							}
						}
					}
					inCopierContext.setStatus(BinCopierContext.MERGE_TARGET_BIN + " " + count[0] + "/" + keysForObjectsToCopy.size() + "...");
					setCurrentTaskComplete();
					copyCounter._index += inBatchSize;
				}
			});
			inCopierContext.appendMessages(msg, true);
			if (msg.hasError()) {
				break;
			}
		}

	}

	/**
	 * getConstructor finds only public constructors, so every copied class needs a public
	 * no-argument constructor.
	 */
	private static IBinCopyable createObject(Class inObjClass) throws NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
		Class[] partypes = new Class[0];
		Constructor constructor = inObjClass.getConstructor(partypes);
		IBinCopyable toObj = (IBinCopyable)constructor.newInstance();
		return toObj;
	}

	/**
	 * Observers receive the task number before it is incremented, so the first batch reports 0 of
	 * N.
	 */
	public void setCurrentTaskComplete() {
		setChanged();
		_countArray[0] = _numberOfTasks;
		_countArray[1] = _currentTask;
		notifyObservers(_countArray);
		_currentTask++;
	}

	/**
	 * On a mismatch the current count is set to the total, so observers always see the work as
	 * finished.
	 */
	public void setAllTasksComplete() {
		setChanged();
		_countArray[0] = _numberOfTasks;
		_countArray[1] = _currentTask;

		if (_numberOfTasks != _currentTask) {
			LOGGER.warn(String.format("Processing has finished, but the current task does not match the total number of tasks: %d/%d"
					, _currentTask, _numberOfTasks));
			_countArray[1] = _numberOfTasks;
		}
		notifyObservers(_countArray);
	}

	private static class Counter {
		public int _index;
	}

	private int _numberOfTasks;
	private int _currentTask;
	/**
	 * This holds {total tasks, current task}. The same array is reused for every notification.
	 */
	private Integer[] _countArray = new Integer[2];
	private static final int DELETE_BATCH_SIZE = 500;

	private static final Logger LOGGER = Logger.getLogger(BinCopier.class);

}
