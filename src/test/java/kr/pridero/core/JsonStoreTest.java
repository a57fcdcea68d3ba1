/*
 * Checks that a JsonStore survives a round trip through toJsonString, and that a missing key reads
 * as an empty string, false or null. Also checks JsonArray parsing, where text that is not JSON
 * gives an empty array instead of an error.
 */
package kr.pridero.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonStoreTest {
    @Test
    public void recordsRoundTripAndMissingValuesHaveDefaults() {
        JsonStore record = new JsonStore("");
        record.put("name", "ARMY");
        record.put("ok", true);
        // The list is stored as a plain JSON string and is parsed again from the copy.
        record.put("list", "[1,\"two\"]");

        JsonStore copy = new JsonStore(record.toJsonString());
        assertEquals("ARMY", copy.getString("name"));
        assertEquals(true, copy.getBoolean("ok"));
        assertEquals("", copy.getString("missing"));
        assertFalse(copy.getBoolean("missing"));
        assertNull(copy.get("missing"));

        JsonArray list = new JsonArray(copy.getString("list"));
        assertEquals(2, list.length());
        assertEquals(1, list.get(0));
        assertEquals("two", list.getString(1));
        assertEquals(0, new JsonArray("not json").length());
    }
}
