/*
 * Describes one tree entry by numeric id, parent id, name and open flag, and holds its children in
 * a map keyed by child id. The map sorts ids in ascending order, so children added as 5, 2, 9 are
 * iterated as 2, 5, 9.
 */
package com.telmelor.aosm.app.projectlibrary.bean;

import java.util.Comparator;
import java.util.TreeMap;

public class TreeNodeBean {
    private int id;
    private int pid;
    private String name;
    private boolean open;
    private TreeMap<Integer, TreeNodeBean> children = new TreeMap<Integer, TreeNodeBean>(new Comparator() {

        @Override
        public int compare(Object key1, Object key2) {
            // Keys are unboxed from Integer, so a null key fails with a NullPointerException.
            int id1 = (Integer) key1;
            int id2 = (Integer) key2;
            return compareIds(id1, id2);
        }

        private int compareIds(int id1, int id2) {
            return id1 - id2;
        }
    });

    public int getId() {
        return id;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public TreeMap<Integer, TreeNodeBean> getChildren() {
        return children;
    }

    public void setChildren(TreeMap<Integer, TreeNodeBean> children) {
        this.children = children;
    }

    public void addChild(TreeNodeBean node) {
        // A child whose id is already present replaces the earlier entry, because put overwrites
        // it.
        children.put(node.getId(), node);
    }

    public boolean hasChildren() {
        return children.size() > 0;
    }

    public TreeNodeBean getChild(int key) {
        // Returns null when no child has that id.
        return children.get(key);
    }

    @Override
    public String toString() {//便于输出查看
        return "id:" + id + "--pid:" + pid + "--child size:" + children.size();
    }


    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }
}
