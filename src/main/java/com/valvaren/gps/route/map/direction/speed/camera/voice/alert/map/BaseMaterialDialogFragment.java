/*
 * Base fragment that builds a non-cancelable indeterminate progress dialog once its view exists
 * and caches view lookups by id for subclasses. onViewCreated records the host activity and then
 * calls createDialog. Until that has run, getMaterialDialog throws unless setMaterialDialog was
 * called first. The view cache is emptied in onDestroyView, so no cached lookups outlive the view.
 */
package com.valvaren.gps.route.map.direction.speed.camera.voice.alert.map;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.R;

import java.util.HashMap;

public abstract class BaseMaterialDialogFragment extends Fragment {
    private Activity activity;
    protected MaterialDialog materialDialog;
    private HashMap viewCache;

    /**
     * Requires activity to be set, and onViewCreated assigns it just before this call; the dialog
     * is only built here, not shown.
     */
    private final void createDialog() {
        Activity currentActivity = this.activity;
        if (currentActivity == null) {
            Intrinsics.throwNpe();
        }
        MaterialDialog dialog = new MaterialDialog.Builder(currentActivity).title(R.string.app_name).cancelable(false).content(R.string.content).progress(true, 0).progressIndeterminateStyle(false).build();
        Intrinsics.checkExpressionValueIsNotNull(dialog, "MaterialDialog.Builder(a…\n                .build()");
        this.materialDialog = dialog;
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    /**
     * Returns the cached view for id, otherwise looks it up under getView and stores the result;
     * before the view exists it returns null without caching, and a missing id is cached as null,
     * so the next call searches again.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view != null) {
            return view;
        }
        View rootView = getView();
        if (rootView == null) {
            return null;
        }
        view = rootView.findViewById(id);
        this.viewCache.put(id, view);
        return view;
    }

    public final Activity getAttachedActivity() {
        return this.activity;
    }

    /**
     * A dialog that was never created throws the Kotlin uninitialized-property exception instead
     * of returning null.
     */
    protected final MaterialDialog getMaterialDialog() {
        MaterialDialog dialog = this.materialDialog;
        if (dialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("materialDialog");
        }
        return dialog;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the hierarchy being destroyed, so they are dropped here.
        clearViewCache();
    }

    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
        this.activity = getActivity();
        createDialog();
    }

    protected final void setMaterialDialog(MaterialDialog dialog) {
        Intrinsics.checkParameterIsNotNull(dialog, "<set-?>");
        this.materialDialog = dialog;
    }
}
