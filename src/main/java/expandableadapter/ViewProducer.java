/*
 * Builds a view holder inside a parent, then binds it; binding receives only the holder, no
 * position or data.
 */
package expandableadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public interface ViewProducer {

    /**
     * Each type is a single separate bit, so the two values never overlap.
     */
    int VIEW_TYPE_EMPTY = 0x40000000;
    int VIEW_TYPE_HEADER = 0x20000000;

    static class DefaultEmptyViewHolder extends RecyclerView.ViewHolder {
        public DefaultEmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);
    void onBindViewHolder(RecyclerView.ViewHolder vh);
}
