// Stand-in for AppIntro 6's AppIntro (not served): the added slides one at a time, with skip, next and done.
package com.github.appintro;

import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public abstract class AppIntro extends AppCompatActivity {
    private static final String KEY_INDEX = "appintro_index";

    private final List<Fragment> slides = new ArrayList<>();
    private int index = -1;
    private boolean skipEnabled = true;
    private boolean vibrate;
    private long vibrateDuration = 20L;
    private FrameLayout container;
    private Button skipButton, nextButton, doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slides change only through the buttons built here, unlike AppIntro, which pages its
        // slides in a swipeable pager with a progress indicator; this stub offers no swiping and
        // no indicator.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        container = new FrameLayout(this);
        container.setId(View.generateViewId());
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout bar = new LinearLayout(this);
        skipButton = addButton(bar, "Skip", v -> onSkipPressed(slides.get(index)));
        bar.addView(new View(this), new LinearLayout.LayoutParams(0, 0, 1f));
        nextButton = addButton(bar, "Next", v -> show(index + 1));
        doneButton = addButton(bar, "Done", v -> onDonePressed(slides.get(index)));
        root.addView(bar);
        setContentView(root);
    }

    private Button addButton(LinearLayout bar, String text, View.OnClickListener listener) {
        Button button = new Button(this, null, android.R.attr.borderlessButtonStyle);
        button.setText(text);
        button.setOnClickListener(v -> {
            if (vibrate) ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(vibrateDuration);
            listener.onClick(v);
        });
        bar.addView(button);
        return button;
    }

    /** Shows the first slide, or after a restart the one that was shown. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!slides.isEmpty()) show(savedInstanceState == null ? 0 : savedInstanceState.getInt(KEY_INDEX, 0));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_INDEX, index);
    }

    /** Puts slide i in place of any fragment shown before (also those restored after a restart). */
    private void show(int i) {
        Fragment old = index < 0 ? null : slides.get(index);
        index = i;
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment fragment : manager.getFragments()) transaction.remove(fragment);
        transaction.add(container.getId(), slides.get(i)).commit();
        boolean last = i == slides.size() - 1;
        skipButton.setVisibility(skipEnabled && !last ? View.VISIBLE : View.INVISIBLE);
        nextButton.setVisibility(last ? View.GONE : View.VISIBLE);
        doneButton.setVisibility(last ? View.VISIBLE : View.GONE);
        onSlideChanged(old, slides.get(i));
    }

    public void addSlide(Fragment fragment) {
        slides.add(fragment);
    }

    public void setSkipButtonEnabled(boolean enabled) {
        skipEnabled = enabled;
    }

    /** Taps on skip, next and done vibrate; this needs the VIBRATE permission. */
    public void setVibrate(boolean enabled) {
        vibrate = enabled;
    }

    public void setVibrateDuration(long millis) {
        vibrateDuration = millis;
    }

    public void showStatusBar(boolean show) {
        if (show) getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Called when a slide is shown; oldFragment is null for the first one. */
    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
    }

    public void onSkipPressed(Fragment currentFragment) {
        finish();
    }

    public void onDonePressed(Fragment currentFragment) {
        finish();
    }
}
