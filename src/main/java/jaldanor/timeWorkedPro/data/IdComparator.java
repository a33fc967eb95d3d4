/*
 * Orders strings by String.compareTo, which is case-sensitive and goes by character code; compare
 * casts both arguments, so non-String elements throw ClassCastException.
 */
package jaldanor.timeWorkedPro.data;

import java.util.Comparator;

class IdComparator implements Comparator {
    final ProjectManager manager;

    IdComparator(ProjectManager manager) {
        this.manager = manager;
    }

    public int compareStrings(String first, String second) {
        return first.compareTo(second);
    }

    @Override
    public int compare(Object a, Object b) {
        return compareStrings((String) a, (String) b);
    }
}
