/*
 * Callbacks for SpeechMike device events, each tagged with the device id: connection changes,
 * button presses, bar codes, and status or firmware updates whose values arrive as untyped
 * Objects.
 */
package com.syrobex.rwl.integration.speechmike;

public interface SpeechMikeListener {

    void deviceConnected(int deviceId);

    void deviceDisconnected(int deviceId);

    void buttonEvent(int deviceId, int buttonId);

    void barCodeEvent(int deviceId, String code);

    void batteryStatusChanged(int deviceId, Object status);

    void usbGapDetected(int deviceId);

    void wirelessStatusChanged(int deviceId, Object value);

    void dockStatusChanged(int deviceId, Object status);

    void firmwareUpgradeProgress(int deviceId, int progress);

    void firmwareTransferError(int deviceId, Object status);
}
