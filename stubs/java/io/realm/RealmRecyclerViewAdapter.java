// Stand-in for Realm's RealmRecyclerViewAdapter (io.realm:android-adapters, not served): a RecyclerView
// adapter over a Realm list that, with autoUpdate, redraws when a commit changes that list's data.
package io.realm;

import android.support.v7.widget.RecyclerView;

public abstract class RealmRecyclerViewAdapter<T, S extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<S> {
    private final boolean autoUpdate;
    private OrderedRealmCollection<T> adapterData;

    public RealmRecyclerViewAdapter(OrderedRealmCollection<T> data, boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
        adapterData = data;
        Store.observe(this, autoUpdate ? data : null);
    }

    @Override
    public int getItemCount() {
        return adapterData == null ? 0 : adapterData.size();
    }

    public T getItem(int index) {
        return adapterData == null ? null : adapterData.get(index);
    }

    public OrderedRealmCollection<T> getData() {
        return adapterData;
    }

    public void updateData(OrderedRealmCollection<T> data) {
        adapterData = data;
        Store.observe(this, autoUpdate ? data : null);
        notifyDataSetChanged();
    }
}
