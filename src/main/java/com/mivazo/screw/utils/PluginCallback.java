package com.mivazo.screw.utils;

/**
 * Receives plain-text results from Utils such as "dialog:1" or "review:0".
 */
public interface PluginCallback {
    void OnNativeMessage(String message);
}
