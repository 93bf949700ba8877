/*
 * Intro slide that only inflates its layout; passing false to inflate leaves it to the fragment
 * manager, not inflate, to attach the view to container.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.belvirio.birthdayreminder.R;

/**
 * Second intro slide: what the app does.
 */
public class FeatureSlide extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.intro_feature_slide, container, false);
    }
}
