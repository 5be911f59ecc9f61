/*
 * Shows a dialog that collects an email, an optional mobile number and a password, and sends them
 * to UserManager on a background AsyncTask. The switch button in the custom title flips isLogin,
 * and initLogWidget relabels the widgets to match. With isLogin true, OK validates the input and
 * runs LogInTask (userReg); otherwise it runs SignInTask (userVerification) without checks. Both
 * buttons set the Dialog's private mShowing flag by reflection so that OK leaves the dialog open
 * while input is checked or a request runs. A task closes the dialog only when a User comes back,
 * then hands a UserData to the registered UserLoginInterface.
 */
package com.garvador.app.Ministudy.Fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garvador.app.Ministudy.Data.User;
import com.garvador.app.Ministudy.Data.UserData;
import com.garvador.app.Ministudy.Data.UserManager;
import com.garvador.app.Ministudy.Version.VersionConfig;
import com.garvador.app.Tiiku.JC.R;
import com.garvador.app.Tiiku.Utils.TiikuWebLibrary.Main.InternetHelper;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogInDialogFragment extends DialogFragment {

	private EditText editTextEmail;
	private EditText editTextMobile;
	private EditText editTextPassword;
	private TextView textViewTitle;
	private Button buttonSwitch;
	/**
	 * Created in onCreateDialog and shared by both tasks: shown in onPreExecute and dismissed in
	 * onPostExecute.
	 */
	private ProgressDialog progressDialog;

	private DialogInterface.OnClickListener positiveOnClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// ---------反射---------
			try
			{
				// AlertDialog's superclass is Dialog; with mShowing false, the dismiss that
				// follows the button click acts as if the dialog were already hidden, so it stays
				// on screen.
				Field field = dialog.getClass().getSuperclass()
						.getDeclaredField( "mShowing" );
				field.setAccessible( true );
				// 将mShowing变量设为false，表示对话框已关闭
				field.set( dialog, false );

			} catch (Exception e)
			{
				e.printStackTrace();
			}

			// Checked before any task starts; the dialog stays open because mShowing was already
			// cleared above.
			if ( !InternetHelper.isConnectInternet( getActivity() ) )
			{
				Toast.makeText( getActivity(), R.string.string_user_center_no_network, Toast.LENGTH_LONG ).show();
				return;
			}

			// In isLogin mode the email must pass isNameAdressFormat, and the mobile number must
			// pass checkPhoneNo only when configure_force_phone_sign_up is set; without that flag
			// the mobile text is sent whatever it holds.
			if ( isLogin )
			{
				if ( isNameAdressFormat( editTextEmail.getEditableText().toString() ) )
				{
					if ( checkPhoneNo( editTextMobile.getEditableText().toString() )
							|| !VersionConfig.configure_force_phone_sign_up )
					{
						// Before Honeycomb, execute already runs tasks in parallel; from Honeycomb
						// on it is serial, so the thread pool is named explicitly. The order
						// email, mobile, password is the order LogInTask.doInBackground reads.
						if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB )
							new LogInTask().execute( editTextEmail.getEditableText().toString(), editTextMobile
									.getEditableText().toString(), editTextPassword.getEditableText().toString() );
						else
							new LogInTask().executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR, editTextEmail
									.getEditableText().toString(), editTextMobile.getEditableText().toString(),
									editTextPassword.getEditableText().toString() );
					} else
					{
						Toast.makeText( getActivity(), R.string.string_user_phone_error, Toast.LENGTH_SHORT ).show();
					}

				} else
				{
					Toast.makeText( getActivity(), R.string.string_user_email_error, Toast.LENGTH_SHORT ).show();
				}
			} else
			{
				// This mode does no format check and sends only the email and the password.
				if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB )
					new SignInTask().execute( editTextEmail.getEditableText().toString(), editTextPassword
							.getEditableText().toString() );
				else
					new SignInTask().executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR, editTextEmail
							.getEditableText().toString(), editTextPassword.getEditableText().toString() );
			}
		}
	};

	/**
	 * Restores mShowing to true so the dismiss that follows the Cancel click really closes the
	 * dialog, undoing a false left by an earlier OK click.
	 */
	private DialogInterface.OnClickListener negativeOnClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// ---------反射---------
			try {
				Field field = dialog.getClass().getSuperclass()
						.getDeclaredField("mShowing");
				field.setAccessible(true);
				// 将mShowing变量设为true，表示对话框已显示
				field.set(dialog, true);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private AlertDialog dialog = null;

	/**
	 * title is a string resource id kept in the arguments Bundle, so onCreateDialog can still read
	 * it when the fragment is recreated.
	 */
	public static LogInDialogFragment newInstance(int title) {
		LogInDialogFragment frag = new LogInDialogFragment();
		Bundle args = new Bundle();
		args.putInt("title", title);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		int title = getArguments().getInt("title");
		View view = View.inflate(getActivity(), R.layout.view_dialog_user_login, null);
		editTextEmail = (EditText) view.findViewById(R.id.dialog_editText_email);
		editTextMobile = (EditText) view.findViewById(R.id.dialog_editText_mobile);
		editTextPassword = (EditText) view.findViewById(R.id.dialog_editText_password);
		
		View titleView = View.inflate(getActivity(), R.layout.view_dialog_title, null);
		textViewTitle = (TextView) titleView.findViewById(R.id.dialog_textView_title);
		buttonSwitch = (Button) titleView.findViewById(R.id.dialog_button_switch);
		// Shown only until initLogWidget below replaces it with the current mode's title.
		textViewTitle.setText(title);
		dialog = new AlertDialog.Builder(getActivity())
		.setPositiveButton(android.R.string.ok, positiveOnClickListener )
		.setNegativeButton(android.R.string.cancel, negativeOnClickListener )
		.setView( view ).setCustomTitle(titleView)
		.create();
		
		dialog.setCanceledOnTouchOutside(true);
		if (isLogin == true) {
			buttonSwitch.setText(R.string.string_user_signin_button_title);
		} else {
			buttonSwitch.setText(R.string.string_user_login_dialog_right_title);
		}

		
		// Must run after the views above are bound; initLogWidget applies the current isLogin mode
		// to the button, the mobile field and the title.
		initWidgetsListener();
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getString(R.string.string_user_login_progress));
		initLogWidget();
		return dialog;
	}

	private void initWidgetsListener() {
		buttonSwitch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only labels and visibility change; text already typed into the fields is kept.
				isLogin = !isLogin;
				initLogWidget();
			}
		});
	}

	private void initLogWidget() {
		
		if (isLogin) {

			buttonSwitch.setText(R.string.string_user_signin_button_title);
			// The field is made visible first and then hidden again unless
			// configure_force_phone_sign_up is set, so in this mode its visibility follows that
			// flag.
			editTextMobile.setVisibility(View.VISIBLE);
			if(VersionConfig.configure_force_phone_sign_up)
				editTextMobile.setVisibility(View.VISIBLE);
			else
				editTextMobile.setVisibility(View.GONE);
			textViewTitle.setText(R.string.string_user_login_title);
		}
		else{
			
			buttonSwitch.setText(R.string.string_user_login_dialog_right_title);
			editTextMobile.setVisibility(View.GONE);
			textViewTitle.setText(R.string.string_user_signin_button_title);
		}
	}

	// 判断是不是手机号码
	private boolean checkPhoneNo(String phoneNo) {

		// Accepts eleven digits: 13 or 18 followed by any digit, or 15 followed by any digit
		// except 4, then eight more digits. For example, 13800000000 passes and 15400000000 fails;
		// the anchors reject any extra character.
		String regExp = "^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(phoneNo);
		return m.find();

	}

	private boolean isNameAdressFormat(String email) {
		boolean flag = false;
		if (VersionConfig.configure_is_not_ministudy) {
			String check = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(email);
			flag = matcher.matches();
		}
		else{
			flag = ((email != null) && (!email.equals("")));
		}

		return flag;
	}

	/**
	 * Starts false, so the dialog first opens in the SignInTask mode; only the switch button
	 * changes it.
	 */
	private boolean isLogin = false;

	public interface UserLoginInterface {
		void onSigninSuccess(UserData userData);

		void onLoginSuccess(UserData userData);
	}

	/**
	 * A no-op default, so the tasks can call it even if setUserLoginInterface was never used.
	 */
	private UserLoginInterface userLoginInterface = new UserLoginInterface() {

		@Override
		public void onSigninSuccess(UserData userData) {
		}

		@Override
		public void onLoginSuccess(UserData userData) {

		}
	};

	public void setUserLoginInterface(UserLoginInterface userLoginInterface) {
		this.userLoginInterface = userLoginInterface;
	}
	
	/**
	 * Inner class that uses the fragment's progressDialog, dialog and listener, so it may only run
	 * after onCreateDialog has set them.
	 */
	public class LogInTask extends AsyncTask<String, Integer, UserData> {

		private String userId;
		private String userPhone;
		private String userPassword;
		private String errorInfo;

		@Override
		protected UserData doInBackground(String... params) {

			UserData userData = null;
			userId = params[0];
			userPhone = params[1];
			userPassword = params[2];

			UserManager userManager = new UserManager();
			long timeBegin = System.currentTimeMillis();
			User user = userManager.userReg(userId, userPhone, userPassword,VersionConfig.configure_category_id);
			// keep the progress dialog visible for at least one second
			long elapsed = System.currentTimeMillis() - timeBegin;
			// Pads the request to one second: a reply after 300 ms waits 700 ms more, and a reply
			// after 1000 ms or more does not wait.
			if (elapsed < 1000) {
				try {
					Thread.sleep(1000 - elapsed);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// Combines the typed email and password with the server's id, image and vip value. The
			// nickname falls back to the email when it is null, and isVip is true only for a vip
			// value above zero.
			if (user != null) {
				userData = new UserData();
				userData.imageUrl = user.headImg;
				userData.userPSW = userPassword;
				userData.userIndex = user.id;
				userData.userId = userId;
				userData.userNickName = (user.nickName == null) ? userId : user.nickName;
				userData.isVip = (user.vip > 0);

			} else {
				// Read from the same UserManager that failed, for the toast in onPostExecute.
				errorInfo = userManager.getErrorInfo();
			}

			return userData;
		}

		@Override
		protected void onPreExecute() {
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(UserData result) {
			progressDialog.dismiss();
			if (result != null) {
				try {
					// The OK click left mShowing false; without setting it back to true, the
					// dismiss below would do nothing.
					Field field = dialog.getClass().getSuperclass()
							.getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dialog, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				dialog.dismiss();
				// The listener is called only after the dialog has been closed.
				userLoginInterface.onLoginSuccess(result);
			} else {
				Toast.makeText(getActivity(), errorInfo, Toast.LENGTH_LONG)
						.show();
			}
		}
	}
	
	/**
	 * Same flow as LogInTask, but it checks existing credentials with userVerification and reports
	 * through onSigninSuccess.
	 */
	public class SignInTask extends AsyncTask<String, Integer, UserData> {

		private String userId;
		private String userPassword;
		private String errorInfo;

		@Override
		protected UserData doInBackground(String... params) {
			UserData userData = null;

			// Expects the email and then the password, as sent by the OK listener.
			userId = params[0];
			userPassword = params[1];
			UserManager userManager = new UserManager();
			long timeBegin = System.currentTimeMillis();
			User user = userManager.userVerification(userId, userPassword);
			// keep the progress dialog visible for at least one second
			long elapsed = System.currentTimeMillis() - timeBegin;
			if (elapsed < 1000) {
				try {
					Thread.sleep(1000 - elapsed);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			if (user != null) {
				userData = new UserData();
				userData.isVip = user.vip > 0;
				userData.imageUrl = user.headImg;
				userData.userPSW = userPassword;
				userData.userIndex = user.id;
				userData.userId = userId;
				userData.userNickName = (user.nickName == null) ? userId : user.nickName;

			} else {
				errorInfo = userManager.getErrorInfo();
			}
			return userData;
		}

		@Override
		protected void onPreExecute() {
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(UserData result) {
			progressDialog.dismiss();
			if (result != null) {
				try {
					Field field = dialog.getClass().getSuperclass()
							.getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dialog, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				dialog.dismiss();
				userLoginInterface.onSigninSuccess(result);
			} else {
				// On failure the dialog stays open with its fields filled in, so the user can try
				// again.
				Toast.makeText(getActivity(), errorInfo, Toast.LENGTH_LONG)
						.show();
			}
		}
	}

}
