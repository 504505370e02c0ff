/*
 * Lists SafeProduct options as tiles that each show the term in years, an end date, the price and
 * the insurance-year id. One tile is highlighted: the one passed to setDefaultPosition, or the
 * last tile while that value is still -1. A new highlight appears only when the list redraws, for
 * example after notifyDataSetChanged.
 */
package org.bratano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import org.bratano.app.R;
import org.bratano.model.SafeProduct;
import org.bratano.util.DateUtils;

public class InsurancePriceAdapter extends BaseAdapter {

    private Context context;
    private List<SafeProduct> list;
    /**
     * -1 means no explicit choice, and getView then highlights the last item.
     */
    private int defaultPosition =-1;
    /**
     * This is a field, not a local, but getView assigns it at the start of every call, so it
     * always refers to the holder of the view being bound.
     */
    private ViewHolder viewHolder = null;
    private String buyTime;
    /**
     * Compared with 1 in getView to choose where the end date is counted from.
     */
    private int isWarranty;

    public InsurancePriceAdapter(Context context, List<SafeProduct> list, String buyTime, int isWarranty) {
        this.context = context;
        this.list = list;
        this.buyTime = buyTime;
        this.isWarranty = isWarranty;
    }
    public void setDefaultPosition(int defaultPosition){
        this.defaultPosition = defaultPosition;
    }


    public int getCount() {
        return 	list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_button, null);
            viewHolder.tv_year = (TextView) convertView.findViewById(R.id.tv_year);
            viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.tv_insuranceYearId = (TextView) convertView.findViewById(R.id.tv_insuranceYearId);
            viewHolder.ll_price = (LinearLayout) convertView.findViewById(R.id.ll_price);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_year.setText(list.get(position).getInsuranceYear()+"年");
        // With isWarranty 1 (still inside the factory warranty), the end date is the buy time plus 3
        // years plus the product term, so a 2-year term ends 5 years after purchase. Otherwise the
        // term is counted from today.
        if(isWarranty==1) //判断车辆保修状态
            viewHolder.tv_date.setText(DateUtils.AddYearDate(buyTime, "yyyy年MM月dd日", 3+list.get(position).getInsuranceYear()));
        else
            viewHolder.tv_date.setText(DateUtils.AddYearDate(DateUtils.getTime(new Date()), "yyyy年MM月dd日", list.get(position).getInsuranceYear()));

        // Concatenating with "" passes a String to setText, so the number is never treated as a
        // resource id.
        viewHolder.tv_price.setText(""+list.get(position).getPrice());
        viewHolder.tv_insuranceYearId.setText(""+list.get(position).getInsuranceYearId());

        // With three items, defaultPosition 1 highlights item 1 only and -1 highlights item 2, the
        // last. Any other value, such as 5 or -2, highlights none. Every branch sets both the text
        // color and the background, so a recycled tile does not keep an old highlight.
        if(defaultPosition>-1 && defaultPosition==position){
            viewHolder.tv_year.setTextColor(context.getResources().getColor(R.color.orange));
            viewHolder.ll_price.setBackground(context.getResources().getDrawable(R.drawable.button_blue_focused));
        }else if(defaultPosition==-1 && position==list.size()-1){
            viewHolder.tv_year.setTextColor(context.getResources().getColor(R.color.orange));
            viewHolder.ll_price.setBackground(context.getResources().getDrawable(R.drawable.button_blue_focused));
        }else{
            viewHolder.tv_year.setTextColor(context.getResources().getColor(R.color.text_color));
            viewHolder.ll_price.setBackground(context.getResources().getDrawable(R.drawable.button_blue_shape));
        }

        return convertView;
    }

    final class ViewHolder {
        TextView tv_year;
        TextView tv_date;
        TextView tv_price;
        TextView tv_insuranceYearId;
        LinearLayout ll_price;
    }

}
