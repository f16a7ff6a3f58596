/*
 * Empty implementation of every SpeechMikeListener callback, so a listener can extend it and
 * override only the events it needs, as SpeechMikeDeconnectionListener does with
 * deviceDisconnected.
 */
package com.syrobex.rwl.integration.speechmike;

/**
 * Does nothing.
 *
 */
public class SpeechMikeListenerAdapter implements SpeechMikeListener {

    @Override
    public void deviceConnected(int deviceId) {
    }

    @Override
    public void deviceDisconnected(int deviceId) {
    }

    @Override
    public void buttonEvent(int deviceId, int buttonId) {
    }

    @Override
    public void barCodeEvent(int deviceId, String code) {
    }

    @Override
    public void batteryStatusChanged(int deviceId, Object status) {
    }

    @Override
    public void usbGapDetected(int deviceId) {
    }

    @Override
    public void wirelessStatusChanged(int deviceId, Object value) {
    }

    @Override
    public void dockStatusChanged(int deviceId, Object status) {
    }

    @Override
    public void firmwareUpgradeProgress(int deviceId, int progress) {
    }

    /**
     * The parameter name differs from the interface's status; Java matches overrides by type, so
     * this still overrides firmwareTransferError.
     */
    @Override
    public void firmwareTransferError(int deviceId, Object error) {
    }
}
