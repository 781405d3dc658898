/*
 * Shows the account warning layout with a fixed prompt asking whether to exit because this is not
 * the current account, and closes itself when cancel is tapped.
 */
package com.ixlavik.intelligenceportal;

import android.nfc.Tag;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ExitActivity extends BaseActivity implements View.OnClickListener{
	
	public TextView tipText;
	public Button confirmButton;
	public Button cancelButton; 
	
	@Override
	public void onClick(View v) {
		// Both buttons share this listener; only the cancel button's id has a branch, and it ends
		// the activity.
		switch(v.getId()){
		case R.id.cancelButton:{
			finish();
		}break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_account_warning);
		
		tipText=(TextView)findViewById(R.id.tipText);
		confirmButton=(Button)findViewById(R.id.confirmButton);
		cancelButton=(Button)findViewById(R.id.cancelButton);
		
		Tag tag = getIntent().getParcelableExtra("tag");
		
        String text="";
        text=("不是当前帐户，是否退出？");
        // The prompt and button labels are set in code, overriding any text the layout gives them.
        tipText.setText(text);
        confirmButton.setText("确定");
        cancelButton.setText("取消");
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
	}

}
