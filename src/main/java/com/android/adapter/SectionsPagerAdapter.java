package com.android.adapter;

/**
 * Type of an unused DashboardActivity field; nothing creates it.
 */
public class SectionsPagerAdapter {
}
