/*
 * Runs the channel selection screen. The upper DragGrid holds followed channels and the lower grid
 * holds the rest, and both are refetched from the server on every onResume. Tapping a cell sends
 * an add or delete request. Once the response contains "true", the column is appended, still
 * hidden, to the other grid's adapter. After 50 ms a snapshot of the tapped cell slides over a
 * full-window overlay to that grid's last visible cell; when the slide ends, the new cell is
 * revealed and the old one is removed. The animating and clickLocked flags block taps while this
 * is in progress. Leaving by either back path uploads the followed order as comma-joined ids.
 */
package com.telmelor.aosm.app.news;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelor.aosm.R;
import com.telmelor.aosm.app.news.adapter.ColumnAdapter;
import com.telmelor.aosm.app.news.adapter.SelectedColumnAdapter;
import com.telmelor.aosm.app.news.index.ColumnApi;
import com.telmelor.aosm.app.news.index.NewsIndexPresenter;
import com.telmelor.aosm.app.news.model.Column;
import com.telmelor.aosm.app.news.model.ColumnInfo;
import com.telmelor.aosm.app.news.ui.DragGrid;
import com.telmelor.aosm.app.news.ui.OtherGridView;
import com.telmelor.aosm.lib.base.mvpbase.BaseActivity;
import com.telmelor.aosm.lib.base.util.DeviceUtils;
import com.telmelor.aosm.lib.base.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 频道选择界面
 */
public class ColumnSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private DragGrid dragGrid;
    private OtherGridView otherGrid;
    private ColumnAdapter otherAdapter;
    private SelectedColumnAdapter selectedAdapter;
    private List<String> tmpNames = new ArrayList<String>();
    /**
     * Rebuilt from selectedItems on every save.
     */
    private List<String> channelIds = new ArrayList<String>();
    /**
     * loadChannels replaces these with new lists, and the adapters it builds are created over
     * them.
     */
    private ArrayList<Column> otherItems = new ArrayList<Column>();
    private ArrayList<Column> selectedItems = new ArrayList<Column>();

    /**
     * True from the start to the end of the move animation. onItemClick ignores taps while it is
     * set.
     */
    boolean animating = false;
    /**
     * Set when a tap sends a request. It is cleared when the request fails or when its response
     * has been handled.
     */
    boolean clickLocked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_column_select);
        initViews();
    }
    private void loadChannels(){
       // Fresh lists are set before the request, then cleared again inside the handler, which runs
       // after the response.
       selectedItems = new ArrayList<>();
       otherItems = new ArrayList<>();
       ColumnApi.getInstance().fetchColumns(DeviceUtils.getToken(activityContext),
               DeviceUtils.getUsername(activityContext),
               new Subscriber(){
           @Override
           public void onCompleted() {

           }

           // On failure the grids keep whatever adapters they had; nothing is shown to the user.
           @Override
           public void onError(Throwable e) {

           }

           @Override
           public void onNext(Object o) {
                handleResponse((String)o);
           }
           public void handleResponse(String str){
               selectedItems.clear();
               otherItems.clear();
                // Both the followed and unfollowed lists are parsed from the same response string.
                List<ColumnInfo> followedChannels = new NewsIndexPresenter().parseFollowedColumns(str);
                for(int i=0;i<followedChannels.size();i++){
                    // Order and position are numbered from 1. The fourth argument is 1 for
                    // followed channels and 0 for the rest, and the channel id goes last.
                    selectedItems.add(new Column(i + 1,followedChannels.get(i).getName(),i + 1,1,followedChannels.get(i).getId()));
                }
                selectedAdapter = new SelectedColumnAdapter(activityContext,selectedItems);
                dragGrid.setAdapter(selectedAdapter);
                List<ColumnInfo> unfollowedChannels = new NewsIndexPresenter().parseUnfollowedColumns(str);
                for(int i=0;i<unfollowedChannels.size();i++){
                    otherItems.add(new Column(i + 1,unfollowedChannels.get(i).getName(),i + 1,0,unfollowedChannels.get(i).getId()));
                }
                LogUtils.log(followedChannels);
                otherAdapter = new ColumnAdapter(activityContext,otherItems);
                otherGrid.setAdapter(otherAdapter);
           }
       });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, so the grids always reflect the server rather
        // than local edits.
        loadChannels();
    }

    /**
     * 初始化界面
     */
    private void initViews(){
        ImageButton back = findViewById(R.id.column_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Result code 2 and the "is" extra are set here. The screen only closes later,
                // from the save response.
                Intent intent = getIntent();
                intent.putExtra("is",true);
                setResult(2,intent);
                saveChannelOrder();
            }
        });

        dragGrid = (DragGrid) findViewById(R.id.column_draggrid);
        otherGrid = (OtherGridView) findViewById(R.id.column__otherGridView);
        // Both grids report taps to this activity's onItemClick, which tells them apart by parent
        // id.
        otherGrid.setOnItemClickListener(this);
        dragGrid.setOnItemClickListener(this);
    }

    private void animateMove(View view, final int[] startLocation, final      int[] endLocation, final Column column, final GridView gridView) {

        // The snapshot is placed at its own window position, and the translation then runs from
        // the tapped text's window coordinates to the target cell's.
        final int[] startLoc = new int[2];
        view.getLocationInWindow(startLoc);
        final ViewGroup viewGroup = createOverlay();
        final View mAnimationView = placeOnOverlay(viewGroup, view, startLoc);
        TranslateAnimation translateAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1], endLocation[1]);
        // Lasts 350 ms. The 50 ms delay before this plus the animation itself is the window during
        // which animating blocks taps.
        translateAnimation.setDuration(350);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(false);
        animationSet.addAnimation(translateAnimation);
        mAnimationView.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removes the snapshot, then the overlay, so no extra views remain on the decor
                // view.
                viewGroup.removeView(mAnimationView);
                ((ViewGroup) getWindow().getDecorView()).removeView(viewGroup);
                // gridView is the source grid. DragGrid means a followed channel moved down, so
                // the lower grid reveals its new last cell and the upper grid drops the tapped
                // one; the other branch does the reverse.
                if (gridView instanceof DragGrid) {
                    otherAdapter.setShowLastItem(true);//加入动画执行完后才显示添加的条目
                    otherAdapter.notifyDataSetChanged();
                    selectedAdapter.removeSelectedColumn();
                } else {
                    selectedAdapter.setShowLastItem(true);//加入动画执行完后才显示添加的条目
                    selectedAdapter.notifyDataSetChanged();
                    otherAdapter.removeSelectedColumn();//移除频道列表
                }
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Adds a full-size LinearLayout to the decor view so the snapshot can be drawn across both
     * grids.
     */
    private ViewGroup createOverlay() {
        ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView();
        LinearLayout overlay = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        overlay.setLayoutParams(lp);
        viewGroup.addView(overlay);
        return overlay;
    }

    /**
     * The left and top margins place the view at the given coordinates inside the overlay, which
     * sits at the window's origin.
     */
    private View placeOnOverlay(ViewGroup viewGroup, View view, int[] startLocation) {
        int left = startLocation[0];
        int top = startLocation[1];
        viewGroup.addView(view);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * Clears any stale cache, then builds a Bitmap from the drawing cache so the image remains
     * after the cache is disabled.
     */
    private ImageView snapshot(View view) {
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);

        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(bitmap);
        return imageView;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
        // Taps are ignored while a move is animating or while a request from an earlier tap is
        // still pending.
        if (animating) {
            return;
        } else if (clickLocked) {
            return;
        }
        switch (parent.getId()) {
            case R.id.column_draggrid://点击上方展示的频道
                // The first followed channel cannot be removed; taps on it do nothing.
                if (position == 0) {
                    return;
                }
                //动画未完成时不可再次点击
                clickLocked = true;
                try {
                    // The remark is sent as the channel id, turned into a string by adding "".
                    ColumnApi.getInstance().deleteColumn(selectedItems.get(position).getRemark() + "",
                            DeviceUtils.getToken(activityContext),
                            DeviceUtils.getUsername(activityContext),
                            new Subscriber() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    LogUtils.log(e.toString());
                                    clickLocked = false;
                                }

                                @Override
                                public void onNext(Object o) {
                                    handleResponse((String)o);
                                }
                                public void handleResponse(String str){
                                    LogUtils.log(str);
                                    // Success is judged only by whether the body contains "true".
                                    // Any other body just releases the lock.
                                    if(str.contains("true")){
                                        final ImageView imageView = snapshot(view);
                                        if (imageView != null) {
                                            TextView textView = view.findViewById(R.id.text_item);
                                            final int[] startLocation = new int[2];
                                            textView.getLocationInWindow(startLocation);//获取点击的view在屏幕窗口中的位置
                                            final Column column = ((SelectedColumnAdapter) parent.getAdapter()).getColumn(position);//获取点击的频道内容
                                            // The column is appended with its last cell hidden, so
                                            // it appears only when the animation ends.
                                            otherAdapter.setShowLastItem(false);
                                            otherAdapter.addColumn(column);
                                            // The 50 ms delay lets the lower grid lay out the new
                                            // cell before its window position is read as the end
                                            // point.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        int[] endLocation = new int[2];
                                                        otherGrid.getChildAt(otherGrid.getLastVisiblePosition()).getLocationInWindow(endLocation);
                                                        animateMove(imageView, startLocation, endLocation, column, dragGrid);
                                                        // Called before the animation ends, where
                                                        // removeSelectedColumn is called on this same
                                                        // adapter.
                                                        selectedAdapter.setSelectedPosition(position);
                                                    } catch (Exception ignored) {
                                                    }
                                                }
                                            }, 50);
                                            // The lock is released once the move is scheduled.
                                            // From then on, animating blocks taps during the
                                            // animation itself.
                                            clickLocked = false;
                                        }
                                    }else{
                                        clickLocked = false;
                                    }
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.column__otherGridView://点击下方显示的频道列表
                //动画未完成时不可再次点击
                clickLocked = true;

                // In the lower grid the snapshot is taken before the request. In the upper grid it
                // is taken after a successful response.
                final ImageView imageView = snapshot(view);
                if (imageView != null) {
                    try {
                        ColumnApi.getInstance().addColumn(otherItems.get(position).getRemark(),
                                DeviceUtils.getToken(activityContext),
                                DeviceUtils.getUsername(activityContext),
                                new Subscriber() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        clickLocked = false;
                                    }

                                    @Override
                                    public void onNext(Object o) {
                                        handleResponse((String)o);
                                    }

                                    public void handleResponse(String str){
                                        LogUtils.log(str);
                                        if(str.contains("true")){
                                            TextView textView = view.findViewById(R.id.text_item);
                                            final int[] startLocation = new int[2];
                                            textView.getLocationInWindow(startLocation);
                                            final Column column = ((ColumnAdapter) parent.getAdapter()).getColumn(position);
                                            // Mirrors the upper-grid branch: the column is
                                            // appended to the followed adapter, hidden until the
                                            // animation ends.
                                            selectedAdapter.setShowLastItem(false);
                                            selectedAdapter.addColumn(column);
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        int[] endLocation = new int[2];
                                                        // The end point is the last visible cell of the
                                                        // upper grid, read after the 50 ms layout delay.
                                                        dragGrid.getChildAt(dragGrid.getLastVisiblePosition()).getLocationInWindow(endLocation);
                                                        animateMove(imageView, startLocation, endLocation, column, otherGrid);
                                                        otherAdapter.setSelectedPosition(position);
                                                    } catch (Exception ignored) {
                                                    }
                                                }
                                            }, 50);
                                            clickLocked = false;
                                        }else{
                                            clickLocked = false;
                                        }
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
    /**
     * The system Back key saves the order too, then leaves.
     */
    @Override
    public void onBackPressed() {
        // The save request is sent before super.onBackPressed runs.
        saveChannelOrder();
        super.onBackPressed();
    }

    /**
     * 保存已选择的列表，更新频道列表
     */
    private void saveChannelOrder(){
        // Ids are kept in followed order. For example, remarks "3", "5" and "9" give the list text
        // "[3, 5, 9]", which the replace calls below turn into "3,5,9".
        channelIds.clear();
        for (int i = 0; i < selectedItems.size(); i++) {
            channelIds.add(selectedItems.get(i).getRemark());
        }
        LogUtils.log(channelIds);
        try {
            ColumnApi.getInstance().orderColumns(channelIds.toString()
                    .replace("[", "")
                    .replace("]", "")
                    .replace(" ", ""),
                    DeviceUtils.getToken(activityContext),
                    DeviceUtils.getUsername(activityContext),
                    new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Object o) {
                    handleResponse((String)o);
                }

                public void handleResponse(String str){
                    // The screen closes only when the body contains both "true" and the success
                    // text. Otherwise it stays open, and the back-button path in initViews depends
                    // on this to finish.
                    if(str.contains("true")){
                        if(str.contains("排序成功")){
                            finish();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
