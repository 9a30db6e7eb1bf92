// Stand-in for the Talbero framework's LifeCycleStateEnum: stored by its key (ACT, OBS).
package com.talbero.framework.business.atoms;

public enum LifeCycleStateEnum {
    ACTIVE("ACT"), OBSOLETE("OBS");

    private final String _key;

    LifeCycleStateEnum(String inKey) {
        _key = inKey;
    }

    public String getKey() {
        return _key;
    }
}
