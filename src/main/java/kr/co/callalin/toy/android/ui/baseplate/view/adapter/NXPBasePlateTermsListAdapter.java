package kr.co.callalin.toy.android.ui.baseplate.view.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.callalin.core.session.model.NXToyTerm;
import com.callalin.platform.ui.base.NUIClickListener;

import java.util.List;

import app.arena.resource.LayoutResources;
import kr.co.callalin.toy.android.ui.common.view.NXPSimpleListArrowItem;

/**
 * The rows of the terms list: each term's title; a tapped row hands its term to the listener.
 */
public class NXPBasePlateTermsListAdapter extends BaseAdapter {
    public interface TermsItemClickListener {
        void onClickTerms(NXToyTerm term);
    }

    private final Activity activity;
    private final List<NXToyTerm> terms;
    private TermsItemClickListener listener;

    public NXPBasePlateTermsListAdapter(Activity activity, List<NXToyTerm> terms) {
        this.activity = activity;
        this.terms = terms;
    }

    public void setOnTermsItemClickListener(TermsItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return terms.size();
    }

    @Override
    public NXToyTerm getItem(int position) {
        return terms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).termID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NXPSimpleListArrowItem item = convertView != null ? (NXPSimpleListArrowItem) convertView
            : (NXPSimpleListArrowItem) activity.getLayoutInflater().inflate(LayoutResources.nxp_simple_list_view_arrow_item, parent, false);
        item.setPosition(position);
        item.setText(getItem(position).title);
        item.setOnClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                if (listener != null) {
                    listener.onClickTerms(getItem(item.getPosition()));
                }
            }
        });
        return item;
    }
}
