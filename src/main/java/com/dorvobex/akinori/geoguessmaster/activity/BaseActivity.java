package com.dorvobex.akinori.geoguessmaster.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Parent of every screen.
 */
public class BaseActivity extends AppCompatActivity {
}
