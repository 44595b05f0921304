package io.dcloud.uniplugin.listener;

/** A tap on (or change of) a list item: its position, the object handed back, and a type. */
public interface AdapterListener {
    /**
     * The adapters shown here always pass type 0.
     */
    void onItemClick(int position, Object object, int type);
}
