package com.android.data;

/**
 * Element type of Parsing.StringParsingLeave's list; no field of it is read.
 */
public class AttendData {
}
