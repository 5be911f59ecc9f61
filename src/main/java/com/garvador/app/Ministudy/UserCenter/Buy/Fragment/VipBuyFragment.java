/*
 * Lets the user pick subject rows, pay through Alipay and confirm the order with the server. Host
 * arguments supply the category, monthly price and user credentials. onViewCreated turns each
 * database subcategory into a BuyCellData for the list adapter, whose price callback keeps
 * totalPrice and the total label current. A pay click starts CreateOrderTask, whose positive order
 * number is stored in tradeNo and passed to Alipay. Alipay's success callback, paySuccess, then
 * starts RefreshOrderTask, which polls the order status and finishes the host activity either way.
 */
package com.garvador.app.Ministudy.UserCenter.Buy.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.appDemo4.Alipay;
import com.garvador.app.Ministudy.UserCenter.Buy.Data.BuyCellData;
import com.garvador.app.Ministudy.UserCenter.Buy.Data.BuyListViewAdapter;
import com.garvador.app.Ministudy.UserCenter.Buy.Data.BuyListViewAdapter.OnTotalPriceChangeListener;
import com.garvador.app.Tiiku.JC.R;
import com.garvador.app.Tiiku.TiikuLibrary.TiikuManager;
import com.garvador.app.Tiiku.Utils.Restlet.Main.Trade;

import java.util.ArrayList;

/**
 * VIP选购界面（下层的档次选择和Button）
 * 
 */
public class VipBuyFragment extends Fragment implements Alipay.OnAlipayListener{
	
	private Alipay alipay;//用于支付的类
	
	//传入的categoryId（套餐id）
	public static String key_category_id = "key_category_id";
	//传入每个月的价格
	public static String key_price_month = "key_price_month";
	//传入的用户id、密码和index
	public static String key_user_id = "key_user_id";
	public static String key_user_index = "key_user_index";
	public static String key_user_password = "key_user_password";
	
	private ProgressDialog progressDialog = null; //加载框
	
	private AlertDialog alertDialog;//帮助说明框
	
	private Button buttonPay; //支付按钮
	private Button buttonNeedHelp;//需要帮助按钮
	private ListView listView;//显示不同档次的价格
	private TextView textViewTotalPrice; //显示总钱数
	private BuyListViewAdapter buyListViewAdapter;

	private int categoryId;	//当前购买的套餐ID
	private float priceMonth;//每月的价格
	private String userId;	//用户id
	private String userPsw;	//用户密码
	
	private float totalPrice;//总的价格
	/**
	 * Stays -1 until an order is created, then holds whatever createOrder returned, including
	 * non-positive failure codes.
	 */
	private int tradeNo = -1;//商户订单号
	private int userIndex = -1;//用户index
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();//获取传入BuyFragment的参数
		if(bundle != null) {
			categoryId = bundle.getInt(key_category_id);
			priceMonth = bundle.getFloat(key_price_month);
			userId = bundle.getString(key_user_id);
			userPsw = bundle.getString(key_user_password);
			// Passing userIndex as the default keeps -1 when the key is absent, unlike the other
			// reads, which fall back to 0 or null.
			userIndex = bundle.getInt(key_user_index, userIndex);
		}
		
		// The fragment registers itself, so payment results arrive at paySuccess and payFaild
		// below.
		alipay = new Alipay(getActivity());
		alipay.setOnAlipayListener(this);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = View.inflate(getActivity(), R.layout.fragment_vip_buy, null);
		listView = (ListView)view.findViewById(R.id.listView_price);
		buttonPay = (Button)view.findViewById(R.id.user_center_buy_button_pay);
		buttonNeedHelp = (Button)view.findViewById(R.id.user_center_button_need_help);
		buttonNeedHelp.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		textViewTotalPrice = (TextView)view.findViewById(R.id.user_center_buy_total_price);
		return view;
	}

	/**
	 * 各种初始化工作
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		buyListViewAdapter = new BuyListViewAdapter(getActivity());
		listView.setAdapter(buyListViewAdapter);
		buyListViewAdapter.setOnPriceChangeListener(onTotalPriceChangeListener);
		
		//为不同的档次加入不同的档次数据
		ArrayList<BuyCellData> datas = new ArrayList<BuyCellData>();
		TiikuManager tiikuManager = new TiikuManager(getActivity());
		// The database is opened only around the subcategory reads and is closed before the
		// adapter gets the rows.
		tiikuManager.openDatabase();
		ArrayList<String> subCategory = tiikuManager.getSubCategorys();
		for(int i = 0; i < subCategory.size(); ++i) {
			// Each row shares the same category and monthly price; rows differ only in subcategory
			// name and the id looked up by that name.
			BuyCellData buyCellData = new BuyCellData(categoryId, 
					tiikuManager.getSubCategoryId(subCategory.get(i)), 
					subCategory.get(i), priceMonth);
			datas.add(buyCellData);
		}
		tiikuManager.closeDatabase();
		buyListViewAdapter.setDatas(datas);
		
		buttonPay.setOnClickListener(onClickListenerPay);
		
		// Both dialogs are built once here and reused by the help click and by RefreshOrderTask.
		alertDialog = new AlertDialog.Builder(getActivity())
									.setMessage(R.string.string_user_center_pay_help)
									.setPositiveButton(android.R.string.ok, null)
									.create();
		
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getString(R.string.string_user_center_pay_success));
		
		buttonNeedHelp.setOnClickListener(onClickListenerNeedHelp);
	}
	
	@Override
	public void configureFaild() {
		
	}
	
	@Override
	public void payBegin() {
		
	}
	
	/**
	 * 支付完毕后的操作
	 */
	@Override
	public void paySuccess() {
		//下面获取订单状态
		buttonPay.setClickable(true);
		// executeOnExecutor exists only from API 11. There it avoids the default serial executor,
		// so the task is not queued behind other AsyncTasks; tradeNo travels as text and is parsed
		// back with Integer.valueOf.
		if(Build.VERSION.SDK_INT < 11)
			new RefreshOrderTask().execute(userId, userPsw, tradeNo+"");
		else
			new RefreshOrderTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userId, userPsw, tradeNo+"");
	}
	
	@Override
	public void payFaild(String error) {
		buttonPay.setClickable(true);
		Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
	}

	private OnClickListener onClickListenerPay = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// A total of zero or near zero leaves the click with no effect, and the button stays
			// enabled.
			if(totalPrice > 0.001) {
				// Stays disabled until order creation fails or Alipay reports success or failure,
				// which blocks a second order while one is pending.
				buttonPay.setClickable(false);
				// The order of this array is the index contract with
				// CreateOrderTask.doInBackground.
				String[] userInfo = {userId, userPsw, categoryId+"", buyListViewAdapter.getBuySubCategoryIds(), buyListViewAdapter.getBuyDayCounts()};
				
				//创建订单
				if(Build.VERSION.SDK_INT < 11)
					new CreateOrderTask().execute(userInfo);
				else
					new CreateOrderTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userInfo);
			}
		}
	};
	
	private OnClickListener onClickListenerNeedHelp = new OnClickListener() {
		@Override
		public void onClick(View v) {
			alertDialog.show();
		}
	};
	
	/**
	 * 创建订单
	 *
	 */
	private class CreateOrderTask extends AsyncTask<String, Integer, Integer> {
		
		private Trade trade;
		
		@Override
		protected void onPreExecute() {
			// A fresh Trade is made on the UI thread for each task run, before the background work
			// uses it.
			trade = new Trade();
		}
		
		/**
		 * 第一个参数：用户名
		 * 第二个参数：用户密码
		 * 第三个参数：套餐包id
		 * 第四个参数：科目id（用,隔开）
		 * 第五个参数：每科的购买天数（用,隔开）
		 */
		@Override
		protected Integer doInBackground(String... params) {
			String userId = params[0];
			String userPsw = params[1];
			int categoryId = Integer.valueOf(params[2]);
			String subCategoryIds = params[3];
			String buyDayCounts = params[4];
			return trade.createOrder(userId, userPsw, categoryId, subCategoryIds, buyDayCounts);
		}
		
		@Override
		public void onPostExecute(Integer result) {
			tradeNo = result;
			// Only a positive number counts as a created order. It is also the out-trade number
			// that RefreshOrderTask later polls through tradeNo.
			if(result > 0)
				alipay.pay(getActivity(), result, buyListViewAdapter.getBuySubCategories(), userId, totalPrice+"");
			else {
				buttonPay.setClickable(true);
				Toast.makeText(getActivity(), R.string.string_user_center_create_order_fail, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 检查订单状态
	 *
	 */
	private class RefreshOrderTask extends AsyncTask<String, Integer, Boolean> {

		private Trade trade;
		
		@Override
		protected void onPreExecute() {
			// Shown before polling starts and dismissed in onPostExecute on both outcomes.
			progressDialog.show();
			trade = new Trade();
		}
		
		/**
		 * 第一个参数：用户名
		 * 第二个参数：用户密码
		 * 第三个参数：商户订单号
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			int i = 0;
			String userId = params[i++];
			String userPsw = params[i++];
			int outTradeNo = Integer.valueOf(params[i++]);
			
			//尝试询问服务器三次
			int tryCount = 3;
			// timeBegin marks the start, so a quick success can be padded to about one second in
			// total.
			long timeBegin = System.currentTimeMillis();
			while(tryCount > 0) {
				try {
					// Each of the three attempts waits 500 ms first, so a failing check takes at
					// least 1.5 s plus request time.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				String tradeStatus = trade.getOrderStatu(userId, userPsw, outTradeNo);
				--tryCount;
				
				if(tradeStatus.equals("FINISHED")) {
					// Example: if FINISHED comes on the first try after 600 ms, the task sleeps
					// another 400 ms, keeping the progress dialog up for about a second.
					if(System.currentTimeMillis() - timeBegin < 1000) {
						try {
							Thread.sleep(1000 - (System.currentTimeMillis() - timeBegin));
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					return true;
				}
			}
				
			// Reached after three statuses other than FINISHED.
			return false;
		}
		
		@Override
		public void onPostExecute(Boolean result) {
			progressDialog.dismiss();
			if(result) {
				Toast.makeText(getActivity(), R.string.string_user_center_buy_success, Toast.LENGTH_LONG).show();
				// RESULT_OK is set only on confirmed success; the failure branch finishes without
				// setting a result.
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}
			else {
				Toast.makeText(getActivity(), R.string.string_user_center_buy_fail, Toast.LENGTH_LONG).show();
				getActivity().finish();
			}
		}
	}
	
	private OnTotalPriceChangeListener onTotalPriceChangeListener = new OnTotalPriceChangeListener() {
		@Override
		public void onPriceChange(float newTotalPrice) {
			totalPrice = newTotalPrice;
			// The localized template's * placeholder is replaced by the float's default text, for
			// example 11.97.
			textViewTotalPrice.setText(getString(R.string.string_user_center_buy_total).replace("*", newTotalPrice+""));
		}
	};
}
