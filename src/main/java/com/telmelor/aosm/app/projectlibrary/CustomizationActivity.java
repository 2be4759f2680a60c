/*
 * Lets the user pick entries for one library type from a server-supplied tree and save them.
 * onCreate wires the title buttons and the tree adapter, then starts two requests that may finish
 * in either order: loadTree builds treeNodes from a flat id/pid list, and loadSelected turns the
 * picks already saved into removable chips in selectLayout. selectedTags is the shared state:
 * chips created from that reply or by a row's add button put their tag in it, deleting a chip
 * takes the tag out, and save sends the list joined by commas. A save whose reply carries the
 * success text closes the screen with RESULT_SAVED.
 */
package com.telmelor.aosm.app.projectlibrary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.hjq.toast.ToastUtils;
import com.telmelor.aosm.R;
import com.telmelor.aosm.app.index.ApiClient;
import com.telmelor.aosm.app.projectlibrary.bean.NodeBean;
import com.telmelor.aosm.app.projectlibrary.bean.TreeNodeBean;
import com.telmelor.aosm.app.projectlibrary.nlevetreelistview.BaseTreeAdapter;
import com.telmelor.aosm.app.projectlibrary.nlevetreelistview.ExpandableTreeAdapter;
import com.telmelor.aosm.app.projectlibrary.nlevetreelistview.NLevelTreeView;
import com.telmelor.aosm.app.projectlibrary.nlevetreelistview.OnDeleteListener;
import com.telmelor.aosm.app.projectlibrary.nlevetreelistview.TreeNode;
import com.telmelor.aosm.app.projectlibrary.nlevetreelistview.deledeTextView;
import com.telmelor.aosm.lib.base.mvpbase.BaseActivity;
import com.telmelor.aosm.lib.base.util.DeviceUtils;
import com.telmelor.aosm.lib.base.util.LogUtils;
import com.telmelor.aosm.lib.base.widget.TitleLayout;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class CustomizationActivity extends BaseActivity {

    /**
     * Tags of the chips now shown in selectLayout; each add is guarded by a contains check, so no
     * tag appears twice.
     */
    private List<String> selectedTags = new ArrayList<String>();

    /**
     * Handed to the adapter at construction; showTree appends the built roots here and then calls
     * adapter.refresh().
     */
    private List<TreeNode> treeNodes = new ArrayList<TreeNode>();
    private FlexboxLayout selectLayout;
    private String libType;
    private CustomizationAdapter adapter;
    /**
     * Every fetched node keyed by id, in ascending id order; children are linked to their parents
     * here after all nodes are stored.
     */
    private TreeMap<Integer, TreeNodeBean> nodesById;
    /**
     * Only the nodes whose pid is 0, in ascending id order, which is the order the top level of
     * the tree is shown in.
     */
    private TreeMap<Integer, TreeNodeBean> rootNodes;

    /**
     * Equals Activity.RESULT_FIRST_USER; set only after the server reports a successful save.
     */
    public static final int RESULT_SAVED = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customization);

        selectLayout = (FlexboxLayout) findViewById(R.id.select_layout);

        // Passed unchanged to all three requests; with no "libType" extra it is null, and save's
        // "" + libType would then send the text "null".
        libType = getIntent().getStringExtra("libType");

        NLevelTreeView treeList = (NLevelTreeView) findViewById(R.id.list_base);
        // The adapter must exist before setTreeListener, and before either request replies,
        // because both reply handlers use it or the views found above.
        adapter = new CustomizationAdapter(this, R.layout.customiazation_item, treeNodes);

        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.customization_titlelayout);
        titleLayout.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
        titleLayout.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        adapter.setTreeListener(new NLevelTreeView.TreeItemListener() {
            @Override
            public void onNodeClick(TreeNode treeNode) {
                // Every click reads the clicked node's state, collapses the whole tree, then
                // toggles the clicked node. The tree is redrawn once after both steps.
                boolean expanded = treeNode.isExpanded();
                adapter.collapseAll();
                if (expanded) {
                    treeNode.setExpanded(false);
                } else {
                    treeNode.setExpanded(true);
                }
                adapter.refresh();
            }

            // Left empty: a selection change triggers nothing in this activity.
            @Override
            public void onNodeSelect(TreeNode treeNode) {

            }
        });
        treeList.setAdapter(adapter);
        // No ordering between the two requests is needed: the tree and the chips fill different
        // views.
        loadTree();
        loadSelected();

    }

    /**
     * Turns the user's saved picks for libType into chips. If the reply is empty, unsuccessful or
     * malformed, parseNodes returns an empty or partial list and fewer chips appear. A failed
     * request shows a toast and closes the screen.
     */
    private void loadSelected() {
        ApiClient.getInstance().findLib(libType, DeviceUtils.getUserId(context), DeviceUtils.getToken(context), new Subscriber() {
            @Override
            public void onNext(Object o) {
                // The reply body arrives as a String, which the cast relies on.
                showSelected((String) o);

            }

            public void showSelected(final String content) {
                //解析json数据
                FindLibPresenter presenter = new FindLibPresenter();
                // false makes parseNodes read the "base" array, whose ids become the chip tags.
                List<NodeBean> nodeList = presenter.parseNodes(content, false);
                //构建流式布局
                for (int i = 0; i < nodeList.size(); i++) {
                    final deledeTextView deledeTextView = new deledeTextView(context);
                    deledeTextView.setText(nodeList.get(i).getName());
                    deledeTextView.setTag(nodeList.get(i).getId());
                    // Deleting a chip removes the tag it reports from selectedTags and the chip
                    // view from the layout, so a later save no longer sends it.
                    deledeTextView.setOnDelelteListenr(new OnDeleteListener() {
                        @Override
                        public void onDelete(String tag) {
                            selectedTags.remove(tag);
                            selectLayout.removeView(deledeTextView);
                        }
                    });
                    // A repeated id in the reply, or one already added by a row's add button,
                    // makes no second chip; the unused view is simply dropped.
                    if (!selectedTags.contains(nodeList.get(i).getId())) {
                        selectedTags.add(nodeList.get(i).getId());
                        selectLayout.addView(deledeTextView);
                    }
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                // Without the saved picks a save would overwrite them, so the screen closes.
                ToastUtils.show("抱歉，服务器暂时不可用，请稍后再试。");
                finish();
            }
        });
    }


    private void loadTree() {
        // The progress dialog is dismissed both in showTree and in onError, so it closes whichever
        // way the request ends.
        dialogUtils.show();
        nodesById = new TreeMap<Integer, TreeNodeBean>(
                new Comparator<Integer>() {
                    @Override
                    public int compare(Integer lhs, Integer rhs) {
                        // Ascending order by id; e.g. ids 7, 3, 12 are iterated as 3, 7, 12.
                        return lhs - rhs;
                    }
                });
        rootNodes = new TreeMap<Integer, TreeNodeBean>(
                new Comparator<Integer>() {
                    @Override
                    public int compare(Integer lhs, Integer rhs) {
                        return lhs - rhs;
                    }
                });
        ApiClient.getInstance().getLibTree(libType, DeviceUtils.getUserId(context), DeviceUtils.getToken(context), new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Object o) {
                showTree((String) o);
            }

            @Override
            public void onError(Throwable throwable) {
                LogUtils.info(throwable.toString());
                dialogUtils.dismiss();
            }

            public void showTree(final String info) {
                dialogUtils.dismiss();
                try {
                    LogUtils.debug(info);
                    JSONObject data = new JSONObject(info);
                    // A missing "data" throws and is logged below, leaving the tree empty. A
                    // throw partway through the loop leaves earlier nodes in nodesById but builds
                    // no tree.
                    JSONArray nodes = data.getJSONArray("data");
                    for (int i = 0; i < nodes.length(); i++) {
                        JSONObject dataObject = nodes.getJSONObject(i);
                        TreeNodeBean bean = new TreeNodeBean();
                        bean.setId(dataObject.getInt("id"));
                        // Every node starts closed. A repeated id replaces the earlier bean in
                        // nodesById.
                        bean.setOpen(false);
                        bean.setPid(dataObject.getInt("pid"));
                        bean.setName(dataObject.getString("name"));
                        nodesById.put(dataObject.getInt("id"), bean);
                    }

                    // Linking runs only after every node is stored, so a child listed before its
                    // parent is still attached. Example: {id 5, pid 2} then {id 2, pid 0} gives
                    // root 2 with child 5. A node whose pid is neither 0 nor a fetched id is left
                    // out of the tree.
                    if (nodesById.size() > 0) {
                        for (TreeNodeBean node : nodesById.values()) {
                            if (node.getPid() == 0) {
                                rootNodes.put(node.getId(), node);
                            } else if (nodesById.get(node.getPid()) != null) {
                                nodesById.get(node.getPid()).addChild(node);
                            }
                        }

                        // Each root bean is converted, with all its descendants, into TreeNode
                        // objects before the adapter is refreshed.
                        List<TreeNode> roots = new ArrayList<TreeNode>();
                        for (TreeNodeBean node : rootNodes.values()) {
                            roots.add(buildNode(node));
                        }
                        treeNodes.addAll(roots);
                        adapter.refresh();
                    }

                } catch (JSONException e) {
                    LogUtils.info(e.toString());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Recursively mirrors a bean and its descendants depth first, so the returned TreeNode carries
     * the same parent-child shape that showTree linked.
     */
    private TreeNode buildNode(TreeNodeBean bean) {
        TreeNode rootNode = new TreeNode(bean);
        if (bean.hasChildren()) {
            for (TreeNodeBean child : bean.getChildren().values()) {
                rootNode.addChild(buildNode(child));
            }
        }
        return rootNode;
    }

    private void save() {
        // The catch only sees failures while issuing the request; a failed request arrives in
        // onError instead.
        try {
            // The list's toString form is stripped to a comma-separated string, e.g. ["12", "7"]
            // gives "[12, 7]" and then "12,7"; an empty selection sends "".
            ApiClient.getInstance().saveLib("" + libType, DeviceUtils.getUserId(context), DeviceUtils.getToken(context), "0", selectedTags.toString()
                    .replace("[", "").replace("]", "").replace(" ", ""), new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable throwable) {
                    ToastUtils.show("抱歉，服务器暂时不可用，请稍后再试。");
                }

                @Override
                public void onNext(Object s) {
                    handleSaveResult((String) s);
                }

                public void handleSaveResult(final String result) {
                    LogUtils.info(result);
                    // Success is detected only by the reply containing this text. Any other reply
                    // leaves the activity open with no message; an error shows a toast.
                    if (result.contains("保存成功")) {
                        Intent intent = new Intent();
                        setResult(RESULT_SAVED, intent);
                        finish();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives a row's add button the chip-making behaviour: the chip shows the bean's name and is
     * tagged with node.getName(), a tag already in selectedTags only shows a toast, and a node
     * whose getName() is empty does nothing on click.
     */
    private void bindAddButton(ImageButton addBtn, final TreeNode node) {
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (node.getName().length() > 0) {
                    final deledeTextView deledeTextView = new deledeTextView(context);
                    deledeTextView.setText(node.getData().getName());
                    deledeTextView.setTag(node.getName());
                    deledeTextView.setOnDelelteListenr(new OnDeleteListener() {
                        @Override
                        public void onDelete(String tag) {
                            selectedTags.remove(tag);
                            selectLayout.removeView(deledeTextView);
                        }
                    });
                    if (!selectedTags.contains(node.getName())) {
                        selectedTags.add(node.getName().toString());
                        selectLayout.addView(deledeTextView);
                        ToastUtils.show("添加成功");
                    } else {
                        ToastUtils.show("已经添加过了");
                    }
                }

            }
        });
    }

    /**
     * Draws each tree row in one of three styles: leaf, selected parent or unselected parent. Each
     * style indents the row by its depth.
     */
    private class CustomizationAdapter extends ExpandableTreeAdapter {
        private int lastPosition = -1;

        public CustomizationAdapter(Context context, int layoutId, List<TreeNode> nodes) {
            super(context, layoutId, nodes);

        }

        @Override
        public void bindView(final BaseTreeAdapter.ViewHolder holder, final TreeNode node, boolean isSelected) {
            View view = holder.convertView;
            TextView textView = holder.getTextView(R.id.customization_tv);
            ImageButton addgBtn = holder.getImageButton(R.id.customization_add);
            ImageView imageView = holder.getImageView(R.id.customization_expand_img);

            // Leaves have no arrow. The add button shows only while the leaf is expanded; clicking
            // a leaf toggles that flag through onNodeClick, and collapseAll hides it on every
            // other leaf.
            if (node.getChildren().size() == 0) {
                textView.setText(node.getData().getName());
                textView.setTextColor(Color.parseColor("#000000"));
                imageView.setVisibility(View.GONE);
                if (node.isExpanded() == false) {
                    addgBtn.setVisibility(View.GONE);
                    view.setBackgroundColor(Color.TRANSPARENT);
                    // The holder's views can be drawn again for another node, so a listener bound
                    // for an earlier node is cleared while the button is hidden.
                    addgBtn.setOnClickListener(null);
                } else {
                    addgBtn.setVisibility(View.VISIBLE);
                    view.setBackgroundColor(Color.parseColor("#fcfcfc"));
                    bindAddButton(addgBtn, node);
                }
            } else {
                // Selected parents get an up arrow and blue text. Their add button shows only
                // below the top level and while expanded.
                if (isSelected) {
                    if (node.getLevel() == 0) {
                        addgBtn.setVisibility(View.GONE);
                    } else if (node.isExpanded()) {
                        addgBtn.setVisibility(View.VISIBLE);
                    } else {
                        addgBtn.setVisibility(View.GONE);
                    }
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setBackgroundResource(R.drawable.arrows_up);
                    view.setBackgroundColor(Color.parseColor("#ffffff"));

                    textView.setText(node.getData().getName());
                    textView.setTextColor(Color.parseColor("#29A9FB"));

                    bindAddButton(addgBtn, node);
                } else {
                    // Unselected parents get a down arrow and black text, and their add button has
                    // its listener cleared.
                    addgBtn.setOnClickListener(null);
                    if (node.getLevel() == 0) {
                        addgBtn.setVisibility(View.GONE);
                    } else if (node.isExpanded()) {
                        addgBtn.setVisibility(View.VISIBLE);
                    } else {
                        addgBtn.setVisibility(View.GONE);
                    }
                    textView.setText(node.getData().getName());
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setBackgroundResource(R.drawable.arrows_down);
                    view.setBackgroundColor(Color.parseColor("#ffffff"));
                    textView.setTextColor(Color.parseColor("#000000"));
                }
            }
            // The left padding grows 68 pixels per level, e.g. level 2 gives 136; the other three
            // paddings are kept.
            view.setPadding(68 * node.getLevel(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        }
    }
}
