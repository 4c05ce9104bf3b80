/*
 * Checks battle record upload and download through IGGBattleRecordFacade, with the SG data center
 * set before each test. One test uploads a 4096-byte file and downloads it by its unique name into
 * a directory, expecting br_match42.gz with the same bytes. Another uses names and sizes that are
 * refused before any push.php request. The third uses a storage whose URL answers a page that is
 * not JSON. Callbacks write the exception into slot 0 of got last, so waiting on slot 0 means the
 * other slots are already set.
 */
package com.syvitia.sdk.battle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.IGGStorage;
import com.syvitia.sdk.SdkTestBase;
import com.syvitia.sdk.error.IGGException;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import standin.StandInServer;

public class IGGBattleRecordFacadeTest extends SdkTestBase {

    /**
     * Slot 0 holds the exception, slot 1 the tryCount (or the downloaded record), and slot 2 the
     * failure description.
     */
    private final Object[] got = new Object[3];

    @Before
    public void setDataCenter() {
        IGGSDK.sharedInstance().setDataCenter(IGGSDKConstant.IGGIDC.SG);
    }

    @Test
    public void anUploadedRecordDownloadsToTheLocalPathUnderItsName() throws Exception {
        byte[] content = new byte[4096];
        for (int i = 0; i < content.length; i++) {
            // i*31 cast to byte gives a pattern that repeats every 256 bytes, so a download that
            // drops or shifts bytes fails the array comparison.
            content[i] = (byte) (i * 31);
        }
        File file = new File(app.getCacheDir(), "match42.gz");
        Files.write(file.toPath(), content);
        IGGBattleRecord record = new IGGBattleRecord(file);
        new IGGBattleRecordFacade().upload(record, 0, uploadListener());
        waitFor(() -> got[0] != null);
        assertTrue(got[0].toString(), ((IGGException) got[0]).isNone());

        got[0] = null;
        File dir = new File(app.getCacheDir(), "downloads");
        new IGGBattleRecordFacade().download(record.uniqueName(), dir.getPath(), new IGGBattleRecordDownloader.IGGBattleRecordDownloaderListener() {
            public void onDownloadFinished(IGGException exception, IGGBattleRecord downloaded) {
                got[1] = downloaded;
                got[0] = exception;
            }

            public void onDownloadFailed(IGGException exception, String recordName, int tryCount, String desc) {
                got[0] = exception;
            }
        });
        waitFor(() -> got[0] != null);
        assertTrue(got[0].toString(), ((IGGException) got[0]).isNone());
        File downloaded = ((IGGBattleRecord) got[1]).getLocalFile();
        // The file lands in the given directory under the record name prefixed with br_.
        assertEquals(new File(dir, "br_match42.gz"), downloaded);
        assertArrayEquals(content, Files.readAllBytes(downloaded.toPath()));
    }

    @Test
    public void aWrongNameSuffixOrSizeIsRefusedBeforeUploading() throws Exception {
        // Each case pairs a file name with the expected description; the first name is 32
        // characters, over the limit of 30.
        String[][] cases = {
                {"a_battle_record_name_too_long.gz", "recordFile name length is greater than 30"},
                {"match42.zip", "Filename suffix required .gz"},
                {"big.gz", "recordFile File size is greater than 1M"}};
        for (String[] c : cases) {
            File file = new File(app.getCacheDir(), c[0]);
            // big.gz is 1048577 bytes, one more than 1048576; the other files are 10 bytes.
            Files.write(file.toPath(), new byte[c[0].equals("big.gz") ? 1048577 : 10]);
            got[0] = null;
            new IGGBattleRecordFacade().upload(new IGGBattleRecord(file), 2, uploadListener());
            // Read without waiting, since these refusals are expected to reach the callback before
            // upload returns.
            IGGException e = (IGGException) got[0];
            assertEquals("230202", e.getCode());
            assertEquals("103", e.getUnderlyingException().getCode());
            assertEquals(103, got[1]);
            assertEquals(c[1], got[2]);
        }
        // No push.php request appears in the server's request log, so all three were refused
        // before uploading.
        assertTrue(StandInServer.seen.stream().noneMatch(line -> line.contains("push.php")));
    }

    @Test
    public void anAnswerThatIsNotJsonFailsTheUploadOnceRetriesAreUsed() throws Exception {
        File file = new File(app.getCacheDir(), "match43.gz");
        Files.write(file.toPath(), new byte[10]);
        // A storage host whose server answers a page that is not JSON.
        IGGStorage storage = new IGGStorage(IGGSDKConstant.IGGIDC.SG) {
            public String getAPIURL(String fragment) {
                return "http://cgi.example/slot/files/get.php?name=busy&size=4";
            }
        };
        new IGGBattleRecordFacade(GAME_ID, storage).upload(new IGGBattleRecord(file), 1, uploadListener());
        waitFor(() -> got[0] != null);
        // With one retry used up, the failure comes back as 230204, and the description carries
        // the body "busy".
        assertEquals("230204", ((IGGException) got[0]).getCode());
        assertEquals(103, got[1]);
        assertEquals("busy", got[2]);
    }

    private IGGBattleRecordUploader.IGGBattleRecordUpladerListener uploadListener() {
        return new IGGBattleRecordUploader.IGGBattleRecordUpladerListener() {
            public void onUploadFinished(IGGException exception, IGGBattleRecord record, int tryCount) {
                got[1] = tryCount;
                got[0] = exception;
            }

            public void onUplaoadFailed(IGGException exception, IGGBattleRecord record, int tryCount, String desc) {
                got[1] = tryCount;
                got[2] = desc;
                got[0] = exception;
            }
        };
    }
}
