package com.mivazo.screw.utils;

/**
 * Receives plain-text results from Utils and Twitter such as "dialog:1", "review:0" or "tweet:0".
 */
public interface PluginCallback {
    void OnNativeMessage(String message);
}
