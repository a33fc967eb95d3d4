/*
 * Unit for project totals, either worked hours or earnings, checked by the project chart's task
 * toast.
 */
package jaldanor.timeWorkedPro;

enum DisplayUnit {
    time,
    money
}
