/*
 * Orders Currency objects by their ISO code text.
 */
package jaldanor.timeWorkedPro.preferences;

import java.util.Comparator;
import java.util.Currency;

//------------------------------------------------------------------------------
final class CurrencyCodeComparator implements Comparator
{
    //--------------------------------------------------------------------------
    public int compareCodes(Currency c1, Currency c2)
    {
        // Plain String order: "EUR" sorts before "USD". Null currencies throw.
        return c1.getCurrencyCode().compareTo(c2.getCurrencyCode());
    }

    //--------------------------------------------------------------------------
    public int compare(Object o1, Object o2)
    {
        // The raw Comparator takes Object, so anything that is not a Currency fails with
        // ClassCastException.
        return compareCodes((Currency) o1, (Currency) o2);
    }
}
