package com.selvaro.interfaces;

public interface onItemClickListener {
    /**
     * Action codes that onListItemClick's action can be compared against.
     */
    int ADD_NEW_SCHOOL = 0;
    int CHANGE_IMAGE = 1;
    int STUDENT_SELECT = 2;
    void onListItemClick(int position, int action);
    void onListItemSelectionCounter(int count);
}
