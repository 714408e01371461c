/*
 * Abstract activity that inflates the shared activity_base layout and makes its toolbar the
 * support action bar, with an up arrow and the title "Home".
 */
package com.belreria.toureazy.main.main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.belreria.toureazy.main.R;

public abstract class BaseActivity extends AppCompatActivity {

    public Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        toolbar = findViewById(R.id.toolbar_main_baseactivity);
        setSupportActionBar(toolbar);
        // Not null here because setSupportActionBar ran on the line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Home");
    }
}
