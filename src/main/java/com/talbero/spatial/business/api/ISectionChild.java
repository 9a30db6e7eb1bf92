package com.talbero.spatial.business.api;

/**
 * A marker interface for classes that behave like SECTION-level bins.
 *
 */
public interface ISectionChild {}
