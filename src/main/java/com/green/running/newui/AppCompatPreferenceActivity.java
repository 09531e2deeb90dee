/*
 * Lets a PreferenceActivity use the AppCompat action bar and toolbar by sending lifecycle
 * callbacks, content-view calls and menu handling to one AppCompatDelegate. The delegate is made
 * on first use and kept for the activity's life. Subclasses use getSupportActionBar or
 * setSupportActionBar as an AppCompatActivity would. The order of each forwarded call next to its
 * super call follows the delegate's lifecycle.
 */
package com.green.running.newui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class AppCompatPreferenceActivity extends PreferenceActivity {

    private AppCompatDelegate delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the delegate is set up before PreferenceActivity starts
        // creating its own content.
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after super so the delegate finishes its setup once the activity has created its
        // views.
        getDelegate().onPostCreate(savedInstanceState);
    }

    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    public void setSupportActionBar(Toolbar toolbar) {
        getDelegate().setSupportActionBar(toolbar);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every setContentView and addContentView goes through the delegate, so the layout is
        // placed inside the delegate's decor, where the support action bar also lives.
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().addContentView(view, params);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Forwarded so the support action bar shows the new title as well as the platform window.
        getDelegate().setTitle(title);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    public void invalidateOptionsMenu() {
        // The delegate owns the support action bar's menu, so the rebuild is requested there and
        // not from PreferenceActivity.
        getDelegate().invalidateOptionsMenu();
    }

    // Lazily creates the AppCompat delegate that backs this activity.
    private AppCompatDelegate getDelegate() {
        if (delegate == null) {
            // Passes null as the callback; the first caller, normally onCreate, decides when the
            // delegate is created.
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }
}
