/*
 * Declares an empty public class that holds no fields, methods or behavior.
 */
package com.android.listener;

public class TextListener {

}
