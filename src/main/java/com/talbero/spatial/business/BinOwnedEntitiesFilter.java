package com.talbero.spatial.business;

import com.talbero.spatial.business.api.IBinOwnedEntitiesFilter;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Filter implementation for identifying whether the entity need to be fetched or not.
 * This implementation is done based upon the exclusion pattern. If the values present in the list,
 * then it need not be fetched. For all other entities not present in the list would be fetched.
 */
public class BinOwnedEntitiesFilter implements IBinOwnedEntitiesFilter {

    private List<String> _excludedEntities;

    public BinOwnedEntitiesFilter(@NotNull List<String> inExcludedEntities){
        // The list is kept by reference, so later changes to it by the caller change what
        // isRequired returns.
        _excludedEntities = inExcludedEntities;
    }

    public BinOwnedEntitiesFilter(){
        _excludedEntities = new ArrayList<String>();
    }

    /**
     * A null or empty list excludes nothing, so every entity is required. A non-empty list
     * excludes only the entities it contains.
     */
    public boolean isRequired(String inOwnedEntity) {
    	return (_excludedEntities == null || _excludedEntities.isEmpty() || !_excludedEntities.contains(inOwnedEntity));
    }

    public void setExcludedEntities(List<String> inExcludedEntities){
        _excludedEntities = inExcludedEntities;
    }
}
