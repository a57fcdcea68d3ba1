/*
 * Checks RandomSelector's weighted pick, with nextBounded replaced by the roll field so every pick
 * is fixed in advance.
 */
package kr.pridero.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RandomSelectorTest {
    private int roll;

    /**
     * Every selector made here returns the same roll field, whatever bound it is asked for.
     */
    private RandomSelector selector() {
        return new RandomSelector() {
            @Override
            public int nextBounded(int value) {
                return roll;
            }
        };
    }

    @Test
    public void weightedPickFollowsTheWeights() {
        // With a total weight of 0 the pick is 0, not the value 5 of the only item.
        RandomSelector empty = selector();
        empty.addItem(0, 5);
        assertEquals(0, empty.pickWeighted());

        RandomSelector s = selector();
        s.addItem(1, 10);
        s.addItem(3, 20);
        // Weights 1 and 3 total 4: roll 0 lands on the first item (10), and rolls 1 to 3 land on
        // the second (20).
        roll = 0;
        assertEquals(10, s.pickWeighted());
        roll = 1;
        assertEquals(20, s.pickWeighted());
        roll = 3;
        assertEquals(20, s.pickWeighted());
    }
}
