/*
 * Fills MainActivity's @BindView fields from the inflated layout when ButterKnife.bind constructs
 * it in onCreate. Each required lookup throws if its id is missing or has the wrong type. It also
 * attaches two behaviours: a page listener that expands the app bar and, on the third page, hides
 * the floating button and search box, and a debounced floating-button click that opens
 * AddReminderActivityN.
 */
package com.belvirio.birthdayreminder.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belvirio.birthdayreminder.R;

public class MainActivity_ViewBinding implements Unbinder {
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    target.container = Utils.findRequiredViewAsType(source, R.id.container_main, "field 'container'", CoordinatorLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_main, "field 'appBarLayout'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_main, "field 'toolbar'", Toolbar.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchview_main, "field 'searchView'", SearchView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.viewpager_main, "field 'viewPager' and method 'onPageSelected'");
    target.viewPager = Utils.castView(view, R.id.viewpager_main, "field 'viewPager'", ViewPager.class);
    ((ViewPager) view).addOnPageChangeListener(onPageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrollStateChanged(int state) {
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        target.appBarLayout.setExpanded(true, true);
        // Position 2 is the third page; the search box only filters the Upcoming and All pages, so
        // it is hidden there along with the floating button.
        if (position == 2) {
          target.fab.hide();
          target.searchView.setVisibility(View.GONE);
        } else {
          target.fab.show();
          target.searchView.setVisibility(View.VISIBLE);
        }
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_main, "field 'fab' and method 'showDialog'");
    target.fab = Utils.castView(view, R.id.fab_main, "field 'fab'", FloatingActionButton.class);
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap opens one
    // AddReminderActivityN.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Starts AddReminderActivityN directly, without the interstitial path the menu items use.
        target.startActivity(new Intent(target, AddReminderActivityN.class));
      }
    });
    target.ll_warning = Utils.findRequiredViewAsType(source, R.id.ll_warning, "field 'll_warning'", LinearLayout.class);
    target.btnDisable = Utils.findRequiredViewAsType(source, R.id.btn_disable, "field 'btnDisable'", Button.class);
    target.textWarning = Utils.findRequiredViewAsType(source, R.id.text_warning, "field 'textWarning'", TextView.class);
  }

  public ViewPager.OnPageChangeListener onPageChangeListener;

  @Override
  public void unbind() {
    // The page listener is the only reference held.
    onPageChangeListener = null;
  }
}
