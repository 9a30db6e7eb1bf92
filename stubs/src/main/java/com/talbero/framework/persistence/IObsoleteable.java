// Stand-in for the Talbero framework's IObsoleteable: an entity with a life-cycle state.
package com.talbero.framework.persistence;

import com.talbero.framework.business.atoms.LifeCycleStateEnum;

public interface IObsoleteable {

    LifeCycleStateEnum getLifeCycleState();
}
