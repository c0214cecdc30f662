// Stands in for CalendarListView's SimpleMonthAdapter: holds the picked-day types a DatePickerController receives.
package com.andexert.calendarlistview.library;

import java.io.Serializable;

/**
 * Only the two nested types are kept; the library's SimpleMonthAdapter is also the RecyclerView
 * adapter that lays out the months.
 */
public class SimpleMonthAdapter {

    /** A day; month is zero-based, as in java.util.Calendar. */
    public static class CalendarDay implements Serializable {
        public int year;
        public int month;
        public int day;

        public CalendarDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }
    }

    /** The first and last day of a picked range. */
    public static class SelectedDays<K> implements Serializable {
        private K first;
        private K last;

        public K getFirst() {
            return first;
        }

        public void setFirst(K first) {
            this.first = first;
        }

        public K getLast() {
            return last;
        }

        public void setLast(K last) {
            this.last = last;
        }
    }
}
