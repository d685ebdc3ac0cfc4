/*
 * Stands in for the BluetoothKit library's model of one discovered GATT service.
 */
package com.inuker.bluetooth.library.model;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BleGattService {

    private final UUID uuid;
    private final List<BleGattCharacter> characters;

    public BleGattService(UUID uuid, List<BleGattCharacter> characters) {
        this.uuid = uuid;
        this.characters = Collections.unmodifiableList(characters);
    }

    public UUID getUUID() {
        return uuid;
    }

    public List<BleGattCharacter> getCharacters() {
        return characters;
    }
}
