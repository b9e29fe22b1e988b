/*
 * 替身：BaseRecyclerViewAdapterHelper 2.x（com.chad.library.adapter.base）的 BaseQuickAdapter，
 * 建在 support RecyclerView 上：持有数据列表，为每个条目填充布局并调用 convert，送出条目点击和
 * 子 View 点击；数据为空时显示 setEmptyView 给的 View；expand/collapse 在列表里插入、移除可展开
 * 条目的子条目（已展开的子条目连同它的子条目一起）。
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int EMPTY_VIEW = 0x555;

    protected Context mContext;
    protected List<T> mData;
    private final int mLayoutResId;
    private FrameLayout mEmptyLayout;
    private OnItemClickListener mOnItemClickListener;
    OnItemChildClickListener mOnItemChildClickListener;

    public BaseQuickAdapter(@LayoutRes int layoutResId, List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(@LayoutRes int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public void replaceData(Collection<? extends T> data) {
        if (data != mData) {
            mData.clear();
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> data) {
        mData.addAll(data);
        if (mData.size() == data.size()) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(mData.size() - data.size(), data.size());
        }
    }

    public void setEmptyView(View emptyView) {
        mEmptyLayout = new FrameLayout(emptyView.getContext());
        mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mEmptyLayout.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    private boolean showsEmptyView() {
        return mEmptyLayout != null && mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        return showsEmptyView() ? 1 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return showsEmptyView() ? EMPTY_VIEW : getDefItemViewType(position);
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    protected int getLayoutId(int viewType) {
        return mLayoutResId;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == EMPTY_VIEW) {
            if (mEmptyLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) mEmptyLayout.getParent()).removeView(mEmptyLayout);
            }
            return (K) new BaseViewHolder(mEmptyLayout);
        }
        View view = LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false);
        K holder = (K) new BaseViewHolder(view);
        holder.mAdapter = this;
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClick(this, v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() != EMPTY_VIEW) {
            convert(holder, mData.get(position));
        }
    }

    private AbstractExpandableItem<?> expandableAt(int position) {
        if (position < 0 || position >= mData.size() || !(mData.get(position) instanceof AbstractExpandableItem)) {
            return null;
        }
        return (AbstractExpandableItem<?>) mData.get(position);
    }

    public void expand(int position) {
        expand(position, true);
    }

    /**
     * Returns nothing here, unlike BRVAH 2.x, whose expand returns the number of sub items
     * inserted.
     */
    public void expand(int position, boolean animate) {
        AbstractExpandableItem<?> item = expandableAt(position);
        if (item == null || item.isExpanded()) {
            return;
        }
        item.setExpanded(true);
        int count = insertSubItems(position + 1, item);
        if (animate) {
            notifyItemChanged(position);
            notifyItemRangeInserted(position + 1, count);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Returns nothing and takes no animate flag here, unlike BRVAH 2.x, whose collapse returns the
     * number of sub items removed.
     */
    public void collapse(int position) {
        AbstractExpandableItem<?> item = expandableAt(position);
        if (item == null || !item.isExpanded()) {
            return;
        }
        int count = countShownSubItems(item);
        mData.subList(position + 1, position + 1 + count).clear();
        item.setExpanded(false);
        notifyItemChanged(position);
        notifyItemRangeRemoved(position + 1, count);
    }

    @SuppressWarnings("unchecked")
    private int insertSubItems(int at, AbstractExpandableItem<?> item) {
        int count = 0;
        for (Object sub : item.getSubItems()) {
            mData.add(at + count, (T) sub);
            count++;
            if (sub instanceof AbstractExpandableItem && ((AbstractExpandableItem<?>) sub).isExpanded()) {
                count += insertSubItems(at + count, (AbstractExpandableItem<?>) sub);
            }
        }
        return count;
    }

    private int countShownSubItems(AbstractExpandableItem<?> item) {
        int count = 0;
        if (item.isExpanded()) {
            for (Object sub : item.getSubItems()) {
                count++;
                if (sub instanceof AbstractExpandableItem) {
                    count += countShownSubItems((AbstractExpandableItem<?>) sub);
                }
            }
        }
        return count;
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }
}
