// Stand-in for the Talbero framework's Hibernate type of LifeCycleStateEnum.
package com.talbero.framework.persistence.atoms;

import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.persistence.util.EnumUserType;

public class UserTypeLifeCycleStateEnum extends EnumUserType {

    public UserTypeLifeCycleStateEnum() {
        super(LifeCycleStateEnum.class);
    }
}
