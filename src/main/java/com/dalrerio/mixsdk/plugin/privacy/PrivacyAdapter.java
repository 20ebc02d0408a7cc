/*
 * List adapter that shows each permission bean as a row with an icon, a name and a description.
 * Rows reuse recycled views: on the first inflation the three child views are looked up once and
 * kept in a holder on the view's tag, and later calls read that holder back. Layout, view and
 * drawable IDs are all resolved by name at runtime through ResourceUtils.
 */
package com.dalrerio.mixsdk.plugin.privacy;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.doraemon.util.ResourceUtils;

import java.util.List;

public class PrivacyAdapter extends BaseAdapter {


    private final List<PrivacyPermissionBean> dataList;

    public PrivacyAdapter(List<PrivacyPermissionBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return dataList ==null ? 0 : dataList.size();
    }

    public List<PrivacyPermissionBean> getDataList(){
        return dataList;
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PrivacyPermissionHolder holder;
        if(convertView == null){
            convertView = View.inflate(parent.getContext(), ResourceUtils.getLayoutIdByName("item_eagle_privacy"), null);
            holder = new PrivacyPermissionHolder();
            holder.iv_icon = (ImageView) convertView.findViewById(ResourceUtils.getIdByName("iv_item_ep"));
            holder.tv_name = (TextView) convertView.findViewById(ResourceUtils.getIdByName("tv_item_ep_per_name"));
            holder.tv_desc = (TextView) convertView.findViewById(ResourceUtils.getIdByName("tv_item_ep_per_desc"));
            convertView.setTag(holder);
        }else{
            // A recycled view always carries a holder, since every view this adapter inflates gets
            // one set on its tag above.
            holder = (PrivacyPermissionHolder) convertView.getTag();
        }

        PrivacyPermissionBean privacyPermissionBean = dataList.get(position);
        if(privacyPermissionBean==null){
            convertView = null;
        }else {
            // The bean's icon is a drawable resource name, and it is turned into an ID here.
            holder.iv_icon.setImageResource(ResourceUtils.getDrawableIdByName(privacyPermissionBean.getIcon()));
            holder.tv_name.setText(privacyPermissionBean.getName());
            holder.tv_desc.setText(privacyPermissionBean.getDescription());

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        return convertView;
    }

    /**
     * Caches a row's child views so that getView skips findViewById when a view is reused.
     */
    public static class PrivacyPermissionHolder {
        ImageView iv_icon;
        TextView tv_name;
        TextView tv_desc;

    }
}
