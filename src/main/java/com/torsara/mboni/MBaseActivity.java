/*
 * Base activity whose static initializer turns on AppCompat vector drawables from resources once,
 * when the class is first loaded.
 */
package com.torsara.mboni;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;

public class MBaseActivity extends AppCompatActivity {

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
}
