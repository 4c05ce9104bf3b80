/*
 * Carries an archive's descriptor and path, plus one entry's offset and size.
 */
package org.cocos2dx.lib;

import java.io.FileDescriptor;

public class ZipFileInfo {
    public FileDescriptor fileDescriptor;
    public String zipFile;
    public long offset;
    public long size;
}
