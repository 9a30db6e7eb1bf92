/*
 * Represents a section, the level 3 bin under a configurable block, identified by its parent block
 * and row index rather than by a name. updateOrCreateConfigurableSection finds a section through
 * findConfigurableSectionFromBlockAndRowIndex or creates one of type CBM_SECTION. On every call it
 * then overwrites the column table offset and the paired-into and paired-from rows. The column
 * naming table is replaced only when a positive table id is given.
 */
package com.talbero.spatial.business.model.configurable;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.ObsoletableFilterFactory;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.spatial.BinField;
import com.talbero.spatial.BlockField;
import com.talbero.spatial.business.model.BinContext;
import com.talbero.spatial.business.model.BinNameTable;
import com.talbero.spatial.business.model.BinType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ConfigurableSection extends ConfigurableSectionHbr {

    @Override
    public long getBinLevel() {
        return 3L; // bin level for section
    }


    public static ConfigurableSection updateOrCreateConfigurableSection(ConfigurableBlock inParentBlock, long inRowIndex,
                                                                        int inColConvTableIdStd, long inConvTableOffset, long inRowPairedInto, long inRowPairedFrom) {


        // A new section gets no name here, only its parent, row index and type, before it is
        // saved.
        ConfigurableSection configurableSection = findConfigurableSectionFromBlockAndRowIndex(inParentBlock, inRowIndex);

        if (configurableSection == null) {

            BinContext binContext = BinContext.findOrCreateBinContext(ConfigurableBinModel.BIN_CONTEXT, true, ConfigurableBinModel.BIN_CONTEXT, true);
            BinType binType = BinType.findOrCreateBinType(ConfigurableBinModel.BIN_TYPE_ID_SECTION, true, ConfigurableBinModel.BIN_TYPE_ID_SECTION, 3L, binContext, true);

            configurableSection = new ConfigurableSection();
            configurableSection.setParentBin(inParentBlock);
            configurableSection.setAsnRowIndex(inRowIndex);
            configurableSection.setAbnBinType(binType);
            HibernateApi.getInstance().save(configurableSection);

        }

        configurableSection.setAbnBinLevel(configurableSection.getBinLevel());
        configurableSection.setAsnColTableOffset(inConvTableOffset);
        configurableSection.setAsnRowPairedInto(inRowPairedInto);
        configurableSection.setAsnRowPairedFrom(inRowPairedFrom);

        // Ids of zero or below skip the lookup, so the current column table stays as it was. For
        // example, id 0 on a found section keeps its old table, while id 3 replaces it with the
        // table whose index is 3 under the block's parent bin.
        if (inColConvTableIdStd > 0) {
            BinNameTable binNameTable = BinNameTable.findBinNameTableFromTableIndex(inColConvTableIdStd, inParentBlock.getAbnParentBin());
            configurableSection.setAsnConvIdCol(binNameTable);
        }

        return configurableSection;

    }


    @Nullable
    public static ConfigurableSection findConfigurableSectionFromBlockAndRowIndex(@NotNull ConfigurableBlock inBlock, long inRowIndex) {

        // The block must be non-null. Its key scopes the row index, so each block numbers its rows
        // independently.
        long parentGkey = inBlock.getAbnGkey();

        DomainQuery dq = QueryUtils.createDomainQuery("ConfigurableSection")
                .addDqPredicate(PredicateFactory.eq(BinField.ABN_PARENT_BIN, parentGkey))
                .addDqPredicate(PredicateFactory.eq(BlockField.ASN_ROW_INDEX, inRowIndex));
        dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());

        return  (ConfigurableSection) Roastery.getHibernateApi().getUniqueEntityByDomainQuery(dq);

    }








}
