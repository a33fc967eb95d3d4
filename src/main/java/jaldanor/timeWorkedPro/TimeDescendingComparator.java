package jaldanor.timeWorkedPro;

import java.util.Comparator;

import jaldanor.timeWorkedPro.data.SettingsSource;

class TimeDescendingComparator implements Comparator<SettingsSource> {
    final ProjectActivity activity;

    TimeDescendingComparator(ProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(SettingsSource object1, SettingsSource object2) {
        return Long.compare(object2.getTimeWorked(), object1.getTimeWorked());
    }
}
