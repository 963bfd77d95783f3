package com.vallavan.app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vallavan.app.R;

/**
 * A fragment that shows one paged list: pulling down asks for page 0 again (refreshList), pulling
 * up for the next page (moreList). Subclasses set up their adapter in getIntentData, which runs
 * once the views are bound.
 */
public abstract class BaseListFragment2<T> extends BaseFragment {

	protected PullToRefreshListView mPullToRefreshListView;
	protected ListView mListView;
	protected View mDotsProgressBar;
	private int mPage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_base_list, container, false);
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_PullToRefreshListView);
		mDotsProgressBar = view.findViewById(R.id.progressBar);
		mListView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mPage = 0;
				refreshList(mPage);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				moreList(++mPage);
			}
		});
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getIntentData();
	}

	public void getIntentData() {
	}

	public void setList(int page) {
	}

	public abstract void refreshList(int page);

	public abstract void moreList(int page);

	/** A next page that failed or was refused is asked for again by the next pull-up. */
	protected void pageNotLoaded(int page) {
		if (page > 0 && page == mPage) {
			mPage--;
		}
	}
}
