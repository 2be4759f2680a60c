/*
 * ListView that hands row clicks to its adapter whenever the adapter implements
 * OnItemClickListener. The TreeItemListener interface declares separate callbacks for clicking and
 * for selecting a TreeNode.
 */
package com.telmelor.aosm.app.projectlibrary.nlevetreelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView for an n-level tree: an ExpandableTreeAdapter set on it receives the row clicks, which
 * expand and collapse the rows.
 */
public class NLevelTreeView extends ListView {

    public NLevelTreeView(Context context) {
        super(context);
    }

    public NLevelTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NLevelTreeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Only such adapters are registered. Setting another adapter leaves any earlier click
        // listener in place, and a later setOnItemClickListener call replaces the adapter's
        // listener.
        if (adapter instanceof AdapterView.OnItemClickListener) {
            super.setOnItemClickListener((AdapterView.OnItemClickListener) adapter);
        }
    }

    public interface TreeItemListener {
        void onNodeClick(TreeNode node);

        void onNodeSelect(TreeNode node);
    }
}
