/*
 * Checks that an AudioDecoder can be configured and started again after release. It uses a track
 * registered with Robolectric's shadow media extractor under the name tone.m4a.
 */
package kr.pridero.sound;

import static org.junit.Assert.assertNotNull;

import android.media.MediaFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioDecoderTest {
    @Test
    public void aReleasedDecoderStartsAgainForTheNextTrack() {
        // Registers one stereo 44.1 kHz AAC track of 16 bytes, which AudioExtractor finds by the
        // same name.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("tone.m4a"), MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), new byte[16]);
        AudioExtractor extractor = new AudioExtractor();
        extractor.setDataSource("tone.m4a");
        extractor.selectAudioTrack();

        AudioDecoder decoder = new AudioDecoder();
        decoder.configure(extractor);
        decoder.start();
        decoder.release();
        decoder.configure(extractor);
        decoder.start();
        // A non-null input buffer shows the second start gave a working decoder.
        assertNotNull(decoder.dequeueInput());
    }
}
