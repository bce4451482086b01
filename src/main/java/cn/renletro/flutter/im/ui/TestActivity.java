/*
 * Shows the activity_test layout when created and adds no behaviour beyond the AppCompatActivity
 * defaults.
 */
package cn.renletro.flutter.im.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cn.renletro.crazy.R;

public class TestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

    }
}
