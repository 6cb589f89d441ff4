package com.selvaro.interfaces;

public interface onItemClickListener {
    /**
     * Action codes that onListItemClick's view_id can be compared against.
     */
    int ADD_NEW_SCHOOL = 0;
    int CHANGE_IMAGE = 1;
    int STUDENT_SELECT = 2;
    void onListItemClick(int view_id, int pos);
    void onListItemSelectionCounter(int pos);
}
