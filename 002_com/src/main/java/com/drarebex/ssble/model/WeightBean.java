/*
 * One weight reading from a scale: kilograms as text with a dot decimal, whether the value has
 * settled, and the measured impedance (阻抗) in ohm, 0 when none was measured.
 */
package com.drarebex.ssble.model;

public class WeightBean {

    private final String bodyMassKG;

    private final boolean stable;

    private final int zuKang;

    public WeightBean(String bodyMassKG, boolean stable, int zuKang) {
        this.bodyMassKG = bodyMassKG;
        this.stable = stable;
        this.zuKang = zuKang;
    }

    public String getBodyMassKG() {
        return bodyMassKG;
    }

    public boolean isStable() {
        return stable;
    }

    public int getZuKang() {
        return zuKang;
    }
}
