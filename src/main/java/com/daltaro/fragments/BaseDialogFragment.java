/*
 * Base of the app's dialogs, which subclasses shape through createView, initDialogLayout and
 * activityCreated. The platform calls onAttach first, which keeps the activity and a Tools for it.
 * Then onCreate sets a no-title Material light style without an action bar, and onCreateDialog
 * builds the dialog and hands it to initDialogLayout. Finally onCreateView and onActivityCreated
 * forward to the subclass hooks.
 */
package com.daltaro.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sileria.android.Tools;

/**
 * The app's dialogs: a full-screen dialog without a title. createView and activityCreated are
 * called from the platform's onCreateView and onActivityCreated, initDialogLayout with the dialog
 * once it is made.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected Activity activity;
    /**
     * Made in onAttach, so it is null before the fragment is attached.
     */
    protected Tools mTools;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        mTools = new Tools(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set here, before onCreateDialog builds the dialog, because the style only takes
        // effect when the dialog is created.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        initDialogLayout(dialog);
        return dialog;
    }

    protected void initDialogLayout(Dialog dialog) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated(savedInstanceState);
    }

    public void activityCreated(Bundle savedInstanceState) {
    }
}
