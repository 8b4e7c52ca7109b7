package app.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.billing.App;

/**
 * Keeps App.currentActivity on the screen in front, for dialogs and billing.
 */
public class CurrentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.currentActivity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.currentActivity = this;
    }
}
