/*
 * Lists RiksApp.txnList through a TxnDataAdapter once the host activity exists. When scrolling
 * comes to rest with the last row in view, it asks the host activity for more rows. The host
 * activity must implement TheScrollHandler, or that cast throws ClassCastException.
 */
package lk.mazarin.fragment.transaction;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.widget.AbsListView;

import lk.mazarin.R;
import lk.mazarin.RiksApp;
import lk.mazarin.adapters.TxnDataAdapter;

/**
 * Lists the transactions in RiksApp.txnList and asks for more at the end of the list.
 */
public class TransactionDisplayFragment extends ListFragment {

	/**
	 * Null until onActivityCreated runs, so getTheTxnAdapter returns null before then.
	 */
	private TxnDataAdapter theTxnAdapter;

	public interface TheScrollHandler {
		public void getMoreTxnValues();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		theTxnAdapter = new TxnDataAdapter(getActivity(), R.layout.three_column_list_view, R.id.label_one, RiksApp.txnList);
		setListAdapter(theTxnAdapter);
		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only on the change to idle, not while the list moves; with 20 rows it asks
				// when position 19 is the last visible. An empty list gives -1 on both sides, so
				// it asks then too.
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
					((TheScrollHandler) getActivity()).getMoreTxnValues();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public TxnDataAdapter getTheTxnAdapter() {
		return theTxnAdapter;
	}
}
