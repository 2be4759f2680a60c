/*
 * A node in an in-memory tree, with a display name, a TreeNodeBean payload, a parent link, ordered
 * children and a depth level. setParent and addChild keep both links in step, because each also
 * performs the other; the contains check in addChild stops them from calling each other without
 * end. Levels flow downward, so setting a node's level renumbers all its descendants.
 */
package com.telmelor.aosm.app.projectlibrary.nlevetreelistview;

import com.telmelor.aosm.app.projectlibrary.bean.TreeNodeBean;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {
    private CharSequence name;
    private TreeNodeBean data;
    private TreeNode parent;
    private final List<TreeNode> children = new ArrayList<TreeNode>();
    private int level = 0;
    private boolean expanded = false;

    public TreeNode() {
    }

    public boolean isExpanded() {
        return expanded;
    }
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Goes through the setters in order. A non-null parent first adds this node to it and sets the
     * level to the parent's level + 1, and then setLevel replaces that with the level argument.
     */
    public TreeNode(TreeNode parent, int level, CharSequence name, TreeNodeBean data) {
        this.setParent(parent);
        this.setLevel(level);
        this.setName(name);
        this.setData(data);
        this.setExpanded(this.expanded);
    }

    public TreeNode(int level, CharSequence name, TreeNodeBean data) {
        this(null, level, name, data);
    }

    public TreeNode(CharSequence name, TreeNodeBean data) {
        this(null, 0, name, data);
    }

    public TreeNode(TreeNodeBean data) {
        // Uses the bean's id as the name, so id 7 gives the name "7".
        this(null, 0, data.getId() + "", data);
    }


    public TreeNode addChild(TreeNode child) {
        // Adding a child that is already present does nothing, and contains matches the same
        // instance here.
        if (!this.children.contains(child)) {
            this.children.add(child);
            child.setParent(this);
        }

        return this;
    }

    public TreeNode addChildren(List<TreeNode> children) {
        for (TreeNode child : children) {
            addChild(child);
        }
        return this;
    }

    public TreeNode getChild(int index) {
        return this.children.get(index);
    }

    public List<TreeNode> getChildren() {
        return this.children;
    }

    public CharSequence getName() {
        return name;
    }

    public TreeNode setName(CharSequence name) {
        this.name = name;
        return this;
    }

    public int getLevel() {
        return level;
    }

    public TreeNode setLevel(int level) {
        this.level = level;
        // For example, setting a node to level 2 sets its children to 3 and their children to 4.
        for (TreeNode child : this.children) {
            child.setLevel(level + 1);
        }

        return this;
    }

    public TreeNodeBean getData() {
        return data;
    }

    public TreeNode setData(TreeNodeBean data) {
        this.data = data;
        return this;
    }

    public boolean isOpen() {
        // Reads the payload, so data must be set; with null data this throws NullPointerException.
        return data.isOpen();
    }


    public TreeNode getParent() {
        return parent;
    }

    /**
     * With setParent(p), the parent field is set, then p.addChild adds this node and calls
     * setParent(p) again. That inner addChild finds the node already present and returns, and the
     * level becomes p's level + 1. A previous parent keeps this node in its children.
     */
    public TreeNode setParent(TreeNode parent) {
        this.parent = parent;

        if (parent != null) {
            parent.addChild(this);
            this.setLevel(parent.getLevel() + 1);
        }

        return this;
    }

}
