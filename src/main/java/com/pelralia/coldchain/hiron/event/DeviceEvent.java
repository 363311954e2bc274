package com.pelralia.coldchain.hiron.event;

/** A device handed to whoever shows it (the device map selects it). */
public class DeviceEvent {
    private final Object data;

    public DeviceEvent(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
