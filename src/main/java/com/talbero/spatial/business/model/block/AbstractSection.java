package com.talbero.spatial.business.model.block;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.ObsoletableFilterFactory;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.spatial.BinField;
import com.talbero.spatial.BlockField;
import com.talbero.spatial.business.atoms.BinNameTypeEnum;
import com.talbero.spatial.business.model.BinNameTable;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * A section of a block: one row, paired into the next row (a 40' slot spans both) and from the previous one.
 */
public abstract class AbstractSection extends AbstractSectionHbr {

    public AbstractBlock getBlock() {
        return (AbstractBlock) HibernateApi.getInstance().downcast(getAbnParentBin(), AbstractBlock.class);
    }

    /**
     * @return the row name of this section: from the block's 20' row name table (STANDARD) or 40' one (ALTERNATE)
     */
    @Nullable
    public String getRowName(BinNameTypeEnum inNameType) {
        AbstractBlock block = getBlock();
        BinNameTable table = BinNameTypeEnum.ALTERNATE.equals(inNameType) ? block.getAblConvIdRow40() : block.getAblConvIdRow20();
        return table == null || getAsnRowIndex() == null ? null : table.getBinName(getAsnRowIndex());
    }

    /**
     * @return the block's name followed by the row name; without a row name, the name the section has
     */
    @Override
    public String computeInternalBinName(BinNameTypeEnum inNameType) {
        String rowName = getRowName(inNameType);
        return rowName == null ? super.computeInternalBinName(inNameType) : getBlock().getAbnName() + rowName;
    }

    @Override
    public boolean hasNamingScheme() {
        return true;
    }

    /**
     * A section is identified by its block's name and its row index, not by its computed name, which changes with
     * the name of a copied block.
     */
    @Override
    public List<MetafieldId> getKeyFields() {
        List<MetafieldId> naturalKeyFields = new ArrayList<MetafieldId>();
        naturalKeyFields.add(BinField.ABN_SUB_TYPE);
        naturalKeyFields.add(MetafieldIdFactory.getCompoundMetafieldId(BinField.ABN_PARENT_BIN, BinField.ABN_NAME));
        naturalKeyFields.add(BlockField.ASN_ROW_INDEX);
        return naturalKeyFields;
    }

    /**
     * @return the active section of the same block at the row index, or null
     */
    @Nullable
    public AbstractSection findSiblingSectionAtRow(@Nullable Long inRowIndex) {
        if (inRowIndex == null || inRowIndex <= 0) {
            return null;
        }
        DomainQuery dq = QueryUtils.createDomainQuery("AbstractSection")
                .addDqPredicate(PredicateFactory.eq(BinField.ABN_PARENT_BIN, getAbnParentBin().getAbnGkey()))
                .addDqPredicate(PredicateFactory.eq(BlockField.ASN_ROW_INDEX, inRowIndex));
        dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
        return (AbstractSection) Roastery.getHibernateApi().getUniqueEntityByDomainQuery(dq);
    }
}
