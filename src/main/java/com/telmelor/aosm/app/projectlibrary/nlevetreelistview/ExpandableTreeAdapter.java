/*
 * Turns a flat row list into an expandable tree. Clicking a node that has children inserts those
 * children right after it, and clicking it again removes every deeper row below it. The selected
 * set records which nodes are expanded, and convert passes that membership to bindView so rows can
 * show their state. Leaf clicks go on to the optional item listener.
 */
package com.telmelor.aosm.app.projectlibrary.nlevetreelistview;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class ExpandableTreeAdapter extends BaseTreeAdapter<TreeNode> implements AdapterView.OnItemClickListener {
    public abstract void bindView(ViewHolder holder, TreeNode item, boolean isSelected);

    /**
     * Membership uses TreeNode's equals and hashCode. TreeNode does not override them, so nodes
     * match only as the same instance.
     */
    private final Set<TreeNode> selected = new HashSet<TreeNode>();
    private AdapterView.OnItemClickListener itemClickListener;
    private List<TreeNode> items;
    private NLevelTreeView.TreeItemListener treeListener;

    @Override

    public void convert(ViewHolder holder, TreeNode item) {
        bindView(holder, item, selected.contains(item));
    }

    /**
     * items, which collapseAll() iterates, is the row list given here.
     */
    public ExpandableTreeAdapter(Context context, int resource, List<TreeNode> objects) {
        super(context, resource, objects);
        this.items = objects;
    }

    public ExpandableTreeAdapter(Context context, int resource) {
        super(context, resource);
        this.items = getDataList();
    }

    public void collapseAll() {
        for (int i = 0; i < this.items.size(); i++)
            this.items.get(i).setExpanded(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TreeNode item = getItem(position);
        // Called on every click, before the node is expanded or collapsed.
        if (treeListener != null)
            treeListener.onNodeClick(item);
        if (selected.contains(item)) {
            item.setExpanded(false);

            selected.remove(item);

            // Removal walks forward from the next row and stops at the first row whose level is
            // not deeper than the clicked node. Under a level-1 node, rows of level 2 and 3 are
            // removed and the next level-1 row ends the loop.
            int startPosition = position + 1;
            // removed nodes shift the following ones into the same index
            for (int i = startPosition; i < this.getDataList().size(); ) {
                TreeNode node = this.getDataList().get(i);
                node.setExpanded(false);
                if (node.getLevel() > item.getLevel()) {

                    this.getDataList().remove(node);

                    // Removed descendants also leave the selected set, so they show as collapsed
                    // if they appear again.
                    selected.remove(node);
                } else {
                    break;
                }
            }

            refresh();

        } else {

            if (item.getChildren().size() == 0) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
            } else {
                selected.add(item);

                // Only direct children are inserted. A node at position 3 with two children puts
                // them at 4 and 5 and moves the old row 4 to 6.
                this.getDataList().addAll(position + 1, item.getChildren());

                refresh();
            }
        }
    }

    protected void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setTreeListener(NLevelTreeView.TreeItemListener treeListener) {
        this.treeListener = treeListener;
    }

}
