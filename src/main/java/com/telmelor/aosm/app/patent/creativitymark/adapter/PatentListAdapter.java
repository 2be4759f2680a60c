package com.telmelor.aosm.app.patent.creativitymark.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telmelor.aosm.R;
import com.telmelor.aosm.app.projectlibrary.bean.PatentItemBean;
import com.telmelor.aosm.lib.base.util.ImageLoader;
import com.telmelor.aosm.lib.base.widget.FlowLayoutnormal;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 专利列表
 */
public class PatentListAdapter extends BaseAdapter {
    private Context context=null;
    private LayoutInflater inflater=null;
    /**
     * Reused on every getView call; it only points at the holder of the row being bound at that
     * moment.
     */
    private ViewHolder holder=null;
    /**
     * Holds the stream opened for the current row's banner asset so the finally block can close
     * it.
     */
    private InputStream assetStream;
    /**
     * Stored by reference, not copied; getView dereferences getStatus and getPatentCode of each
     * element, so both must be non-null.
     */
    private List<PatentItemBean> items;

    public PatentListAdapter(Context context,List<PatentItemBean> items){
        this.context=context;
        this.items = items;
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A null view means there is no recycled row: inflate one, look up its children once and
        // store them in the tag so later binds skip findViewById.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.patent_list_item, viewGroup, false);
            holder.patentImage = (ImageView) view.findViewById(R.id.im_patent);
            holder.bannerImage = (ImageView) view.findViewById(R.id.im_banner);
            holder.pnText = (TextView) view.findViewById(R.id.pn);
            holder.apOrText = (TextView) view.findViewById(R.id.ap_or);
            holder.tioText = (TextView) view.findViewById(R.id.tio);
            holder.pdText = (TextView) view.findViewById(R.id.pd);
            holder.ratingBar = (RatingBar) view.findViewById(R.id.ratingbar);
            holder.similarityText = (TextView) view.findViewById(R.id.similarity);
            holder.statusLayout = (FlowLayoutnormal) view.findViewById(R.id.status);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        //状态标签
        holder.statusLayout.removeAllViews();
        // Chips from the row's previous item were removed just above. Status is a comma-separated
        // list, and each entry becomes one small white-text chip: green for 有效, grey for 失效,
        // yellow for 审中 and blue for the eight other known names. For example "有效,诉讼" yields a
        // green chip and a blue chip.
        if(items.get(i).getStatus().length() > 0){
            String[] tags = items.get(i).getStatus().split(",");
            LinearLayout.LayoutParams layouParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layouParams.setMargins(0,0,10,0);
            for(int k = 0; k < tags.length; k++) {
                TextView lable = new TextView(context);
                lable.setLayoutParams(layouParams);
                lable.setTextSize(9);
                lable.setTextColor(Color.parseColor("#ffffff"));
                if (tags[k].equals("有效")) {
                    lable.setText("有效");
                    lable.setBackgroundResource(R.drawable.status_green);
                }else if(tags[k].equals("失效")){
                    lable.setText("失效");
                    lable.setBackgroundResource(R.drawable.status_gary);
                }else if(tags[k].equals("审中")){
                    lable.setText("审中");
                    lable.setBackgroundResource(R.drawable.status_yellow);
                }else if(tags[k].equals("诉讼")){
                    lable.setText("诉讼");
                    lable.setBackgroundResource(R.drawable.status_blue);
                }else if(tags[k].equals("质押")){
                    lable.setText("质押");
                    lable.setBackgroundResource(R.drawable.status_blue);
                }else if(tags[k].equals("转让")){
                    lable.setText("转让");
                    lable.setBackgroundResource(R.drawable.status_blue);
                }else if(tags[k].equals("许可")){
                    lable.setText("许可");
                    lable.setBackgroundResource(R.drawable.status_blue);
                }else if(tags[k].equals("复审")){
                    lable.setText("复审");
                    lable.setBackgroundResource(R.drawable.status_blue);
                }else if(tags[k].equals("无效宣告")){
                    lable.setText("无效宣告");
                    lable.setBackgroundResource(R.drawable.status_blue);
                }else if(tags[k].equals("无效申请")){
                    lable.setText("无效申请");
                    lable.setBackgroundResource(R.drawable.status_blue);
                }else if(tags[k].equals("中国同族")){
                    lable.setText("中国同族");
                    lable.setBackgroundResource(R.drawable.status_blue);
                }else if(tags[k].length() >= 5){
                    lable.setVisibility(View.GONE);
                    lable.setBackgroundResource(R.drawable.status_blue);
                }else if(tags[k].equals("不确定")){
                    lable.setVisibility(View.GONE);
                }else{
                    lable.setVisibility(View.GONE);
                }
                holder.statusLayout.addView(lable);
            }
        }else{
            // With an empty status one hidden chip is still added, so the flow layout has at least
            // one child.
            LinearLayout.LayoutParams layouParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layouParams.setMargins(0,0,10,0);
            TextView lable = new TextView(context);
            lable.setLayoutParams(layouParams);
            lable.setTextSize(9);
            lable.setVisibility(View.GONE);
            lable.setBackgroundResource(R.drawable.status_blue);
            lable.setTextColor(Color.parseColor("#ffffff"));
            holder.statusLayout.addView(lable);
        }

        // The similarity field is read as a fraction and shown as a whole percentage, with the
        // decimals cut off. For example, "0.876" becomes 87. A row without one (a search result)
        // shows its value stars instead, when they are a number.
        boolean hasSimilarity = items.get(i).getSimilarity() != null && items.get(i).getSimilarity().length() > 0;
        // Stars count only as a plain non-negative decimal such as "4" or "3.5"; "" or "-1" fails
        // the pattern, and the bar is then hidden.
        boolean hasStars = items.get(i).getValueStars() != null && items.get(i).getValueStars().matches("\\d+(\\.\\d+)?");
        if (hasSimilarity) {
            // Only emptiness is checked, so a non-empty similarity must be numeric for
            // Double.parseDouble to succeed.
            int percent = (int)(Double.parseDouble(items.get(i).getSimilarity())*100);
            holder.similarityText.setText("相似度:"+percent+"%");
            holder.similarityText.setTextColor(Color.RED);
        } else if (hasStars) {
            holder.ratingBar.setRating(Float.parseFloat(items.get(i).getValueStars()));
        }
        // Both visibilities are set on every bind because a recycled row may still show the other
        // mode from its previous item.
        holder.similarityText.setVisibility(hasSimilarity ? View.VISIBLE : View.GONE);

        holder.pnText.setText(items.get(i).getPatentNo());
        holder.ratingBar.setVisibility(!hasSimilarity && hasStars ? View.VISIBLE : View.GONE);
        holder.apOrText.setText(items.get(i).getApplicant());
        holder.tioText.setText(items.get(i).getTitle());
        holder.pdText.setText(items.get(i).getPublishDate());
        //加载指定图片
        ImageLoader.loadImage(context, holder.patentImage,"http://"+items.get(i).getImageUrl());
        // The patent code loses its first and last characters and is lower-cased to form the asset
        // name, so "xABy" opens ab.png. The code needs at least two characters or substring
        // throws.
        try {
            String patentCode = items.get(i).getPatentCode().
                    substring(1,items.get(i).getPatentCode().length()-1);
            // If the asset does not exist, IOException is logged and the banner is cleared, so a
            // recycled row does not keep the last item's image.
            assetStream = context.getAssets().open(patentCode.toLowerCase()+".png");
            // decodeStream returns null for data it cannot decode, which clears the banner just as
            // a missing asset does.
            Bitmap bitmap = BitmapFactory.decodeStream(assetStream);
            holder.bannerImage.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
            holder.bannerImage.setImageDrawable(null);
        }finally {
            if (assetStream != null)
                try {
                    assetStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

        return view;
    }

    /**
     * With isClear true the new items replace the old ones, otherwise they are appended; either
     * way the list is told to rebind. Because items is the constructor's list, the caller sees the
     * same change.
     */
    public void updateItems(List<PatentItemBean> listDataParams, boolean isClear) {
        if(isClear)
            items.clear();
        items.addAll(listDataParams);
        notifyDataSetChanged();
    }

    public class ViewHolder{
        ImageView patentImage;
        ImageView bannerImage;
        TextView pnText;
        TextView apOrText;
        TextView tioText;
        TextView pdText;
        RatingBar ratingBar;
        TextView similarityText;
        FlowLayoutnormal statusLayout;
    }
}
