/*
 * Holds the mapped columns of a coordinate detail and defines identity by its generated gkey,
 * which also serves as the primary key.
 */
package com.talbero.spatial.business.model;

import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.persistence.HibernatingEntity;

import java.io.Serializable;

public abstract class BinCoordinateDetailHbr extends HibernatingEntity implements Serializable {

	@Override
	public Serializable getPrimaryKey() {
		return getBcdGkey();
	}

	/**
	 * Two instances are equal only when they are the same object or both carry the same non-null
	 * gkey; an unsaved instance with no gkey equals nothing but itself, and any subclass instance
	 * compares by gkey alone.
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		} else {
			Object id = getBcdGkey();
			if (id == null) {
				return false;
			} else if (!(other instanceof BinCoordinateDetailHbr)) {
				return false;
			} else {
				BinCoordinateDetailHbr that = (BinCoordinateDetailHbr) other;
				return id.equals(that.getBcdGkey());
			}
		}
	}

	/**
	 * Matches equals: it is the identity hash before a gkey exists and the gkey's hash afterward,
	 * so the value changes once the gkey is assigned.
	 */
	@Override
	public int hashCode() {
		Object id = getBcdGkey();
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}

	protected void setBcdGkey(Long bcdGkey) {
		this.bcdGkey = bcdGkey;
	}

	/**
	 *
	 * @return gkey
	 */
	public Long getBcdGkey() {
		return this.bcdGkey;
	}

	protected void setBcdGeometryType(String bcdGeometryType) {
		this.bcdGeometryType = bcdGeometryType;
	}

	/**
	 *
	 * @return geometry type
	 */
	public String getBcdGeometryType() {
		return this.bcdGeometryType;
	}

	protected void setBcdId(String bcdId) {
		this.bcdId = bcdId;
	}

	/**
	 *
	 * @return id
	 */
	public String getBcdId() {
		return this.bcdId;
	}

	protected void setBcdSequence(Integer bcdSequence) {
		this.bcdSequence = bcdSequence;
	}

	/**
	 *
	 * @return sequence
	 */
	public Integer getBcdSequence() {
		return this.bcdSequence;
	}

	protected void setBcdNextCoordinateGkey(Long bcdNextCoordinateGkey) {
		this.bcdNextCoordinateGkey = bcdNextCoordinateGkey;
	}

	/**
	 *
	 * @return next coordinate gkey
	 */
	public Long getBcdNextCoordinateGkey() {
		return this.bcdNextCoordinateGkey;
	}

	/**
	 * The only public setter; the subclass's life cycle accessors read and write the state through
	 * this pair.
	 */
	public void setBcdLifeCycleState(LifeCycleStateEnum bcdLifeCycleState) {
		this.bcdLifeCycleState = bcdLifeCycleState;
	}

	/**
	 *
	 * @return life cycle state
	 */
	public LifeCycleStateEnum getBcdLifeCycleState() {
		return this.bcdLifeCycleState;
	}

	/**
	 * The owner bin's gkey is what the subclass lookups query on, and its sub type and name form
	 * part of the natural key.
	 */
	protected void setBcdOwnerBin(AbstractBin bcdOwnerBin) {
		this.bcdOwnerBin = bcdOwnerBin;
	}

	/**
	 *
	 * @return ownerBin
	 */
	public AbstractBin getBcdOwnerBin() {
		return this.bcdOwnerBin;
	}

	private Long bcdGkey;
	private String bcdGeometryType;
	private String bcdId;
	private Integer bcdSequence;
	private Long bcdNextCoordinateGkey;
	private LifeCycleStateEnum bcdLifeCycleState;
	private AbstractBin bcdOwnerBin;
}
