/*
 * Lists a family's bound water cards, one row per WaterInfo showing card number, address and
 * amount due, with per-row delete and edit buttons. viewMode decides which of the paid icon, edit
 * button and delete button are visible, and setViewMode rebinds all rows after changing it. Delete
 * asks for confirmation in a MessageDialog and then sends an unbind request through the supplied
 * ApiClient; edit opens NewWaterBindActivity with the family id and card number. Row views are
 * recycled through a holder kept in the view tag.
 */
package app.city.water;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zj.smartcity.zhijiang.R;
import com.zj.smartcity.zhijiang.activities.water.NewWaterBindActivity;
import com.zj.smartcity.zhijiang.framework.BaseActivity;
import com.zj.smartcity.zhijiang.model.main.city.water.WaterInfo;

import app.dialog3.MessageDialog;
import app.net.http.ApiClient;
import app.util.StringUtils2;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * {@code WaterCardAdapter} 类用于显示所绑定的自来水卡列表
 *
 */
public class WaterCardAdapter extends BaseAdapter{
	public BaseActivity activity;
	public List<WaterInfo> waterInfos;
	public ApiClient callback;
	/**
	 * Sent as the idCard parameter of the unbind request and as the familyid extra when editing.
	 */
	public String familyId;
	
	// 控件当前的状态
	public int viewMode = 0;
	
	public WaterCardAdapter(BaseActivity activity, ApiClient callback, List<WaterInfo> waterInfos, String familyId) {
		this.callback = callback;
		this.activity = activity;
		this.waterInfos = waterInfos;
		this.familyId = familyId;
		new Gson();
	}

	@Override
	public int getCount() {
		return waterInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if(convertView == null){
			convertView = activity.getLayoutInflater().inflate(R.layout.item_water_main, null);
			
			holder = new ViewHolder();
			holder.setPayedIcon((ImageView)convertView.findViewById(R.id.payed_icon));
			holder.setDeleteButton((ImageView)convertView.findViewById(R.id.cancel_item));
			holder.setEditButton((ImageView)convertView.findViewById(R.id.modify_items)); 
			holder.setCardNoView((TextView)convertView.findViewById(R.id.card_number));
			holder.setAddressView((TextView)convertView.findViewById(R.id.card_address));
			holder.setPaymentView((TextView) convertView.findViewById(R.id.card_payments));

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// A null entry gets blank card and address text; otherwise the card number is shown after
		// a fixed label.
		holder.getCardNoView().setText(waterInfos.get(position) == null ? "" : "卡号：" + waterInfos.get(position).getCardNo());
		holder.getAddressView().setText(waterInfos.get(position) == null ? "" : "" +waterInfos.get(position).getAddress());
		String amount = "";
		WaterInfo waterInfo = waterInfos.get(position);
		if(waterInfo != null)
			amount = waterInfo.getWaterPay();

		// A null or empty amount clears the label, so a recycled row does not keep the previous
		// row's amount; any other text goes through StringUtils2.colorizeSegments.
		if(amount == null || "".equals(amount))
			holder.getPaymentView().setText("");
		else
			holder.getPaymentView().setText(StringUtils2.colorizeSegments(activity, amount));
		
		
		// Listeners are replaced on each bind, so the captured position belongs to the row
		// currently shown.
		holder.getDeleteButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MessageDialog dialog = new MessageDialog(
						activity, "提示",
						"是否确认删除该账号？", "确定", "取消");
				dialog.show();
				dialog.setListener(new MessageDialog.MessageListener() {
					@Override
					public void onPrimary() {
						// Only the primary choice triggers the unbind; the secondary callback does
						// nothing.
						sendUnbind(waterInfos.get(position).getCardNo());
					}

					@Override
					public void onSecondary() {

					}
				});
				
			}
			
		});
		
		holder.getEditButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, NewWaterBindActivity.class);

				// These three extras are the whole input passed to NewWaterBindActivity for this
				// card.
				intent.putExtra("water_oper", "water_edit");
				intent.putExtra("familyid", familyId);
				intent.putExtra("account", waterInfos.get(position).getCardNo());

				activity.startActivity(intent);
				
			}
		});

		// Mode 0 shows only the paid icon, mode 1 only the edit button, mode 2 only the delete
		// button; hidden items use INVISIBLE so they keep their space. Any other value leaves the
		// visibilities as last set on this row view.
		switch (viewMode) {
		case 0:
			holder.getDeleteButton().setVisibility(View.INVISIBLE);
			holder.getEditButton().setVisibility(View.INVISIBLE);
			holder.getPayedIcon().setVisibility(View.VISIBLE);				
			break;
		case 1:
			holder.getDeleteButton().setVisibility(View.INVISIBLE);		
			holder.getEditButton().setVisibility(View.VISIBLE);
			holder.getPayedIcon().setVisibility(View.INVISIBLE);	
			break;
		case 2:
			holder.getDeleteButton().setVisibility(View.VISIBLE);
			holder.getEditButton().setVisibility(View.INVISIBLE);
			holder.getPayedIcon().setVisibility(View.INVISIBLE);				
			break;
		}

		return convertView;
	}
	
	public int getViewMode() {
		return viewMode;
	}

	public void setViewMode(int viewMode) {
		this.viewMode = viewMode;
		// Rebinds every visible row so the new mode applies at once.
		notifyDataSetChanged();
	}
	/**
	 * ViewHolder类，用于显示自来水账户信息
	 *
	 */
	public class ViewHolder{
		public ImageView payedIcon,deleteButton,editButton;
		public TextView cardNoView,addressView, paymentView;
		
		public ViewHolder(){
			
		}

		public ImageView getPayedIcon() {
			return payedIcon;
		}

		public void setPayedIcon(ImageView payedIcon) {
			this.payedIcon = payedIcon;
		}

		public ImageView getDeleteButton() {
			return deleteButton;
		}

		public void setDeleteButton(ImageView deleteButton) {
			this.deleteButton = deleteButton;
		}

		public ImageView getEditButton() {
			return editButton;
		}

		public void setEditButton(ImageView editButton) {
			this.editButton = editButton;
		}

		public TextView getCardNoView() {
			return cardNoView;
		}

		public void setCardNoView(TextView cardNoView) {
			this.cardNoView = cardNoView;
		}

		public TextView getAddressView() {
			return addressView;
		}

		public void setAddressView(TextView addressView) {
			this.addressView = addressView;
		}

		public TextView getPaymentView() {
			return paymentView;
		}

		public void setPaymentView(TextView paymentView) {
			this.paymentView = paymentView;
		}
		
	}
	
	public final void sendUnbind(String cardNo){
		Map<String,String> params = new HashMap<String, String>();
		// The family id goes under the key idCard, the card number under cardNo.
		params.put("idCard", familyId);
		params.put("cardNo", cardNo);
		
		// Request code 100075 selects the call on the ApiClient; the wait dialog is shown after
		// the request is issued.
		callback.request(100075, params);
		activity.showWaitDialog(true);
	}
}
