/*
 * Finds a named entry inside registered zip archives and reports the archive's open file
 * descriptor, its path, and the entry's data offset and compressed size, so the caller can read
 * the bytes straight from the file. addZipPath opens each archive and appends to four lists kept
 * in step by index. The public getZipFileInfo checks a cache of misses, then a cache of hits, and
 * only then scans the archives in the order they were added. Adding an archive empties the miss
 * cache so that earlier misses are looked up again.
 */
package org.cocos2dx.lib;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AssetsMgr {
    private Vector<String> m_vZipPaths = new Vector<String>();
    private Vector<File> m_vFiles = new Vector<File>();
    private Vector<ZipFile> m_vZipFiles = new Vector<ZipFile>();
    private Vector<FileInputStream> m_vFileInputStream = new Vector<FileInputStream>();
    private Map<String, ZipFileInfo> m_mZipFileInfos = new HashMap<String, ZipFileInfo>();
    private Map<String, Object> m_mExcludeFiles = new HashMap<String, Object>();

    private static AssetsMgr s_instance = null;
    public static AssetsMgr getInstance()
    {
        if(s_instance == null)
        {
            s_instance = new AssetsMgr();
        }
        return s_instance;
    }

    private AssetsMgr()
    {
    }

    public void addZipPath(String zipPath) {
        File file = new File(zipPath);
        FileInputStream fileInputStream = null;
        ZipFile zipFile = null;
        try {
            fileInputStream = new FileInputStream(file);
            zipFile = new ZipFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The four lists are appended together, so one index names the same archive in each.
        m_vZipPaths.add(zipPath);
        m_vFiles.add(file);
        m_vZipFiles.add(zipFile);
        m_vFileInputStream.add(fileInputStream);

        // A new archive may hold paths that missed before, so those misses are forgotten, while
        // cached hits keep pointing at the archive they were found in.
        m_mExcludeFiles.clear();
    }

    public void removeZipPath(String zipPath) {
    }

    public ZipFileInfo getZipFileInfo(String filePathInZip) {
        if(m_mExcludeFiles.containsKey(filePathInZip)) {
            return null;
        }

        ZipFileInfo zipFileInfo = m_mZipFileInfos.get(filePathInZip);
        if(zipFileInfo == null) {
            for(int i = 0; i < m_vFiles.size(); i++) {
                zipFileInfo = getZipFileInfo(i, filePathInZip);
                if(zipFileInfo != null) {
                    break;
                }
            }
            if (zipFileInfo != null) {
                m_mZipFileInfos.put(filePathInZip, zipFileInfo);
            } else {
                // Remembering a miss lets later calls for the same path return at once without
                // scanning.
                m_mExcludeFiles.put(filePathInZip, new Object());
            }
        }
        return zipFileInfo;
    }

    private ZipFileInfo getZipFileInfo(int index,String filePathInZip) {
        String zipFullPath = m_vZipPaths.get(index);

        if(zipFullPath == null) return null;

        // An archive is searched only if its file name, up to the first dot, equals the path's
        // first segment: "/data/res.zip" gives "res", which matches "res/a.png".
        int beginPos = zipFullPath.lastIndexOf("/") + 1;
        int endPos = zipFullPath.indexOf(".", beginPos);
        String zipFileName = zipFullPath.substring(beginPos, endPos);
        int endPosForRootDirectory = filePathInZip.indexOf("/");
        String rootDirectory = filePathInZip.substring(0, endPosForRootDirectory);
        if(!zipFileName.equals(rootDirectory)) {
            return null;
        }

        ZipFile zipFile = m_vZipFiles.get(index);
        FileInputStream fileInputStream = m_vFileInputStream.get(index);
        long offset = 0;
        long dataLen = 0;
        Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
        while (zipEntries.hasMoreElements()) {
            ZipEntry zipEntry = zipEntries.nextElement();
            // fixed-size part of a local file header, followed by the entry name
            final int LOCAL_HEADER_SIZE = 30;
            // The offset adds up each preceding entry's header and compressed data: for
            // "res/a.png" as the first entry it is 30+9=39, and with 100 compressed bytes a
            // following "res/b.png" starts at 39+100+39=178.
            long fileHeaderLen = LOCAL_HEADER_SIZE + zipEntry.getName().length();
            long compressedSize;
            if(zipEntry.isDirectory()) {
                compressedSize = 0;
            } else {
                compressedSize = zipEntry.getCompressedSize();
            }
            offset += fileHeaderLen;
            if(zipEntry.getName().equals(filePathInZip)) {
                dataLen = compressedSize;
                ZipFileInfo zipFileInfo = new ZipFileInfo();
                try {
                    zipFileInfo.fileDescriptor = fileInputStream.getFD();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                zipFileInfo.zipFile = zipFile.getName();
                zipFileInfo.offset = offset;
                zipFileInfo.size = dataLen;
                return zipFileInfo;
            }else {
                offset += compressedSize;
            }
        }
        return null;
    }
}
