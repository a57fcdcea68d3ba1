/*
 * Checks data-file loading. LoadObserver takes registered asset paths, and loadAll reads them in
 * the background, announcing EVE_ASYNC_ED_LOAD_DONE on the Kernel once all are loaded. The loaded
 * DataFileLoader is then fetched from the resource manager under the same path. A second test
 * checks that DataFileLoader.readString reads its length prefix whole even when one read returns
 * fewer bytes than asked.
 */
package kr.pridero.core.datafile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.pridero.core.Kernel;
import kr.pridero.core.events.Event;
import kr.pridero.core.events.EventMessage;

@RunWith(RobolectricTestRunner.class)
public class LoadObserverTest {
    @Test
    public void aDataFileIsReadBackAndAnnouncedWhenAllAreLoaded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<Integer> done = new ArrayList<>();
        Observer observer = (o, arg) -> {
            if (Event.EVE_ASYNC_ED_LOAD_DONE.getValue() == ((EventMessage) arg).id) done.add(1);
        };
        Kernel.getInstance().addObserver(observer);

        LoadObserver loader = new LoadObserver();
        loader.register(context, "Data/Bts.ED");
        loader.loadAll(context);
        // Polls with 10 ms sleeps, idling the looper each round, for up to about two seconds.
        for (int i = 0; i < 200 && done.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Kernel.getInstance().deleteObserver(observer);

        // Exactly one announcement for the one registered file.
        assertEquals(1, done.size());
        Table quiz = ((DataFileLoader) Kernel.getResourceManager().get("Data/Bts.ED")).getDataFile().getTable("Quiz");
        assertTrue(quiz.getRecordCount() > 0);
        // The first record of the Quiz table must carry a positive chapter, which shows the fields
        // were decoded.
        Record record = quiz.getRecord(0);
        assertTrue(record.getField("chapter").getIntValue() > 0);
    }

    @Test
    public void aValueSplitAcrossReadsIsReadWhole() throws Exception {
        // The length 3 is written as four bytes, low byte first, and split across two streams. A
        // SequenceInputStream read returns bytes from only one inner stream, so the first read
        // yields just two of the four.
        SequenceInputStream stream = new SequenceInputStream(new ByteArrayInputStream(new byte[] { 3, 0 }),
                new ByteArrayInputStream(new byte[] { 0, 0, 'a', 'b', 'c' }));
        assertEquals("abc", new DataFileLoader().readString(stream));
    }
}
