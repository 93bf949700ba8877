/*
 * Sets a floating action button INVISIBLE once it finishes hiding, so it keeps its space in the
 * layout; the constructor ignores its argument.
 */
package app.ui.behavior;

import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belvirio.birthdayreminder.behaviors.ScrollAwareFABBehavior;

public class FabHideListener extends FloatingActionButton.OnVisibilityChangedListener {

    public FabHideListener(ScrollAwareFABBehavior scrollAwareFABBehavior) {
    }

    @Override
    public void onHidden(FloatingActionButton fab) {
        fab.setVisibility(View.INVISIBLE);
    }
}
