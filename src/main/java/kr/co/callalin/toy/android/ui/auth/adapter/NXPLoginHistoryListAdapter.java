/*
 * RecyclerView adapter that shows a header row, the login history entries and a footer row, all
 * bound to shared observable orientation and email-visibility values. The constructor wraps the
 * given list with null placeholders at the first and last positions. getItemViewType maps position
 * 0 to the header, the last position to the footer and everything else to data. onCreateViewHolder
 * turns data slots into an empty-message row when the list was null. Each holder binds its layout
 * once, from its constructor through setBinding, and only data rows receive an item in
 * onBindViewHolder.
 */
package kr.co.callalin.toy.android.ui.auth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.base.NUIClickListener;

import app.arena.resource.LayoutResources;

import java.util.ArrayList;
import java.util.List;

import app.databinding.arena.LoginHistoryDataRowBinding;
import app.databinding.arena.LoginHistoryFooterRowBinding;
import app.databinding.arena.LoginHistoryHeaderRowBinding;

import kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory;

public class NXPLoginHistoryListAdapter extends RecyclerView.Adapter<NXPLoginHistoryListAdapter.LoginHistoryRowViewHolder> {

	private final Context context;
	private final List<NXPToyLoginHistory> historyList;

	private final ObservableInt orientation;
	private final ObservableBoolean isEmailShown;

	private NUIClickListener onSwallowClickShowEmailListener;

	/**
	 * View type codes returned by getItemViewType; the data type also covers the empty-message
	 * row.
	 */
	private final int VIEWTYPE_HEADER = 0;
	private final int VIEWTYPE_FOOTER = 1;
	private final int VIEWTYPE_DATA = 2;

	/**
	 * True only for a null list. An empty non-null list yields just the header and footer, with no
	 * empty-message row.
	 */
	private boolean isNoData = false;


	public NXPLoginHistoryListAdapter(@NonNull Context context, @Nullable List<NXPToyLoginHistory> list, ObservableInt orientation, ObservableBoolean isEmailShown) {
		this.context = context;
		this.orientation = orientation;
		this.isEmailShown = isEmailShown;

		// Trace: a list of 3 gives [null, a, b, c, null], size 5. A null list gives [null, null,
		// null], size 3, where position 1 becomes the empty row.
		historyList = new ArrayList<>();
		historyList.add(null);

		if (list == null) {
			historyList.add(null);
			isNoData = true;
		} else {
			historyList.addAll(list);
		}

		historyList.add(null);
	}

	@Override
	public int getItemCount() {
		return historyList.size();
	}

	@NonNull
	@Override
	public LoginHistoryRowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

		LayoutInflater inflater = LayoutInflater.from(context);

		switch (viewType) {
			case VIEWTYPE_HEADER: {
				return new HeaderRowViewHolder(inflater.inflate(LayoutResources.nxp_login_history_header_row, parent, false));
			}
			case VIEWTYPE_FOOTER: {
				return new FooterRowViewHolder(inflater.inflate(LayoutResources.nxp_login_history_footer_row, parent, false));
			}
			default: {
				// With isNoData there is exactly one middle slot, so at most one empty row is
				// created.
				if (isNoData) {
					return new EmptyHistoryRowViewHolder(inflater.inflate(LayoutResources.nxp_login_history_empty_row, parent, false));
				} else {
					return new HistoryDataRowViewHolder(inflater.inflate(LayoutResources.nxp_login_history_data_row, parent, false));
				}
			}
		}

	}


	@Override
	public void onBindViewHolder(@NonNull LoginHistoryRowViewHolder holder, int position) {
		// The leading placeholder shifts entries by one, so position indexes historyList directly.
		// Header, footer and empty rows need no per-position data.
		if (holder instanceof HistoryDataRowViewHolder) {
			NXPToyLoginHistory mc = historyList.get(position);
			((HistoryDataRowViewHolder)holder).initView(mc);
		}
	}


	@Override
	public int getItemViewType(int position) {
		// The list always holds at least the two placeholders, so positions 0 and the last never
		// coincide.
		if (position == 0) {
			return VIEWTYPE_HEADER;
		} else if (position == getItemCount() - 1) {
			return VIEWTYPE_FOOTER;
		} else {
			return VIEWTYPE_DATA;
		}
	}


	protected abstract static class LoginHistoryRowViewHolder extends RecyclerView.ViewHolder {

		/**
		 * setBinding runs inside the superclass constructor, before subclass field initializers,
		 * so subclasses must not depend on their own initialized fields there.
		 */
		public LoginHistoryRowViewHolder(@NonNull View itemView) {
			super(itemView);

			setBinding();
		}

		public abstract void setBinding();
	}

	public class HeaderRowViewHolder extends LoginHistoryRowViewHolder {

		public HeaderRowViewHolder(@NonNull View itemView) {
			super(itemView);
		}

		@Override
		public void setBinding() {
			LoginHistoryHeaderRowBinding rowBinding = DataBindingUtil.bind(itemView);

			if (rowBinding != null) {
				rowBinding.setOrientation(orientation);
				rowBinding.setIsEmailShown(isEmailShown);
				rowBinding.setIsNoData(isNoData);
			}
		}
	}


	public class FooterRowViewHolder extends LoginHistoryRowViewHolder {

		public FooterRowViewHolder(@NonNull View itemView) {
			super(itemView);
		}

		@Override
		public void setBinding() {
			LoginHistoryFooterRowBinding rowBinding = DataBindingUtil.bind(itemView);

			if (rowBinding != null) {
				rowBinding.setOrientation(orientation);
				rowBinding.setIsEmailShown(isEmailShown);
				rowBinding.setIsNoData(isNoData);
				// The listener is read when the footer holder is created, so it must be set before
				// the footer is first laid out.
				rowBinding.setOnClickShowAccountEmailInfo(onSwallowClickShowEmailListener);
			}
		}
	}


	public class HistoryDataRowViewHolder extends LoginHistoryRowViewHolder {

		/**
		 * Deliberately has no initializer. An explicit "= null" would run after the super
		 * constructor and erase the binding that setBinding assigned.
		 */
		private LoginHistoryDataRowBinding rowBinding;

		public HistoryDataRowViewHolder(@NonNull View itemView) {
			super(itemView);
		}

		public void initView(@NonNull final NXPToyLoginHistory history) {
			rowBinding.setLoginHistory(history);
		}

		@Override
		public void setBinding() {
			rowBinding = DataBindingUtil.bind(itemView);

			if (rowBinding != null) {
				rowBinding.setOrientation(orientation);
				rowBinding.setIsEmailShown(isEmailShown);
			}
		}
	}

	public class EmptyHistoryRowViewHolder extends LoginHistoryRowViewHolder {

		public EmptyHistoryRowViewHolder(@NonNull View itemView) {
			super(itemView);
		}

		@Override
		public void setBinding() {
			DataBindingUtil.bind(itemView);
		}
	}


	/**
	 * Reaches only footer holders created after this call; an existing footer keeps the old
	 * listener.
	 */
	public void setOnSwallowClickShowEmailListener(NUIClickListener onSwallowClickShowEmailListener) {
		this.onSwallowClickShowEmailListener = onSwallowClickShowEmailListener;
	}
}
