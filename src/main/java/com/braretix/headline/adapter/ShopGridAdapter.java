/*
 * Shows one page of a shared item list in a grid. page and pageSize pick a window that starts at
 * page*pageSize, and each position the grid passes is shifted by that offset before indexing
 * items. getCount gives the window length and getItemId the absolute index. getView inflates or
 * reuses a tagged holder and fills name, fee text and image from the shifted entry.
 */
package com.braretix.headline.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gardato.aqq.R;
import com.braretix.headline.data.YiMaMiaoShopData;
import com.braretix.headline.utils.Logger;

import java.util.List;

public class ShopGridAdapter extends BaseAdapter {

    private Context context;
    private List<YiMaMiaoShopData.ListBean> items;
    /**
     * Page number, counted from zero.
     */
    private int page;
    private int pageSize;

    public ShopGridAdapter(Context context, List<YiMaMiaoShopData.ListBean> items, int page, int pageSize) {
        this.context = context;
        this.items = items;
        this.page = page;
        this.pageSize = pageSize;
    }

    public YiMaMiaoShopData.ListBean getItemAt(int position) {

        Logger.info("hhh---,err = "+page+" // "+pageSize+" // "+position+" // "+(position)+(page * pageSize)+" // "+items.size());

        // Gives the absolute index: page 1, pageSize 8 and position 2 read items index 10.
        return items.get(page * pageSize + position);
    }

    @Override
    public int getCount() {
        // Returns a full page while more items lie past this page, otherwise the remainder. With
        // 20 items and pageSize 8, page 0 gives 8 (20 > 8) and page 2 gives 20 - 16 = 4. With
        // exactly 16 items, page 1 gives 16 - 8 = 8.
        return items.size() > (page + 1) * pageSize ? pageSize : items.size() - (page * pageSize);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return page * pageSize + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShopItemViewHolder holder;
        // The holder is stored as the view's tag, so reused views skip inflation and the
        // findViewById lookups.
        if (convertView == null) {
            holder = new ShopItemViewHolder();
            convertView = View.inflate(context, R.layout.layout_yimamiao_bottom_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_yimamiao_bottom_name);
            holder.numView = (TextView) convertView.findViewById(R.id.tv_yimamiao_bottom_num);
            holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.iv_yimamiao_bottom);
            convertView.setTag(holder);
        } else {
            holder = (ShopItemViewHolder) convertView.getTag();
        }

        // Uses the same offset as getItemAt, so getView and getItem point at the same entry.
        int index = position + page * pageSize;

        holder.nameView.setText("" + items.get(index).getTitle());
        holder.numView.setText(items.get(index).getFeeNum() + "金币");
        holder.imageView.setImageURI(items.get(index).getImages());

        return convertView;
    }

    static class ShopItemViewHolder {
        private TextView nameView;
        private TextView numView;
        private SimpleDraweeView imageView;
    }
}
