/*
 * Custom title bar that inflates title_layout into itself and styles its back button, centre title
 * and right-hand text from XML attributes. All three constructors funnel into the three-argument
 * one, which reads the TitleLayout styleable, applies the values once and recycles the TypedArray.
 * After construction, the setters change text, colours, visibility and click listeners directly on
 * the child views. The two listener setters return this for chaining.
 */
package com.telmelor.aosm.lib.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmelor.aosm.lib.base.R;

public class TitleLayout extends RelativeLayout {
    private ImageButton backButton;
    private TextView titleNameView;
    private TextView titleRightView;
    private RelativeLayout titleRootView;
    private int titleBackgroundColor;
    private int rootBackgroundColor,titleNameColor,titleRightColor,backImageResId;
    private int titleNameSize,titleRightSize;
    private String titleNameText,titleRightText;


    public TitleLayout(Context context) {
        this(context, null);
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaching to this layout makes the inflated views its children, so the findViewById
        // calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.title_layout, this, true);
        titleNameView = findViewById(R.id.title_name);
        titleRootView = findViewById(R.id.title_root);
        titleRightView = findViewById(R.id.title_right);
        backButton = findViewById(R.id.title_back);
        // When attrs is null, as from the one-argument constructor, every read below falls back to
        // its default.
        TypedArray a=getContext().obtainStyledAttributes(attrs, R.styleable.TitleLayout);
        titleBackgroundColor=a.getColor(R.styleable.TitleLayout_title_Background,Color.WHITE);
        rootBackgroundColor=a.getColor(R.styleable.TitleLayout_root_background,Color.WHITE);
        titleNameColor=a.getColor(R.styleable.TitleLayout_title_name_color,Color.WHITE);
        titleRightColor=a.getColor(R.styleable.TitleLayout_title_right_color,Color.WHITE);
        backImageResId=a.getResourceId(R.styleable.TitleLayout_title_back,R.drawable.arrow_left);
        // Sizes are plain integers defaulting to 17; setTextSize reads them as scaled pixels.
        titleNameSize=a.getInteger(R.styleable.TitleLayout_title_name_size,17);
        titleRightSize=a.getInteger(R.styleable.TitleLayout_title_right_size,17);
        // Null when the attribute is absent; setText then shows empty text.
        titleNameText=a.getString(R.styleable.TitleLayout_title_name);
        titleRightText=a.getString(R.styleable.TitleLayout_title_right);
        // Recycled only after the last read, since values cannot be taken from a recycled array.
        a.recycle();
        titleRootView.setBackgroundColor(rootBackgroundColor);
        titleNameView.setText(titleNameText);
        titleNameView.setTextColor(titleNameColor);
        titleNameView.setTextSize(titleNameSize);
        titleRightView.setText(titleRightText);
        titleRightView.setTextSize(titleRightSize);
        titleRightView.setTextColor(titleRightColor);
        // The back image is set as the button's background, not its image source.
        backButton.setBackgroundResource(backImageResId);
    }

    public void setBackImage(int id) {
        backButton.setBackgroundResource(id);
    }
    public void showBackButton(){
        backButton.setVisibility(View.VISIBLE);
    }
    public void hideBackButton(){
        // GONE also frees the button's space in the layout, unlike INVISIBLE.
        backButton.setVisibility(View.GONE);
    }
    public void setTitleName(String name) {
        titleNameView.setText(name);
    }

    public void setTitleRight(String title_right) {
        titleRightView.setText(title_right);
    }

    /**
     * Colours this outer layout, not the inner title_root view that root_background colours.
     * parseColor throws IllegalArgumentException for strings it cannot parse.
     */
    public void setTitleBackground(String color) {

        setBackgroundColor(Color.parseColor(color));


    }
    public void setTitleNameColor(int color){
        titleNameView.setTextColor(color);
    }
    public void setTitleNameColor(String color){
        titleNameView.setTextColor(Color.parseColor(color));
    }
    public void setTitleRightColor(int color){
        titleRightView.setTextColor(color);
    }
    public void setTitleRightColor(String color){
        titleRightView.setTextColor(Color.parseColor(color));
    }
    public void setTitleBackground(int color){

        setBackgroundColor(color);


    }

    /**
     * A null listener is ignored, so any earlier listener stays in place.
     */
    public TitleLayout setBackClickListener(OnClickListener onClickListener) {
        if (onClickListener != null)
            backButton.setOnClickListener(onClickListener);
        return this;
    }

    public TitleLayout setRightClickListener(OnClickListener onClickListener) {
        if (onClickListener != null)
            titleRightView.setOnClickListener(onClickListener);
        return this;
    }


}
