package com.zalrato.parents.views;

import android.app.Activity;

/**
 * A screen that the main menu opens.
 */
public class DEDiaryViewList extends Activity {
}
