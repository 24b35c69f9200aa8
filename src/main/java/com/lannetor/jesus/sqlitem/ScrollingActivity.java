package com.lannetor.jesus.sqlitem;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

// The page that the Mini's floating button opens: the app's name and version under its toolbar.
public class ScrollingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrolling);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the action bar, so the layout must contain R.id.toolbar and the
        // theme must not supply its own action bar.
        setSupportActionBar(toolbar);
    }
}
