/*
 * Builds popup windows from layouts: createPopup shows a tip with one button, and
 * createConfirmPopup shows a tip with yes and no buttons. Both set the window to full width and
 * content height, make it focusable, give it a translucent background and dismiss it when a touch
 * is released above the pop_content view. getInstance creates a new helper on every call and
 * stores it in instance.
 */
package app.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.R;

/**
 * 弹出窗体帮助类
 */
public class PopupHelper extends PopupWindow {

	public static PopupHelper instance = null;

	public static PopupHelper getInstance() {
		instance = new PopupHelper();
		return instance;
	}

	public PopupWindow createPopup(Activity activity, String tip,
			String sureText, View.OnClickListener listener) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		// 引入窗口配置文件
		View view = inflater.inflate(R.layout.pop, null);
		// 创建PopupWindow对象
		final PopupWindow pop = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		pop.setContentView(view);

		TextView popTipTxt = (TextView) view
				.findViewById(R.id.pop_dialog_txtview);
		Button yesBtn = (Button) view.findViewById(R.id.pop_dialog_yes_btn);

		yesBtn.setText(sureText);
		popTipTxt.setText(tip);

		// With no listener the button just dismisses. A given listener replaces that, so it must
		// dismiss the popup itself if needed.
		if (listener != null) {
			yesBtn.setOnClickListener(listener);
		} else {
			yesBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					pop.dismiss();
				}
			});
		}
		// The later width and height calls override the MATCH_PARENT size given to the
		// constructor, so the height follows the content.
		pop.setContentView(view);
		// 设置popupWindow显示的宽度
		pop.setWidth(LayoutParams.MATCH_PARENT);
		// 设置popupWindow显示的高度
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置popupWindow可获得焦点
		pop.setFocusable(true);
		// 设置半透明背景
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		pop.setBackgroundDrawable(dw);
		// 点击内容区上方的空白处消失
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Example: if the top of pop_content is 300, releasing at y=120 dismisses, while
				// y=400 keeps the popup open.
				final int top = view.findViewById(R.id.pop_content).getTop();
				final int y = (int) event.getY();

				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < top) {
						pop.dismiss();
					}
				}
				// Returning true consumes every touch on the root view, including those that do
				// not dismiss.
				return true;
			}
		});
		return pop;
	}

	/**
	 * 创建一个二次确认(确认/取消)窗体
	 */
	public PopupWindow createConfirmPopup(Activity activity, String tip,
			String sureText, String cancelText, View.OnClickListener cancelListener,
			View.OnClickListener listener) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		// 引入窗口配置文件
		View view = inflater.inflate(R.layout.confirm_pop, null);
		// 创建PopupWindow对象
		final PopupWindow pop = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		pop.setContentView(view);

		TextView popTipTxt = (TextView) view
				.findViewById(R.id.pop_dialog_txtview);
		Button yesBtn = (Button) view.findViewById(R.id.pop_dialog_yes_btn);
		// Both buttons are looked up in confirm_pop, which is a different layout from the pop
		// layout createPopup uses.
		Button noBtn = (Button) view.findViewById(R.id.pop_dialog_no_btn);

		yesBtn.setText(sureText);
		noBtn.setText(cancelText);
		popTipTxt.setText(tip);

		// The yes button runs listener and the no button runs cancelListener. Neither dismisses
		// the popup, and a null listener leaves its button inert.
		yesBtn.setOnClickListener(listener);
		noBtn.setOnClickListener(cancelListener);

		pop.setContentView(view);
		// 设置popupWindow显示的宽度
		pop.setWidth(LayoutParams.MATCH_PARENT);
		// 设置popupWindow显示的高度
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置popupWindow可获得焦点
		pop.setFocusable(true);
		// 设置半透明背景
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		pop.setBackgroundDrawable(dw);
		// 点击内容区上方的空白处消失
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Same rule as in createPopup: only a release above the top of pop_content
				// dismisses.
				final int top = view.findViewById(R.id.pop_content).getTop();
				final int y = (int) event.getY();

				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < top) {
						pop.dismiss();
					}
				}
				return true;
			}
		});
		return pop;
	}
}
