package com.talbero.spatial.business.atoms;

/**
 * Which name of a bin: the standard one (from the 20' row name table) or the alternate one (from the 40' table).
 */
public enum BinNameTypeEnum {
    STANDARD("STD"), ALTERNATE("ALT");

    private final String _key;

    BinNameTypeEnum(String inKey) {
        _key = inKey;
    }

    public String getKey() {
        return _key;
    }
}
