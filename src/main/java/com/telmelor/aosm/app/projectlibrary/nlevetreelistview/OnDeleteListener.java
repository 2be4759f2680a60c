package com.telmelor.aosm.app.projectlibrary.nlevetreelistview;

/**
 * Callback that receives the id string of the item whose delete control was pressed.
 */
public interface OnDeleteListener {
    void onDelete(String id);
}
