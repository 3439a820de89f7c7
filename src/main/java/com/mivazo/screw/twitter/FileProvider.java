package com.mivazo.screw.twitter;

/**
 * Shares Twitter's images from the files folder under the authority packageName + ".snapshots".
 */
public class FileProvider extends androidx.core.content.FileProvider {
}
