/*
 * Shows insurance orders as list rows with order number, car, covered years and end date, amount,
 * creation time and remark. The pay result code from 0 to 6 sets the status label, its color,
 * which of the two buttons are visible and whether the reason row is visible. Both buttons and the
 * order-info area use this adapter as their click listener and carry the row position as their
 * tag. Every click goes to the Callback given to the constructor, so the callback must use the
 * view id to tell the three apart and the tag to find the order.
 */
package org.bratano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.bratano.app.R;
import org.bratano.model.InsuranceOrder;

public class InsuranceOrderAdapter extends BaseAdapter implements View.OnClickListener{
    private Context context;
    private List<InsuranceOrder> list;

    private Callback mCallback;
    public interface Callback{
        public void click(View v);
    }

    public InsuranceOrderAdapter(Context context,List<InsuranceOrder> list,Callback callback){
        this.context = context;
        this.list = list;
        this.mCallback=callback;
    }
    @Override
    public void onClick(View v) {
        // mCallback is used without a check, so the constructor must receive a non-null Callback
        // before any row is clicked.
        mCallback.click(v);
    }
    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Views are looked up once per inflated row and cached in the holder kept in the view's
        // tag.
        if(convertView==null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_order_item, null);
            viewHolder.tv_order_num = (TextView) convertView.findViewById(R.id.tv_order_num);
            viewHolder.tv_audit_status = (TextView) convertView.findViewById(R.id.tv_audit_status);
            viewHolder.tv_car = (TextView) convertView.findViewById(R.id.tv_car);
            viewHolder.tv_insurance_time = (TextView) convertView.findViewById(R.id.tv_insurance_time);
            viewHolder.tv_order_money = (TextView) convertView.findViewById(R.id.tv_order_money);
            viewHolder.tv_pay_time = (TextView) convertView.findViewById(R.id.tv_pay_time);
            viewHolder.btn_check =(Button) convertView.findViewById(R.id.btn_check);
            viewHolder.btn_perfect =(Button) convertView.findViewById(R.id.btn_perfect);
            viewHolder.rel_order_info = (LinearLayout) convertView.findViewById(R.id.rel_order_info);
            viewHolder.rel_reason = (RelativeLayout) convertView.findViewById(R.id.rel_reason);
            viewHolder.tv_readon = (TextView) convertView.findViewById(R.id.tv_readon);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        InsuranceOrder order =list.get(position);

        viewHolder.tv_order_num.setText("订单号: "+order.getSafeOrderNum());
        viewHolder.tv_car.setText(order.getCarTypeFullName());
        // 只显示"+"之后的年数
        viewHolder.tv_insurance_time.setText(order.getInsuranceYear().substring(order.getInsuranceYear().indexOf("+")+1)+"年(延保至"+order.getEndTime()+")");
        viewHolder.tv_order_money.setText(order.getActualPayAmount()+"元");
        viewHolder.tv_pay_time.setText(order.getCreateTime());
        viewHolder.tv_readon.setText(order.getRemark());

        // getPayResult is unboxed through shortValue(), so a null result throws here. Each branch
        // for codes 0 to 6 sets the label, its color, the visibility of both buttons and the
        // visibility of the reason row, so a recycled row does not keep the previous order's
        // state. Any other code matches no branch and leaves those views as they were.
        if(order.getPayResult().shortValue()==0){                                      //未支付
            viewHolder.tv_audit_status.setText("未支付");
            viewHolder.tv_audit_status.setTextColor(viewHolder.tv_audit_status.getResources().getColor(
                    R.color.text_color));
            viewHolder.btn_check.setVisibility(View.GONE);
            viewHolder.btn_perfect.setVisibility(View.VISIBLE);
            viewHolder.btn_perfect.setText("继续支付");
            viewHolder.rel_reason.setVisibility(View.GONE);

        }else if (order.getPayResult().shortValue()==1){                           //待完善资料
            viewHolder.tv_audit_status.setText("待完善资料");
            viewHolder.tv_audit_status.setTextColor(viewHolder.tv_audit_status.getResources().getColor(
                    R.color.orange));
            viewHolder.btn_perfect.setVisibility(View.VISIBLE);
            viewHolder.btn_perfect.setText("去完善");
            viewHolder.btn_check.setVisibility(View.GONE);
            viewHolder.rel_reason.setVisibility(View.GONE);

        }else if (order.getPayResult().shortValue()==2){                           //审核中
            viewHolder.tv_audit_status.setText("审核中");
            viewHolder.tv_audit_status.setTextColor(viewHolder.tv_audit_status.getResources().getColor(
                    R.color.blue_3998fd));
            viewHolder.btn_check.setVisibility(View.GONE);
            viewHolder.btn_perfect.setVisibility(View.GONE);
            viewHolder.rel_reason.setVisibility(View.GONE);

        }else if (order.getPayResult().shortValue()==3){                          //审核通过
            viewHolder.tv_audit_status.setText("审核通过");
            viewHolder.tv_audit_status.setTextColor(viewHolder.tv_audit_status.getResources().getColor(
                    R.color.green_10c74a));
            viewHolder.btn_check.setVisibility(View.GONE);
            viewHolder.btn_perfect.setText("合同查看");
            viewHolder.btn_perfect.setVisibility(View.GONE);
            viewHolder.rel_reason.setVisibility(View.GONE);

        }else if (order.getPayResult().shortValue()==4){                            //审核失败
            viewHolder.tv_audit_status.setText("审核失败");
            viewHolder.tv_audit_status.setTextColor(viewHolder.tv_audit_status.getResources().getColor(
                    R.color.red));
            viewHolder.btn_check.setVisibility(View.GONE);
            viewHolder.btn_perfect.setText("修改资料");
            viewHolder.btn_perfect.setVisibility(View.VISIBLE);
            viewHolder.rel_reason.setVisibility(View.VISIBLE);
        }else if (order.getPayResult().shortValue()==5){                             //投保成功
            viewHolder.tv_audit_status.setText("投保成功");
            viewHolder.tv_audit_status.setTextColor(viewHolder.tv_audit_status.getResources().getColor(
                    R.color.green_10c74a));
            viewHolder.btn_check.setVisibility(View.GONE);
            viewHolder.btn_check.setText("查看赔付");
            viewHolder.btn_perfect.setVisibility(View.GONE);
            viewHolder.btn_perfect.setText("合同查看");
            viewHolder.rel_reason.setVisibility(View.GONE);
        }else if (order.getPayResult().shortValue()==6){                            //已退款
            viewHolder.tv_audit_status.setText("已退款");
            viewHolder.tv_audit_status.setTextColor(viewHolder.tv_audit_status.getResources().getColor(
                    R.color.text_color));
            viewHolder.btn_check.setVisibility(View.GONE);
            viewHolder.btn_perfect.setVisibility(View.GONE);
            viewHolder.rel_reason.setVisibility(View.GONE);
        }

        // Listeners and tags are set after the status branches on every bind, so even a hidden
        // button reports the current row's position.
        viewHolder.btn_check.setOnClickListener(this);
        viewHolder.btn_perfect.setOnClickListener(this);
        viewHolder.btn_check.setTag(position);
        viewHolder.btn_perfect.setTag(position);
        // A tap on the info area goes to the same callback as the buttons, with the same position
        // tag.
        viewHolder.rel_order_info.setOnClickListener(this);
        viewHolder.rel_order_info.setTag(position);
        return convertView;
    }

    static final class ViewHolder {
        TextView tv_car;
        TextView tv_insurance_time;
        TextView tv_order_money;
        TextView tv_pay_time;
        TextView tv_order_num;
        TextView tv_audit_status;
        Button btn_check;
        Button btn_perfect;
        LinearLayout rel_order_info;
        RelativeLayout rel_reason;
        TextView tv_readon;


    }

}
