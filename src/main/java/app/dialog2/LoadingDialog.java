/*
 * Shows a loading dialog whose layout holds an optional message and an image that spins while the
 * dialog is visible. show starts the spin after the superclass has shown, and so created, the
 * dialog. dismiss hides the dialog and stops the spin, and errors in either step are swallowed.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.R;

/**
 * 自定义加载对话框
 */
public class LoadingDialog extends AlertDialog {
	public TextView messageView;
	public String message;
	public Context context;
	/**
	 * 构造方法
	 * @param context 上下文
	 */
	public LoadingDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * 构造方法
	 * @param context 上下文
	 * @param message 加载信息
	 */
	public LoadingDialog(Context context, String message) {
		super(context);
		this.context = context;
		// The message is only read in onCreate, so it must be set before the dialog is first
		// shown.
		this.message = message;
	}
	
	/**
	 * 关闭对话框
	 */
	@Override
	public void dismiss() {
		// 忽略关闭时的异常
        try {
            super.dismiss();
            // This runs after super.dismiss, so the animation is cleared on a view that is already
            // hidden.
            View imgView = findViewById(R.id.layout_vw_dlg);
            imgView.clearAnimation();
        } catch (Exception e) {
        }
        
	}
	
	/**
	 * 创建弹出加载对话框
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_loading);
		messageView = (TextView) findViewById(R.id.dlg_message_tv);
		// A null or empty message keeps whatever text the layout declares.
		if(message != null && !"".equals(message)) {
			messageView.setText(message);
		}
	}
	
	/**
	 * 显示加载对话框
	 */
	@Override
	public void show() {
		try {
			super.show();
            ImageView imgView = (ImageView) findViewById(R.id.layout_vw_dlg);
            Animation rotateAnim = AnimationUtils.loadAnimation(context, R.anim.image_spin);
            // The spin runs at constant speed, and the rotated state is not kept once the
            // animation ends.
            rotateAnim.setFillAfter(false);
            rotateAnim.setInterpolator(new LinearInterpolator());
            imgView.startAnimation(rotateAnim);
        } catch (Exception e) {
        }
	}
	
}
