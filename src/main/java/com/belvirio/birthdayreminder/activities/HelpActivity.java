/*
 * Help screen with a dialog on top. onCreate binds the buttons through ButterKnife, styles the
 * window and sets up the toolbar. It then opens an alert whose OK button is handled by
 * DismissDialogListener.
 */
package com.belvirio.birthdayreminder.activities;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.belvirio.birthdayreminder.R;

import app.helper.AdManager;
import app.listener.DismissDialogListener;

/**
 * Tells what to do when reminders do not arrive. HelpActivity_ViewBinding binds the three buttons
 * and their actions.
 */
public class HelpActivity extends AppCompatActivity {

    public AppCompatButton btnOpenWhitelist;
    public AppCompatButton btnOpenSettings;
    public AppCompatButton btnSendEmail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // Must come after setContentView, since the binding looks the buttons up in the layout
        // just set.
        ButterKnife.bind(this);

        AdManager adManager = new AdManager(this);
        adManager.applyStatusBarStyle(getWindow());
        adManager.applyRtlLayout(getWindow());
        adManager.logScreenView(HelpActivity.class);

        Toolbar toolbar = findViewById(R.id.help_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.help_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Shown from onCreate, so it opens again whenever the activity is recreated, for example
        // after rotation.
        new AlertDialog.Builder(this)
                .setTitle(R.string.help_dialog_title)
                .setMessage(R.string.help_dialog_message)
                .setPositiveButton(R.string.ok_button, new DismissDialogListener(this))
                .show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like back, so the same closing animation plays.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After super.onBackPressed finishes the activity, this replaces its exit animation.
        overridePendingTransition(R.anim.activity_primary_in, R.anim.activity_secondary_out);
    }
}
