/*
 * Records from a fake microphone, pauses with stopRecrd, resumes into the same file with
 * startRecord and ends with endRecord, then checks that the 44-byte WAV header's two sizes match
 * the final file length.
 */
package com.bellatro.lib.aswkrecordlib.mannager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.io.RandomAccessFile;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MySoundMannagerTest {

    /** the microphone: 16 kHz mono 16-bit samples delivered in real time */
    private static final ShadowAudioRecord.AudioRecordSource MICROPHONE = new ShadowAudioRecord.AudioRecordSource() {
        @Override
        public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return 0;
            }
            // Each read waits 20 ms and reports up to 640 bytes without writing into audioData:
            // 640 bytes per 20 ms is 32000 bytes a second, 16000 two-byte mono samples; an
            // interrupted read reports 0 bytes.
            return Math.min(sizeInBytes, 640);
        }
    };

    /** a pause stops the sound and a resume appends to the same file, which stays one WAV stream */
    @Test
    public void pauseAndResumeKeepOneSoundFileWithMatchingLengths() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(MICROPHONE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "media_resources.mp3");
        MySoundMannager sound = new MySoundMannager(RuntimeEnvironment.getApplication());

        sound.startRecord(file.getPath());
        Thread.sleep(300);
        sound.stopRecrd();
        long first = file.length();
        sound.startRecord(file.getPath());
        Thread.sleep(300);
        sound.endRecord();
        long total = file.length();

        assertTrue(first > 44);
        assertTrue(total > first);
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] head = new byte[44];
            in.readFully(head);
            assertEquals("RIFF", new String(head, 0, 4, "US-ASCII"));
            assertEquals("WAVE", new String(head, 8, 4, "US-ASCII"));
            // RIFF size at offset 4 is the length minus 8, data size at offset 40 the length minus
            // 44: for 19200 sample bytes the file is 19244, giving 19236 and 19200.
            assertEquals(total - 8, le32(head, 4));
            assertEquals("data", new String(head, 36, 4, "US-ASCII"));
            assertEquals(total - 44, le32(head, 40));
        }
    }

    private static long le32(byte[] b, int off) {
        // Little-endian read; masking with 0xffL keeps bytes of 0x80 and above from
        // sign-extending, so bytes 00 4b 00 00 give 19200.
        return (b[off] & 0xffL) | (b[off + 1] & 0xffL) << 8 | (b[off + 2] & 0xffL) << 16 | (b[off + 3] & 0xffL) << 24;
    }
}
