/*
 * Welcome screen shown before login, with a login button and a second button whose label depends
 * on whether anonymous signup is allowed. onCreate reads that flag once from PPCore before
 * setWidget and setListener use it, so the labels and the second button's handler see the same
 * value. Pressing back asks for confirmation and then sends the task back and kills the process.
 */
package com.brareno.ui.activity.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brareno.core.internal.PPCore;
import com.brareno.ui.R;
import com.brareno.ui.activity.PPWhiteTitle;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;

public class PPWelcome extends PPWhiteBaseActivity {

    public static final String 	LOG_TAG 			= "pplus_temp";

	PPWhiteTitle titleView;
	Button loginBtn, anonyLoginBtn;
    final String when = "welcome";

    /**
     * Read in onCreate; when false the buttons get plain login and simple signup labels and the
     * guide text changes.
     */
    private boolean allowAnonymousSignup = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// fade-in/out animation disable
		overridePendingTransition(0, 0);
		
		if( !Utility.checkValidInstance(false) ){
			finish();
		}else{

            allowAnonymousSignup = PPCore.getInstance().isAllowAnonymous();

            setWidget();
            setListener();
		}		
	}

	private void setWidget(){
        setTitle(getString(R.string.pp_welcome_pmang_1));

		loginBtn = (Button)findViewById(R.id.pp_btn_login);
        anonyLoginBtn = (Button)findViewById(R.id.pp_btn_anony_login);

        // Labels and guide text are overridden only when anonymous signup is off; the guide view
        // may be absent from the layout, hence its null check.
        if( !allowAnonymousSignup ){
            loginBtn.setText(R.string.pp_btn_login);
            anonyLoginBtn.setText(R.string.pp_btn_simple_signup);

            TextView guide = (TextView)findViewById(R.id.pp_login_welcome_text);
            if( guide != null ) guide.setText(R.string.pp_login_guide_welcome_no_anonymous);
        }
	}
	private void setListener(){
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        anonyLoginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // The activity finishes before the rest of the handler runs.
                finish();

                LoginControllerDataStore.getLoginCallerActivity();

                if( allowAnonymousSignup ){
                }
			}
		});
	}


	/**
	 * Moving the task back and then killing this process ends the whole app, not only this
	 * activity.
	 */
	private void closeApp(){
		moveTaskToBack(true);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	@Override
	public void onBackPressed() {
		// Unlike the policy screen, this prompt appears in every login state, and only the
		// positive button ends the app.
		Dialog alert = UIHelper.makeConfirmDiag(PPWelcome.this, getResources().getString(R.string.pp_sdk_kill_message), true, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					closeApp();
					break;
				}						
			}
		}, R.string.pp_exit);
		alert.show();
	}
	
	@Override
	protected int getContentId() {
		return R.layout.pp_white_welcome;
	}
	
	@Override
	protected void init() {
		
	}
	
	@Override
	protected int getBottomId() {
		return 0;
	}
	
	@Override
	protected int getFooterId() {
		return 0;
	}
}
