package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The identity check a member page opens in a pop-up (nxp://authpopup): the page of the url, to
 * which the post data is sent. Its auth success reaches the result listener.
 */
public class NPNXComSignUpUserAuthWebDialog extends NPNXComWebDialog {

    private static final String KEY_URL = "url";
    private static final String KEY_POST_DATA = "postData";

    public static NPNXComSignUpUserAuthWebDialog newInstance(Activity activity, String url, String postData) {
        NPNXComSignUpUserAuthWebDialog dialog = new NPNXComSignUpUserAuthWebDialog();

        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString(KEY_URL, url);
        args.putString(KEY_POST_DATA, postData);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        View view = super.createView(inflater, container);
        initNXJoinAuth(getArguments().getString(KEY_URL, ""), getArguments().getString(KEY_POST_DATA, ""));
        return view;
    }
}
