/*
 * Weight units the scale can show.
 */
package com.norveto.ppscale.business.device;

public enum PPUnitType {
    Unit_KG,
    Unit_LB
}
