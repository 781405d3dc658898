/*
 * Shows at most three GoodsBean entries, each with a name, a present price and a square picture.
 * Rows are recycled through a ViewHolder tag. Each bind sizes the picture from the screen width
 * and loads it with Glide, applying a center crop and then 16-pixel rounded corners, with
 * default_img as both placeholder and error image. The context must be an Activity, because it is
 * cast for the screen-width lookup.
 */
package app.city.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;
import com.zj.smartcity.zhijiang.R;
import com.zj.smartcity.zhijiang.model.main.city.DelicacyInfo.GoodsBean;

import app.city.marquee.listener.ScreenUtils;
import app.util.DensityUtil;

import java.util.List;

public class GoodsAdapter extends BaseAdapter{

	public List<GoodsBean> goods;
	public Context context;
	public GoodsAdapter(Context context,List<GoodsBean> goods) {
		this.goods = goods;
		this.context = context;
	}
	@Override
	public int getCount() {
		// Caps the row count: 5 goods give 3 rows and 2 goods give 2, so positions past 2 are
		// never requested.
		return goods.size()<=3 ? goods.size() : 3;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_delicacy, null);
			holder.setName((TextView) convertView.findViewById(R.id.title));
			holder.setPrice((TextView) convertView.findViewById(R.id.tv2));
			holder.setPicture((ImageView) convertView.findViewById(R.id.iv));
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.setGoodsItem(goods.get(position));
		holder.getName().setText(holder.getGoodsItem().getName());
		// Concatenating with an empty string turns whatever type getPresentPrice returns into
		// text.
		holder.getPrice().setText(""+holder.getGoodsItem().getPresentPrice());
		
		
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.getPicture().getLayoutParams();
		// The side length is the screen width minus 180 dp, split three ways; for example, if the
		// screen is 1080 px and 180 dp converts to 540 px, each side is (1080 - 540) / 3 = 180 px.
		layoutParams.height = (ScreenUtils.getScreenWidth((Activity) context)-DensityUtil.dip2px(context, 180))/3;
	    layoutParams.width = (ScreenUtils.getScreenWidth((Activity) context)-DensityUtil.dip2px(context, 180))/3;
	    holder.getPicture().setLayoutParams(layoutParams);
	    RequestOptions requestOptions = new RequestOptions();
	    // transform returns a new options object, so the result is reassigned; the transformations
	    // run in array order, so the corners are rounded on the already cropped image.
	    requestOptions=requestOptions.transform(new Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new com.bumptech.glide.load.resource.bitmap.RoundedCorners(16)}).placeholder(R.drawable.default_img).error(R.drawable.default_img);
		// Glide.with ties the request to the activity's lifecycle, and into() on a recycled
		// ImageView cancels that view's earlier request before starting this one.
		Glide.with(context).load(holder.getGoodsItem().getPicture()).apply(requestOptions).into(holder.getPicture());
		return convertView;
	}
	public class ViewHolder{
		
		public ImageView picture;
		public TextView name;
		public TextView price;
		public GoodsBean goodsItem;
		public ViewHolder(){}
		public TextView getName() {
			return name;
		}
		public TextView getPrice() {
			return price;
		}
		public ImageView getPicture() {
			return picture;
		}
		public void setName(TextView name) {
			this.name = name;
		}
		public void setPrice(TextView price) {
			this.price = price;
		}
		public void setPicture(ImageView picture) {
			this.picture = picture;
		}
		public GoodsBean getGoodsItem() {
			return goodsItem;
		}
		public void setGoodsItem(GoodsBean goodsItem) {
			this.goodsItem = goodsItem;
		}
	}

}
