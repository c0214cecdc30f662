// Stands in for CalendarListView's DatePickerController: the bounds and choice mode a day picker asks for, and where it reports the picked day or range.
package com.andexert.calendarlistview.library;

public interface DatePickerController {
    int getMaxYear();

    int getMaxMonth();

    int getMaxDay();

    int getMinYear();

    int getMinMonth();

    int getMinDay();

    int getChoiceMode();

    /** month is zero-based, as in java.util.Calendar. */
    void onDayOfMonthSelected(int year, int month, int day);

    void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays);
}
