/*
 * Intro slide whose view is just its inflated layout; inflate gets false so the view is not added
 * to container here, because the fragment manager adds it.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.belvirio.birthdayreminder.R;

/**
 * First intro slide: what the app is for.
 */
public class WelcomeSlide extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.intro_welcome_slide, container, false);
    }
}
