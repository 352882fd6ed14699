/*
 * Orders option indices ascending by subtraction. MultiChoiceFilter.isSameAs uses it to sort both
 * lists before comparing them.
 */
package pl.zallavan.categoryfilters;

import java.util.Comparator;

final class IndexComparator implements Comparator<Integer>
{
	final MultiChoiceFilter owner;
	
	IndexComparator(MultiChoiceFilter owner)
	{
		this.owner = owner;
	}
	
	public final int compare(Integer a, Integer b)
	{
		return a - b;
	}
}
