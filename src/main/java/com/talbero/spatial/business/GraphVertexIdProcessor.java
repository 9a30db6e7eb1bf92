package com.talbero.spatial.business;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.ObsoletableFilterFactory;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.BizFailure;
import com.talbero.spatial.GraphField;
import com.talbero.spatial.SpatialPropertyKeys;
import com.talbero.spatial.business.api.GraphCompoundField;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public final class GraphVertexIdProcessor {
    public static final int IO_CHARS_VERTEX_NAME = 5;
    private static final int AUTO_GEN_ID_NUMERIC_PART_MAX_VAL;
    private static final int AUTO_GEN_ID_MAX_LENGTH;
    private static final int AUTO_GEN_ID_NUMERIC_PART_FIRST_VAL = 1;
    public static final String AUTO_GEN_VERTEX_ID_PREFIX = "V";
    public static final String AUTO_GEN_ROW_VERTEX_PREFIX_PLUS = "+";
    public static final String AUTO_GEN_ROW_VERTEX_PREFIX_MINUS = "-";
    public static final String AUTO_GEN_VERTEX_ID_PREFIX_IGNORE_CASE = "[vV]";
    private static final String FIRST_ID = AUTO_GEN_VERTEX_ID_PREFIX + AUTO_GEN_ID_NUMERIC_PART_FIRST_VAL;
    private static final String FIRST_ROW_ID_PLUS = AUTO_GEN_ROW_VERTEX_PREFIX_PLUS + AUTO_GEN_ID_NUMERIC_PART_FIRST_VAL;
    private static final String FIRST_ROW_ID_MINUS = AUTO_GEN_ROW_VERTEX_PREFIX_MINUS + AUTO_GEN_ID_NUMERIC_PART_FIRST_VAL;
    private static final int AUTO_GEN_ID_NUMERIC_PART_MAX_LEN;
    private static final int AUTO_GEN_ID_NUMERIC_PART_MIN_LEN = 1;
    private static final String SEQUENCE = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final String SEQUENCE_TRANSLATION = "123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ0";
    private static final Map<String, String> TRANSLATION_MAP;
    /**
     * Matches leading zeros but, through the lookahead, never the last character, so 0A12 becomes
     * A12 and 0000 becomes 0.
     */
    private static final String LEADING_ZEROES = "^0+(?!$)";
    private static final String PATTERN_RANGE;
    private static final String PATTERN_RANGE_MIN_MAX;
    private static final String ALPHA_NUMERIC = "[a-zA-Z0-9]";
    private static final String AUTO_GEN_ID_DB_PATTERN;
    private static final String AUTO_GEN_ID_UI_PATTERN;
    private static final String AUTO_GEN_ID_UI_VERTEX_PATTERN;
    private static final String AUTO_GEN_ID_ROW_VERTEX_PATTERN;

    private GraphVertexIdProcessor() {
    }

    static {
        // Assigned first because the numeric-part length and the boundary are derived from it. 5
        // minus the one-character prefix leaves 4 characters.
        AUTO_GEN_ID_MAX_LENGTH = 5;
        AUTO_GEN_ID_NUMERIC_PART_MAX_LEN = AUTO_GEN_ID_MAX_LENGTH - AUTO_GEN_VERTEX_ID_PREFIX.length();
        // Must run after AUTO_GEN_ID_NUMERIC_PART_MAX_LEN is assigned. getBoundaryValue reads that
        // field, and read before assignment it would be 0, giving a boundary of 0 instead of 9999.
        AUTO_GEN_ID_NUMERIC_PART_MAX_VAL = getBoundaryValue();
        // Maps each character to its successor: 0 to 1, 9 to A, Z to 0. The two strings must have
        // the same length and be aligned position by position.
        TRANSLATION_MAP = initializeTranslation(SEQUENCE, SEQUENCE_TRANSLATION);
        // {4,4} is the DB form, with exactly four characters after the prefix. The next line gives
        // {1,4} for the UI form.
        PATTERN_RANGE = "{" + AUTO_GEN_ID_NUMERIC_PART_MAX_LEN + "," + AUTO_GEN_ID_NUMERIC_PART_MAX_LEN + "}";
        PATTERN_RANGE_MIN_MAX = "{" + AUTO_GEN_ID_NUMERIC_PART_MIN_LEN + "," + AUTO_GEN_ID_NUMERIC_PART_MAX_LEN + "}";
        // String.matches must match the whole input, so each alternative has to cover the entire
        // id, e.g. +0001, -001G or v0A12.
        AUTO_GEN_ID_DB_PATTERN = "\\+" + ALPHA_NUMERIC + PATTERN_RANGE + "|-" + ALPHA_NUMERIC +
                PATTERN_RANGE + "|" + AUTO_GEN_VERTEX_ID_PREFIX_IGNORE_CASE + ALPHA_NUMERIC + PATTERN_RANGE;
        AUTO_GEN_ID_UI_PATTERN = "\\+" + ALPHA_NUMERIC + PATTERN_RANGE_MIN_MAX + "|-" + ALPHA_NUMERIC +
                PATTERN_RANGE_MIN_MAX + "|" + AUTO_GEN_VERTEX_ID_PREFIX_IGNORE_CASE + ALPHA_NUMERIC + PATTERN_RANGE_MIN_MAX;
        AUTO_GEN_ID_UI_VERTEX_PATTERN = AUTO_GEN_VERTEX_ID_PREFIX_IGNORE_CASE + ALPHA_NUMERIC + PATTERN_RANGE_MIN_MAX;
        AUTO_GEN_ID_ROW_VERTEX_PATTERN = "\\+" + ALPHA_NUMERIC + PATTERN_RANGE_MIN_MAX + "|-" + ALPHA_NUMERIC + PATTERN_RANGE_MIN_MAX;
    }

    /**
     * This will return new unique identifier based on the last persisted auto generated id.
     * Example formats V1, +0001 or -0001
     *
     * @param inYardModelGkey
     * @param inAutoGenVertexIdPrefix
     * @return new (non persisted) unique vtx id
     * @throws BizFailure
     */
    public static String generateUniqueVertexId(Serializable inYardModelGkey, String inAutoGenVertexIdPrefix) throws BizFailure {
        String newId = null;
        String lastPersistedId = getLastGeneratedId(inYardModelGkey, inAutoGenVertexIdPrefix);

        // With nothing persisted for this prefix, the first id is V1, +0001 or -0001. V1 stays in
        // short form, as do the V ids from getNextUniqueId. Any other prefix yields null.
        if (lastPersistedId == null) {
            if (AUTO_GEN_VERTEX_ID_PREFIX.equals(inAutoGenVertexIdPrefix)) {
                newId = FIRST_ID;
            }
            else if (AUTO_GEN_ROW_VERTEX_PREFIX_PLUS.equals(inAutoGenVertexIdPrefix)) {
                newId = formatAutoGenIdForDb(FIRST_ROW_ID_PLUS);
            }
            else if (AUTO_GEN_ROW_VERTEX_PREFIX_MINUS.equals(inAutoGenVertexIdPrefix)) {
                newId = formatAutoGenIdForDb(FIRST_ROW_ID_MINUS);
            }

        } else {
            // Continues from the highest persisted id. Lower gaps are not reused.
            newId = getNextUniqueId(lastPersistedId, inYardModelGkey, inAutoGenVertexIdPrefix);
        }

        return newId;
    }

    /**
     * Generate unique ID
     *
     * @param inYardModelGkey
     * @param inNumberOfIds
     * @param inAutoGenVertexIdPrefix
     * @return new (non persisted) unique vtx ids
     * @throws BizFailure
     */
    public static String[] generateUniqueVertexIds(Serializable inYardModelGkey, int inNumberOfIds,
                                                   String inAutoGenVertexIdPrefix) throws BizFailure {
        // inNumberOfIds must be at least 1. A count of 0 fails on the first assignment below, and
        // a negative count fails here.
        String[] newIds = new String[inNumberOfIds];

        newIds[0] = generateUniqueVertexId(inYardModelGkey, inAutoGenVertexIdPrefix);

        // Each id is derived from the previous one in memory, so the ids are distinct and
        // increasing, e.g. +0005, +0006, +0007.
        for (int index = 1; index < inNumberOfIds; index++) {
            newIds[index] = getNextUniqueId(newIds[index - 1], inYardModelGkey, inAutoGenVertexIdPrefix);
        }

        return newIds;
    }


    /**
     * Given an ID, return the next unique ID
     * For example,
     * +0023 returns +0024
     * -001F returns -001G
     * VA0Z returns VA10
     *
     * @param inLastId
     * @param inYardModelGkey
     * @param inAutoGenVertexIdPrefix
     * @return next unique id
     */
    private static String getNextUniqueId(String inLastId, Serializable inYardModelGkey, String inAutoGenVertexIdPrefix) {
        String uniqueId;
        String idAlphaNumericPart = getAutoGenIdAlphaNumericPart(inLastId, inAutoGenVertexIdPrefix);

        if (AUTO_GEN_VERTEX_ID_PREFIX.equals(inAutoGenVertexIdPrefix)) {
            // V ids come back without leading zeros. For example, part A0Z is padded to 0A0Z,
            // incremented to 0A10 and returned as VA10. + and - ids keep all four characters, e.g.
            // +0024.
            uniqueId = inAutoGenVertexIdPrefix + removeZeros(inAutoGenVertexIdPrefix + incrementAlphaNumericPart(idAlphaNumericPart), AUTO_GEN_VERTEX_ID_PREFIX);
        }
        else {
            uniqueId = inAutoGenVertexIdPrefix + incrementAlphaNumericPart(idAlphaNumericPart);
        }

        // Skips ids already held by an active vertex of the same bin. Each recursive call itself
        // returns an unused id, so the loop ends after one more check. Every consecutive used id
        // adds one frame to the recursion.
        while (idAlreadyUsed(uniqueId, inYardModelGkey)) {
            uniqueId = getNextUniqueId(uniqueId, inYardModelGkey ,inAutoGenVertexIdPrefix);
        }

        return uniqueId;
    }

    /**
     * Increment numeric part
     *
     * @param inIdNumericPart
     * @return next possible numeric part
     * @throws BizFailure
     */
    private static Integer incrementNumericPart(String inIdNumericPart) throws BizFailure {
        // Parses as decimal, so only digits are accepted, and the result must not exceed 9999.
        final int nextVal = Integer.valueOf(inIdNumericPart) + 1;
        checkBoundaryValue(nextVal);
        return Integer.valueOf(nextVal);
    }

    /**
     * Increment alphabets
     *
     * @param inIdAplhaNumericPart
     * @return next possible numeric part
     * @throws BizFailure
     */
    private static String incrementAlphaNumericPart(String inIdAplhaNumericPart) throws BizFailure {
        String result = null;
        // Padded to four characters first, so A0Z is treated as 0A0Z. Each character must be 0-9
        // or A-Z, the keys of TRANSLATION_MAP.
        String alphaNumricPart = padZeros(inIdAplhaNumericPart);
        String s1;
        String s2;
        String s3;

        // ZZZZ is the last value of the four-character base-36 range and has no successor.
        if ("ZZZZ".equals(alphaNumricPart)) {
            throw BizFailure.create(SpatialPropertyKeys.VERTEX_ID_PROCESSOR_REACHED_MAX_VALUE, null, AUTO_GEN_VERTEX_ID_PREFIX + alphaNumricPart);
        }

        // Carry: a position advances only when every position to its right is Z, since those wrap
        // to 0. E.g. 0ZZZ gives 1000, and 0A0Z gives 0A10.
        if ("ZZZ".equals(alphaNumricPart.substring(1))) {
            s1 = TRANSLATION_MAP.get(alphaNumricPart.substring(0, 1));
        }
        else {
            s1 = alphaNumricPart.substring(0, 1);
        }

        if ("ZZ".equals(alphaNumricPart.substring(2))) {
            s2 = TRANSLATION_MAP.get(alphaNumricPart.substring(1, 2));
        }
        else {
            s2 = alphaNumricPart.substring(1, 2);
        }

        if ("Z".equals(alphaNumricPart.substring(3))) {
            s3 = TRANSLATION_MAP.get(alphaNumricPart.substring(2, 3));
        }
        else {
            s3 = alphaNumricPart.substring(2, 3);
        }

        // The last position always advances, e.g. 0009 gives 000A and 001Z gives 0020.
        final String s4 = TRANSLATION_MAP.get(alphaNumricPart.substring(3));

        result = s1 + s2 + s3 + s4;

        return result;
    }

    /**
     * Initialize map
     *
     * @param inSeq
     * @param inSeqTranslation
     * @return new map for (0, 1), (1, 2),.....(Z, 0)
     */
    private static Map initializeTranslation(String inSeq, String inSeqTranslation) {
        final Map<String, String> result = new HashMap<>();
        int i;
        String key;
        String value;

        for (i = 0; i < inSeq.length(); i++) {
            key = inSeq.substring(i, i + 1);
            value = inSeqTranslation.substring(i, i + 1);
            result.put(key, value);
        }

        return result;
    }


    /**
     * Verifies that the current ID does not exceed max allowed value
     *
     * @param inIdNumericPart
     * @throws BizFailure
     */
    private static void checkBoundaryValue(Integer inIdNumericPart) throws BizFailure {
        // The boundary is 9999 and is reported as V9999.
        if (inIdNumericPart > AUTO_GEN_ID_NUMERIC_PART_MAX_VAL) {
            throw BizFailure.create(SpatialPropertyKeys.VERTEX_ID_PROCESSOR_REACHED_MAX_VALUE, null, AUTO_GEN_VERTEX_ID_PREFIX + AUTO_GEN_ID_NUMERIC_PART_MAX_VAL);
        }
    }

    /**
     * Returns max boundary for generated IDs
     *
     * @return
     */
    private static Integer getBoundaryValue() {
        // 10^4 - 1 = 9999, the largest decimal value that fits the four-character part.
        return Double.valueOf(Math.pow(10, AUTO_GEN_ID_NUMERIC_PART_MAX_LEN) - 1).intValue();
    }

    /**
     * Checks if the newly generated ID is already used
     *
     * @param inGeneratedId
     * @param inYardModelGkey
     * @return
     */
    private static boolean idAlreadyUsed(String inGeneratedId, Serializable inYardModelGkey) {
        // V ids are produced in short form, so they are padded to DB form (VA10 to V0A10) before
        // the lookup. Only active vertices in the given owning bin count.
        final String idInDbFormat = formatAutoGenIdForDb(inGeneratedId);

        DomainQuery dq = QueryUtils.createDomainQuery("GraphVertex").
                addDqPredicate(PredicateFactory.eq(GraphCompoundField.GRV_GRAPH_OWNING_BIN, inYardModelGkey)).
                addDqPredicate(PredicateFactory.eq(GraphField.GRV_ID, idInDbFormat));

        dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());

        return Roastery.getHibernateApi().existsByDomainQuery(dq);
    }

    /**
     * Last generated ID
     *
     * @param inYardModelGkey
     * @param inAutoGenVertexIdPrefix
     * @return
     */
    @Nullable
    private static String getLastGeneratedId(Serializable inYardModelGkey, String inAutoGenVertexIdPrefix) {
        String lastGeneratedVtxId = null;

        QueryResult qr = getPersistedAutoGenIds(inYardModelGkey, inAutoGenVertexIdPrefix);

        // Rows arrive in descending id order, so the first one in exact DB form is the highest.
        // Ids that share the prefix but are not in DB form are skipped. Fixed-width padding makes
        // string order follow sequence order when digits sort before capital letters.
        for (int index = 0; index < qr.getTotalResultCount(); index++) {
            final String vtxId = (String) qr.getValue(index, GraphField.GRV_ID);

            if (followsAutoGenIdDbPattern(vtxId)) {
                lastGeneratedVtxId = vtxId;
                break;
            }
        }

        return lastGeneratedVtxId;
    }

    /**
     * Persisted IDs starting with the given prefix, in descending order
     *
     * @param inYardModelGkey
     * @param inAutoGenVertexIdPrefix
     * @return
     */
    private static QueryResult getPersistedAutoGenIds(Serializable inYardModelGkey, String inAutoGenVertexIdPrefix) {
        final String autoGenVtxIdPattern = inAutoGenVertexIdPrefix + "%";

        final DomainQuery dq = QueryUtils.createDomainQuery("GraphVertex"). // NON-NLS
                addDqField(GraphField.GRV_ID).
                addDqPredicate(PredicateFactory.eq(GraphCompoundField.GRV_GRAPH_OWNING_BIN, inYardModelGkey)).
                addDqPredicate(PredicateFactory.like(GraphField.GRV_ID, autoGenVtxIdPattern)).
                addDqOrdering(Ordering.desc(GraphField.GRV_ID));

        dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());

        return Roastery.getHibernateApi().findValuesByDomainQuery(dq);
    }


    /**
     * Converts an ID in DB format to UI format
     * adds V prefix to ID
     * removes leading zeroes
     *
     * @param inVtxId
     * @return
     */
    public static String formatAutoGenIdForUi(String inVtxId) {
        String idFormattedForUi = inVtxId;

        // Ids not in exact DB form, including null and UI-form ids, are returned unchanged.
        if (followsAutoGenIdDbPattern(inVtxId)) {
            if (followsAutoGenUiVertexPattern(inVtxId)) {
                // E.g. V0A12 gives VA12. A lowercase v prefix comes back as V.
                idFormattedForUi = AUTO_GEN_VERTEX_ID_PREFIX + removeZeros(inVtxId, AUTO_GEN_VERTEX_ID_PREFIX);
            }
            else if (followsAutoGenRowVertexPattern(inVtxId)) {
                final String signPart = inVtxId.substring(0, 1);
                // removeZeros strips one character, the length of V, which equals the length of
                // the sign. E.g. +0001 gives +1.
                idFormattedForUi = signPart + removeZeros(inVtxId, AUTO_GEN_VERTEX_ID_PREFIX);
            }
        }

        return idFormattedForUi;
    }

    /**
     * Checks whether the ID follows the DB format, e.g. V0A12, +0001 or -001G
     *
     * @param inVtxId
     * @return
     */
    public static boolean followsAutoGenIdDbPattern(String inVtxId) {
        // Needs exactly five characters: V0A12 passes and V12 fails.
        return inVtxId != null && inVtxId.length() == AUTO_GEN_ID_MAX_LENGTH && inVtxId.matches(AUTO_GEN_ID_DB_PATTERN);
    }

    /**
     * Returns the part of the ID after the prefix
     * for example, +1A23 returns 1A23, V23 returns 23
     *
     * @param inVtxId,inAutoGenVertexIdPrefix
     * @return
     */
    public static String getAutoGenIdAlphaNumericPart(String inVtxId, String inAutoGenVertexIdPrefix) {
        // Drops as many characters as the prefix has, without checking that the id starts with it.
        return inVtxId.substring(inAutoGenVertexIdPrefix.length());
    }



    /**
     * Returns the String after removing the leading zero/zeros
     * for example, value returned will be 1G23 for the following
     * AutoGenVertexIdPrefix = "V", VtxId="V01G23"
     * AutoGenVertexIdPrefix = "+", VtxId="+01G23"
     * and value returned will be 1G for AutoGenVertexIdPrefix = "-", VtxId="-001G"
     *
     * @return
     */
    public static String removeZeros(String inVtxId, String inAutoGenVertexIdPrefix) {
        final String numericIdPart = getAutoGenIdAlphaNumericPart(inVtxId, inAutoGenVertexIdPrefix);

        return numericIdPart.replaceFirst(LEADING_ZEROES, "");
    }

    /**
     * Returns the max field size of "ID" column in Database.
     *
     * @return
     */
    public static int getVtxIdDbSize() {
        return Roastery.getMetafieldDictionary().findFieldDbSize(GraphField.GRV_ID);
    }


    /**
     * Converts V14 to V0014
     * Converts +1 to +0001
     *
     * @param inVtxId
     * @return
     */
    public static String formatAutoGenIdForDb(String inVtxId) {

        // Already padded ids also match the UI pattern and pass through unchanged, as do null and
        // non-matching ids. The prefix character is kept as given, so v14 becomes v0014.
        if (followsAutoGenIdUiPattern(inVtxId)) {
            final String preFix = inVtxId.substring(0,1);
            final String idNumericPart = getAutoGenIdAlphaNumericPart(inVtxId, inVtxId.substring(0,1));
            inVtxId = preFix + padZeros(idNumericPart);
        }
        return inVtxId;
    }

    /**
     * Checks whether the ID follows the UI format, e.g. V12, +1 or -0A3
     *
     * @param inVtxId
     * @return
     */
    public static boolean followsAutoGenIdUiPattern(String inVtxId) {
        return inVtxId != null && inVtxId.matches(AUTO_GEN_ID_UI_PATTERN);
    }


    /**
     * Checks whether the ID is a vertex ID, e.g. V12 or V1284
     *
     * @param inVtxId
     * @return
     */
    public static boolean followsAutoGenUiVertexPattern(String inVtxId) {
        return inVtxId!=null && inVtxId.matches(AUTO_GEN_ID_UI_VERTEX_PATTERN);
    }

    /**
     * Checks whether the ID is a row vertex ID, e.g. -12 or +1284
     *
     * @param inVtxId
     * @return
     */
    public static boolean followsAutoGenRowVertexPattern(String inVtxId) {
        return inVtxId!=null && inVtxId.matches(AUTO_GEN_ID_ROW_VERTEX_PATTERN);
    }


    /**
     * Returns the String after padding leading zero/zeros
     * 1 will result in 0001
     *
     * @param inIdNumericPart
     * @return
     */
    public static String padZeros(String inIdNumericPart) {
        // Inputs of four or more characters give a zero or negative count and are returned
        // unchanged.
        final int zeros = AUTO_GEN_ID_NUMERIC_PART_MAX_LEN - inIdNumericPart.length();
        final StringBuilder zeroPadded = new StringBuilder();
        for (int i = 0; i < zeros; i++) {
            zeroPadded.append(0);
        }
        zeroPadded.append(inIdNumericPart);

        return zeroPadded.toString();
    }

}
