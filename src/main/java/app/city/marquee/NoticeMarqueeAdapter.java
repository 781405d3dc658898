/*
 * Marquee adapter whose views each show one notice title, inflated from a fixed layout.
 */
package app.city.marquee;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zj.smartcity.zhijiang.R;
import com.zj.smartcity.zhijiang.model.main.city.NoticeInfo;

/**
 * <p>文件描述： 通知公告视图adapter<p>
 */
public class NoticeMarqueeAdapter extends MarqueeAdapter<View, NoticeInfo>
{
	public LayoutInflater inflater;

	public NoticeMarqueeAdapter(Context context)
	{
		super(context);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View createView(final NoticeInfo t)
	{
		// With no parent, the layout_ attributes on the layout's root are not applied here.
		View view = inflater.inflate(R.layout.notice_marquee_view, null);
		TextView txt = (TextView) view.findViewById(R.id.notice_txt);
		txt.setText(t.getTitle());
		return view;
	}

}
