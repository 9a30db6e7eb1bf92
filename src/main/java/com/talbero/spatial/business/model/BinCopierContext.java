package com.talbero.spatial.business.model;

import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.framework.util.message.MessageCollectorUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/** 
 * Context to allow sharing objects between sub-copy sessions.<br>
 * <br>
 * The context also consolidate all messages created along the way and provides bundle wise error handling<br>
 */
public class BinCopierContext {

    /**
     * Delegates to the two-argument constructor, so the target key stays null until setToBinGkey
     * is called; only this constructor links a copier for status updates.
     */
    public BinCopierContext(Serializable inFromBinGkey, boolean inDeleteTargetBinOnError, BinCopier inBinCopier) {
        this(inFromBinGkey, inDeleteTargetBinOnError);
        _binCopier = inBinCopier;
    }

    public BinCopierContext(Serializable inFromBinGkey, boolean inDeleteTargetBinOnError) {
        _fromBinGkey = inFromBinGkey;
        _copiedObjects = new ArrayList<HibernatingObjRef>();
        _messageCollector = MessageCollectorFactory.createMessageCollector();
        _deleteTargetBinOnError = inDeleteTargetBinOnError;
        _status = UNKNOWN;
    }

    /**
     * For copies into an existing target bin. No copier is linked, so setStatus only records the
     * status locally.
     */
    public BinCopierContext(Serializable inFromBinGkey, Serializable inToBinGkey, boolean inDeleteTargetBinOnError) {
        _fromBinGkey = inFromBinGkey;
        _toBinGkey = inToBinGkey;
        _deleteTargetBinOnError = inDeleteTargetBinOnError;
        _copiedObjects = new ArrayList<HibernatingObjRef>();
        _messageCollector = MessageCollectorFactory.createMessageCollector();
        _status = UNKNOWN;
    }


    public Serializable getFromBinGkey() {
        return _fromBinGkey;
    }


    public Serializable getToBinGkey() {
        return _toBinGkey;
    }

    public MessageCollector getMessageCollector() {
        return _messageCollector;
    }

    public void setToBinGkey(Serializable inToBinGkey) {
        _toBinGkey = inToBinGkey;
    }

    /**
     * The status is logged on abort, showing the step at which the copy stopped.
     */
    public void setStatus(String inStatus) {
        _status = inStatus;
        if (_binCopier != null)
            _binCopier.updateStatus(inStatus);
    }

    public void addObject(HibernatingObjRef inObjRef) {
        _copiedObjects.add(inObjRef);
    }

    //shortcut
    public void appendMessages(MessageCollector inMessages, boolean inAbortIfAnyViolation) {
        MessageCollectorUtils.appendMessages(_messageCollector, inMessages);
        if (inAbortIfAnyViolation)
            abortIfAnyViolation();
    }

    /**
     * Aborting does not throw or stop the caller. Each call made while an error is present logs
     * and purges again, so callers must end the copy themselves.
     */
    public void abortIfAnyViolation() {
        if (_messageCollector.hasError()) {
            abortCopy();
        }
    }

    public void failCopy(BizFailure inReason) {
        _messageCollector.appendMessage(inReason);
        abortCopy();
    }

    public void failCopy(BizViolation inReason) {
        _messageCollector.appendMessage(inReason);
        abortCopy();
    }


    /**
     * Logging comes first so the copied objects and the target key are recorded before the target
     * bin is deleted.
     */
    private void abortCopy() {
        logStatus();
        purgeTargetBin();
    }

    private void logStatus() {
        log("Copy from " + _fromBinGkey + " to " + _toBinGkey);
        log("Copy status :: " + _status);
        if (!_copiedObjects.isEmpty()) {
            log("Following objects were copied to 'toBin'");
            for (HibernatingObjRef objRef : _copiedObjects) {
                LOGGER.error(objRef.getEntityClass() + " " + objRef.getObjGkey());
            }
        }
    }

    private void log(String inMessage) {
        // Every line goes out at error level with a prefix such as "#COPY_ID:12_34# ", built from
        // the from and to bin keys, so one copy's lines can be grouped.
        LOGGER.error("#" + getLoggingProcessId() + "# " + inMessage);
    }

    private String getLoggingProcessId() {
        return "COPY_ID:" + _fromBinGkey + "_" + _toBinGkey;
    }

    /*
     * This method is used to purge the target bin if we encounter errors during the copy
     * ONLY our bins and their contents owned and not referenced objects will be deleted
     */
    private void purgeTargetBin() {

        if (!_deleteTargetBinOnError)
            return;

        // The purge runs in its own transaction as the system user, apart from the caller's
        // session. Messages from the delete are added to this context's collector.
        PersistenceTemplate pt = new PersistenceTemplate(UserContextUtils.getSystemUserContext());
        pt.invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                AbstractBin.deleteBinAndOwnedObjects(_toBinGkey, _messageCollector, true);
            }
        });

    }

    //Bin from where we get the contents
    private Serializable _fromBinGkey;
    //Bin to which we need to copy the contents.
    private Serializable _toBinGkey;
    //list of all copied objects. used for logging purpose.
    private List<HibernatingObjRef> _copiedObjects;
    //Current state of this copier. used for logging purpose.
    //it helps to identify the state at which the copier failed.
    private String _status;
    //Flag to identify whether we need to delete target bin and contents loaded on error
    private boolean _deleteTargetBinOnError;
    //Consolidated messages while copy process this copier is used for.
    private MessageCollector _messageCollector;

    //Reference to bin copier, which we would use to update statuses
    private BinCopier _binCopier;

    public static final String UNKNOWN = "UNKNOWN";
    public static final String CREATE_TARGET_BIN = "CREATE_TARGET_BIN";
    public static final String MERGE_TARGET_BIN = "MERGE_TARGET_BIN";
    public static final String COLLECT_CHILDREN_TO_COPY = "COLLECT_CHILDREN_TO_COPY";
    public static final String MERGE_CHILDREN = "MERGE_CHILDREN";
    public static final String GENERATE_BIN_ANCESTORS = "GENERATE_BIN_ANCESTORS";
    public static final String UPDATE_BIN_NAMES = "UPDATE_BIN_NAMES";
    public static final String COLLECT_OBJECTS_TO_DELETE = "COLLECT_OBJECTS_TO_DELETE";
    public static final String REVIEW_DUPLICATE_BINS = "REVIEW_DUPLICATE_BINS";
    public static final String REVIEW_DELETE_OBSOLETE_BIN_ANCESTORS = "REVIEW_DELETE_OBSOLETE_BIN_ANCESTORS";
    public static final String REVIEW_DELETE_OBSOLETE_BINS = "REVIEW_DELETE_OBSOLETE_BINS";

    public static final String COLLECT_ALL_BINS_FOR_ANCESTOR_GENERATION = "Collect all bins for ancestor generation";

    private static final Logger LOGGER = Logger.getLogger(BinCopierContext.class.getName());

}
