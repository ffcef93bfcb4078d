// Stand-in for the XRecyclerView library (not served by any registry): a RecyclerView whose list
// starts with a refresh header (pulled down at the top it refreshes) and the header views added,
// and ends with a footer (scrolled to the end it loads more).
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class XRecyclerView extends RecyclerView {
    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_REFRESH = -1000;
    private static final int TYPE_FOOTER = -1001;
    private static final int TYPE_HEADER = -2000;

    private final List<View> headers = new ArrayList<>();
    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean isRefreshing;
    private boolean isLoadingMore;
    private float downY;
    private final TextView refreshView;
    private final TextView footerView;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshView = status(context);
        footerView = status(context);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LayoutManager manager = getLayoutManager();
                // The last item (the footer) showing: the end is reached.
                if (dy > 0 && manager instanceof LinearLayoutManager
                        && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= manager.getItemCount() - 2) {
                    loadMore();
                }
            }
        });
    }

    private static TextView status(Context context) {
        TextView view = new TextView(context);
        view.setGravity(android.view.Gravity.CENTER);
        view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return view;
    }

    private static void show(TextView view, String text) {
        view.setText(text);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = text == null ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(params);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void addHeaderView(View view) {
        headers.add(view);
    }

    public void refreshComplete() {
        isRefreshing = false;
        show(refreshView, null);
    }

    public void loadMoreComplete() {
        isLoadingMore = false;
        show(footerView, null);
    }

    public void refreshOrLoadMoreComplate(boolean isLoadMore) {
        if (isLoadMore) {
            loadMoreComplete();
        } else {
            refreshComplete();
        }
    }

    private void loadMore() {
        if (loadingMoreEnabled && !isLoadingMore && !isRefreshing && loadingListener != null) {
            isLoadingMore = true;
            show(footerView, "加载中...");
            loadingListener.onLoadMore();
        }
    }

    /** The first item shows whole. */
    private boolean isAtTop() {
        return getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition() <= 1;
    }

    /** A drag down by more than a fifth of the list's height, started at the top, refreshes. */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // In the XRecyclerView library the refresh header grows with the finger while it is pulled
        // and refreshes when it is let go past the header's threshold. In this stub nothing moves
        // during the drag: only the down and up positions are compared. For example, on a list
        // 1000 px tall, a release more than 200 px below the touch-down starts a refresh.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
        } else if (e.getAction() == MotionEvent.ACTION_UP && pullRefreshEnabled && !isRefreshing
                && isAtTop() && e.getY() - downY > getHeight() / 5f && loadingListener != null) {
            isRefreshing = true;
            show(refreshView, "正在刷新...");
            loadingListener.onRefresh();
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(new WrapAdapter(adapter));
    }

    /** The refresh header, the header views, the adapter's items and the footer. */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter inner;

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        private int top() {
            return (pullRefreshEnabled ? 1 : 0) + headers.size();
        }

        @Override
        public int getItemCount() {
            return top() + inner.getItemCount() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (pullRefreshEnabled && position == 0) {
                return TYPE_REFRESH;
            }
            if (position < top()) {
                return TYPE_HEADER - (position - (pullRefreshEnabled ? 1 : 0));
            }
            if (position >= top() + inner.getItemCount()) {
                return TYPE_FOOTER;
            }
            return inner.getItemViewType(position - top());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH) {
                return new ViewHolder(refreshView) {
                };
            } else if (viewType == TYPE_FOOTER) {
                return new ViewHolder(footerView) {
                };
            } else if (viewType <= TYPE_HEADER) {
                return new ViewHolder(headers.get(TYPE_HEADER - viewType)) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int type = getItemViewType(position);
            if (type != TYPE_REFRESH && type != TYPE_FOOTER && type > TYPE_HEADER) {
                inner.onBindViewHolder(holder, position - top());
            }
        }
    }
}
