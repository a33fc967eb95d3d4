/*
 * Orders summaries by worked time, largest first: for 5 and 3 hours, Long.compare(3, 5) is
 * negative, so 5 sorts ahead.
 */
package jaldanor.timeWorkedPro;

import java.util.Comparator;

import jaldanor.timeWorkedPro.data.WorkedSummary;

class TimeDescendingComparator implements Comparator<WorkedSummary> {
    final ProjectActivity activity;

    TimeDescendingComparator(ProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(WorkedSummary object1, WorkedSummary object2) {
        return Long.compare(object2.getTimeWorked(), object1.getTimeWorked());
    }
}
