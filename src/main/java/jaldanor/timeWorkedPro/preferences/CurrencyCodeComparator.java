package jaldanor.timeWorkedPro.preferences;

import java.util.Comparator;
import java.util.Currency;

//------------------------------------------------------------------------------
final class CurrencyCodeComparator implements Comparator
{
    //--------------------------------------------------------------------------
    public int compareCodes(Currency c1, Currency c2)
    {
        String code1 = c1.getCurrencyCode();
        String code2 = c2.getCurrencyCode();
        return code1.compareTo(code2);
    }

    //--------------------------------------------------------------------------
    public int compare(Object o1, Object o2)
    {
        return compareCodes((Currency) o1, (Currency) o2);
    }
}
