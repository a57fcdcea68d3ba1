/*
 * Random helpers that share one seed taken from the clock at construction: weighted picks from
 * added items, bounded ints, and Fisher-Yates shuffles that each start a new Random with that
 * seed.
 */
package kr.pridero.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Vector;

public class RandomSelector
{
	public Random random = null;
	public Vector<WeightedItem> items = new Vector<WeightedItem>();
	public long seed = System.currentTimeMillis();
	
	public RandomSelector()
	{
		random = new Random(this.seed);
	}
	
	public void addItem(int weight, int value)
	{
		WeightedItem item = new WeightedItem();
		item.weight = weight;
		item.value = value;
		items.add(item);
	}
	
	/**
	 * The chance of each value is its weight over the total; e.g. weights 1 and 3 with values 10
	 * and 20 give r in 0..3, where r=0 returns 10 and r=2 gives 2≥1, then 1<3, returning 20.
	 */
	public int pickWeighted()
	{
		int totalWeight = 0;
		
		for(int i=0; i<items.size(); i++)
		{
			totalWeight += items.get(i).weight;
		}
		
		// With no items or a zero total, 0 is returned, the same as a stored value of 0.
		if(totalWeight == 0)
			return 0;
		
		int r = this.nextBounded(totalWeight);

		for(int i=0; i<items.size(); i++)
		{
			if(r < items.get(i).weight)
				return items.get(i).value;

			r -= items.get(i).weight;
		}
		
		return 0;
	}
	
	public int nextInt()
	{
		return random.nextInt();
	}

	public int nextBounded(int value)
	{
		// Random.nextInt throws IllegalArgumentException when value is 0.
		return random.nextInt(Math.abs(value));
	}
	
	public void shuffle(List<?> nums, ArrayList<Integer> index)
	{
		// A new Random with the same seed gives the same permutation on every call for a list of
		// the same size.
		Random rnd = new Random(this.seed);
		for(int i = 0; i < nums.size(); i++)
		{
			// Indices are appended, so index should be empty beforehand or the results will mix
			// with old entries.
			index.add(i);
		}
		
		for (int i = 0; i < nums.size(); i++)
		{
            int x = i + rnd.nextInt(nums.size() - i);
            Collections.swap(index, i, x);
        } 
	}
	
	// 인덱스를 받아서 처리할 수 없는 리스트용
	public void shuffle(List<?> list)
	{
		Random rnd = new Random(this.seed);
		int size = list.size();
		for(int i=0; i<size; i++)
		{
			// Swaps in place, using the same seeded sequence as the index version.
			Collections.swap(list, i, i + rnd.nextInt(size - i)); 
		}
	}
	
	class WeightedItem
	{
		public int weight;
		public int value;
	}
}
