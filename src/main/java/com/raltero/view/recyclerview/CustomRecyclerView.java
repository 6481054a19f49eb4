/*
 * Keeps a list of header views in front of a wrapped adapter by shifting positions by the header
 * count. setAdapter wraps the caller's adapter in HeaderAdapter, which forwards the inner
 * adapter's change notices moved past the headers, but only while the list is attached to a
 * window. Attaching and detaching register and unregister that observer, and each registration
 * forces a full refresh. A GridLayoutManager set here gets a span lookup that gives headers the
 * full width.
 */
package com.raltero.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that shows header views above the adapter's items, as ListView does. The
 * adapter given to setAdapter is wrapped, so its positions still start at 0 below the headers,
 * and its change notices reach the list. Headers take a whole row in a grid.
 */
public class CustomRecyclerView extends RecyclerView {

	/**
	 * Order is display order: header i sits at adapter position i and gets view type -1 - i.
	 */
	private final List<View> headerViews = new ArrayList<View>();

	private HeaderAdapter headerAdapter;

	/**
	 * Lets setAdapter know whether to start observing at once or wait for onAttachedToWindow.
	 */
	private boolean attached;

	public CustomRecyclerView(Context context) {
		super(context);
	}

	public CustomRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View view) {
		// A full refresh is needed because every inner item's position moves down by one.
		headerViews.add(view);
		if (headerAdapter != null) {
			headerAdapter.notifyDataSetChanged();
		}
	}

	public int getHeaderViewsCount() {
		return headerViews.size();
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (headerAdapter != null) {
			// The old wrapper stops listening, so the replaced inner adapter no longer drives this
			// list.
			headerAdapter.setObserving(false);
		}
		// A new wrapper on every call; null clears the adapter.
		headerAdapter = adapter == null ? null : new HeaderAdapter(adapter);
		super.setAdapter(headerAdapter);
		if (headerAdapter != null && attached) {
			headerAdapter.setObserving(true);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
		if (headerAdapter != null) {
			headerAdapter.setObserving(true);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		attached = false;
		if (headerAdapter != null) {
			headerAdapter.setObserving(false);
		}
	}

	@Override
	public void setLayoutManager(LayoutManager layout) {
		super.setLayoutManager(layout);
		if (layout instanceof GridLayoutManager) {
			final GridLayoutManager grid = (GridLayoutManager) layout;
			grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					// Read at call time, so headers added later count. Example: with 2 headers and
					// 3 spans, positions 0 and 1 take 3 spans and every later position takes 1.
					return position < headerViews.size() ? grid.getSpanCount() : 1;
				}
			});
		}
	}

	/** Header rows first, then the wrapped adapter's items. A header's view type is below 0. */
	private class HeaderAdapter extends RecyclerView.Adapter<ViewHolder> {

		private final Adapter inner;

		private boolean observing;

		HeaderAdapter(Adapter inner) {
			this.inner = inner;
		}

		private final AdapterDataObserver observer = new AdapterDataObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onItemRangeChanged(int positionStart, int itemCount) {
					// Example: with 2 headers, a change at inner position 0 is announced at
					// position 2.
					notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
				}

				@Override
				public void onItemRangeInserted(int positionStart, int itemCount) {
					notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
				}

				@Override
				public void onItemRangeRemoved(int positionStart, int itemCount) {
					notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
				}

				@Override
				public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
					notifyDataSetChanged();
				}
			};

		/** Registers on the wrapped adapter while the list is attached; resyncs on register. */
		private void setObserving(boolean observe) {
			// A repeated value is ignored, so the observer is never registered twice or
			// unregistered when it is not registered.
			if (observe == observing) {
				return;
			}
			observing = observe;
			if (observe) {
				inner.registerAdapterDataObserver(observer);
				// Changes made while not observing were never forwarded, so the whole list is
				// refreshed.
				notifyDataSetChanged();
			} else {
				inner.unregisterAdapterDataObserver(observer);
			}
		}

		@Override
		public int getItemCount() {
			return headerViews.size() + inner.getItemCount();
		}

		@Override
		public int getItemViewType(int position) {
			if (position < headerViews.size()) {
				// Header 0 gets -1 and header 1 gets -2, so header types do not collide with inner
				// types as long as those are 0 or more; onCreateViewHolder maps a type back with
				// -1 - viewType.
				return -1 - position;
			}
			return inner.getItemViewType(position - headerViews.size());
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if (viewType < 0) {
				View header = headerViews.get(-1 - viewType);
				// A view can have only one parent, so the header is taken out of any parent it
				// still has before the list adds it again.
				if (header.getParent() instanceof ViewGroup) {
					((ViewGroup) header.getParent()).removeView(header);
				}
				if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
					StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					// In a staggered grid only full-span params make the header take the whole
					// row; they replace any params the header had.
					lp.setFullSpan(true);
					header.setLayoutParams(lp);
				} else if (header.getLayoutParams() == null) {
					// Other layouts keep the header's own params and get match-width, wrap-height
					// params only when it has none.
					header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
				}
				// An empty anonymous subclass, because ViewHolder is abstract.
				return new ViewHolder(header) {
				};
			}
			return inner.onCreateViewHolder(parent, viewType);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			// Headers are complete views already, so only inner positions are bound.
			if (position >= headerViews.size()) {
				// The inner adapter's holder type is unknown here, hence the raw call and the
				// suppressed unchecked warning.
				inner.onBindViewHolder(holder, position - headerViews.size());
			}
		}
	}
}
