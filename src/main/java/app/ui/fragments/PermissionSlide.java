package app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.belvirio.birthdayreminder.R;

/**
 * Last intro slide: why the app asks for the contacts and notification permissions.
 */
public class PermissionSlide extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.intro_permission_slide, container, false);
    }
}
