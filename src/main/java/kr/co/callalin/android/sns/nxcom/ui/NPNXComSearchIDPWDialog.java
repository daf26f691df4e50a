/*
 * Shows the parent web dialog with either the find-ID page or the find-password page already
 * loaded. newInstance packs the theme, search type and session into the arguments. createView lets
 * the parent build the WebView first and then picks the page from the stored search type.
 */
package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import res.MigrationStrings;

public class NPNXComSearchIDPWDialog extends NPNXComWebDialog {

    public static final String TAG = "NPNXComSearchIDPWDialog";

    public static final String KEY_SEARCH_TYPE = "searchType";

    public static final int CODE_SEARCH_TYPE_ID = 0;
    public static final int CODE_SEARCH_TYPE_PW = 1;

    public static NPNXComSearchIDPWDialog newInstance(Activity activity, String session, int searchType) {

        NPNXComSearchIDPWDialog dialog = new NPNXComSearchIDPWDialog();

        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putInt(KEY_SEARCH_TYPE, searchType);
        args.putString(KEY_SESSION, session);
        dialog.setArguments(args);

        return dialog;
    }

    // END static methods ------------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public String loadingMessage() {
        return getString(MigrationStrings.progress_loading);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // This must run first, because the parent creates webView here and both init methods
        // configure it and load into it.
        View view = super.createView(inflater, container);

        // A missing search type falls back to ID search. The literals 0 and 1 below equal
        // CODE_SEARCH_TYPE_ID and CODE_SEARCH_TYPE_PW, and any other value leaves the WebView with
        // no page loaded.
        int search = getArguments().getInt(KEY_SEARCH_TYPE, NPNXComSearchIDPWDialog.CODE_SEARCH_TYPE_ID);

        if (search == 0) {
            initSearchID();
        } else if (search == 1) {
            initSearchPW();
        }
        return view;
    }
}
