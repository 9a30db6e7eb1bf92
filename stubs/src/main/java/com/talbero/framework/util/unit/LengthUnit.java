// Stand-in for the Talbero framework's LengthUnit: each unit knows its length in metres.
package com.talbero.framework.util.unit;

public enum LengthUnit {
    CENTIMETERS(0.01), METERS(1.0);

    final double _meters;

    LengthUnit(double inMeters) {
        _meters = inMeters;
    }
}
