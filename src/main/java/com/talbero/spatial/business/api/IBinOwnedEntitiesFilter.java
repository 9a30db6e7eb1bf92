/*
 * Decides, for each entity name, whether that entity is required.
 */
package com.talbero.spatial.business.api;

public interface IBinOwnedEntitiesFilter {

    public boolean isRequired(final String entityName);
}
