/*
 * Callbacks of ConnectHelper's characteristic discovery: one per characteristic it recognises,
 * with the service that holds it.
 */
package com.norveto.ppscale.business.ble.connect;

import java.util.UUID;

public interface ConnectFliterInterface {

    void target2Write(UUID service, UUID character);

    void targetResponse(UUID service, UUID character);

    void batteryRead(UUID service, UUID character);

    void modelNumberRead(UUID service, UUID character);

    void serialNumberRead(UUID service, UUID character);

    void softWareRevisionRead(UUID service, UUID character);

    void targetResponseOTA1(UUID service, UUID character);

    void targetResponseOTA2(UUID service, UUID character);

    void targetResponseOTAState(UUID service, UUID character);
}
