/*
 * Shows a titled list of terms, and tapping a term opens that term's detail screen through
 * NXPTermsManager. newInstance puts only the theme and title into the arguments. The list itself
 * is handed in through setTermsList, which must run before createView because createView builds
 * the adapter from the termsList field. The dialog registers itself as the adapter's item-click
 * listener, which routes each tap to onClickTerms.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.session.model.NXToyTerm;
import com.callalin.platform.ui.auth.terms.NXPTermsManager;
import com.callalin.platform.ui.base.NUIClickListener;

import app.arena.resource.LayoutResources;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.baseplate.view.adapter.NXPBasePlateTermsListAdapter;
import kr.co.callalin.toy.android.ui.common.view.NXPSimpleListView;

public class NPTermsListDialog extends NPDialogBase implements NXPBasePlateTermsListAdapter.TermsItemClickListener {

    public static final String TAG = "NPTermsListDialog";
    public static final String KEY_TITLE = "title";

    private String title;
    /**
     * This field is not part of the arguments Bundle. It holds whatever setTermsList last stored,
     * and it is null if setTermsList was never called.
     */
    private List<NXToyTerm> termsList;

    public static NPTermsListDialog newInstance(Activity caller, String title) {
        NPTermsListDialog mDialog  = new NPTermsListDialog();
        Bundle  args  = new Bundle();
        args.putInt( "android:theme", NPDialogBase.getToyDefaultTheme( caller ) );
        args.putString(KEY_TITLE, title);
        mDialog.setArguments(args);
        return mDialog;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        View view = inflater.inflate(LayoutResources.nxp_simple_list_view, container, false);
        NXPSimpleListView listView = (NXPSimpleListView) view;
        // The title is read from the arguments on each view creation rather than kept from
        // newInstance.
        title = getArguments().getString(KEY_TITLE);
        listView.setTitle(title);
        listView.setOnCloseButtonClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View v) {
                NPTermsListDialog.this.dismiss();
            }
        });
        // The adapter receives the current termsList reference. Setting a different list after
        // this point does not reach this adapter.
        NXPBasePlateTermsListAdapter adapter = new NXPBasePlateTermsListAdapter(getActivity(), termsList);
        adapter.setOnTermsItemClickListener(this);
        listView.setListAdapter(adapter);
        return view;
    }

    @Override
    public void onClickTerms(NXToyTerm term) {
        // Only the term's ID is passed on. NXPTermsManager looks up and shows the detail in the
        // host activity.
        NXPTermsManager.getInstance().showTermsDetail(getActivity(), term.termID);
    }

    /**
     * A null argument is replaced by an empty list, so the adapter never receives null from this
     * setter.
     */
    public void setTermsList( List<NXToyTerm> termsList ) {
        if (termsList != null) {
            this.termsList = termsList;
        } else {
            this.termsList = new ArrayList<>();
        }
    }
}
