/*
 * Abstract base for slot attributes that adds nothing beyond its parent.
 */
package com.talbero.spatial.business.model;

public abstract class AbstractSlotAttributes extends AbstractSlotAttributesHbr  {
}
