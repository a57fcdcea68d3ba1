/*
 * Integer counter starting at zero; increment and decrement are unsynchronized and wrap on int
 * overflow.
 */
package kr.pridero.core;

public class Counter
{
    int count = 0;

    public void increment()
    {
        this.count++;
    }

    public void decrement()
    {
        this.count--;
    }

    public int getCount()
    {
        return count;
    }
}
