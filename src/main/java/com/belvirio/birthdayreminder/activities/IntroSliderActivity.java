/*
 * Shows an intro of three slides, in order welcome, feature and permission, built on the AppIntro
 * base class. The skip button is enabled, page changes vibrate for 30 milliseconds and the status
 * bar stays visible.
 */
package com.belvirio.birthdayreminder.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.github.appintro.AppIntro;

import app.ui.fragments.FeatureSlide;
import app.ui.fragments.PermissionSlide;
import app.ui.fragments.WelcomeSlide;

public class IntroSliderActivity extends AppIntro {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Add the slides
        addSlide(new WelcomeSlide());
        addSlide(new FeatureSlide());
        addSlide(new PermissionSlide());

        setSkipButtonEnabled(true);

        // Enable vibration
        setVibrate(true);
        setVibrateDuration(30L);
        showStatusBar(true);
    }

    /**
     * These three overrides only call the base class, so skip, done and slide changes keep
     * AppIntro's own handling.
     */
    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
    }

    @Override
    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }
}
