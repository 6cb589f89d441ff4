/*
 * Maps an ORMLite table named "RecordData" with two int columns pairing a message id and a student
 * id; the no-argument constructor lets ORMLite build instances when reading rows.
 */
package com.android.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "RecordData")
public class RecordData {
    public RecordData(){

    }

    public int getMessage_id() {
        return Message_id;
    }

    public void setMessage_id(int message_id) {
        Message_id = message_id;
    }

    public int getStudent_id() {
        return Student_id;
    }

    public void setStudent_id(int student_id) {
        Student_id = student_id;
    }

    @DatabaseField(columnName = "Message_id")
    private int Message_id;

    @DatabaseField(columnName = "Student_id")
    private int Student_id;
}
