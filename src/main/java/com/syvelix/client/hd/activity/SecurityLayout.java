/*
 * Builds a security settings list with a password-protection switch row and, when a password is
 * set, a modify-password row. The row count and the switch state are read from the static
 * MainFragmentActivity.password each time the adapter is refreshed. Toggling the switch or tapping
 * row 1 opens a PasswdProtectionDialog in a mode that matches the current state. The toggle
 * dialogs receive mHandler, and its message 1121 calls changeState to redraw the list. The list
 * shows nothing until onResume runs, because the adapter is only attached there.
 */
package com.syvelix.client.hd.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.syvelix.client.R;
import com.syvelix.client.hd.customwigdet.BaseLinearLayout;
import com.syvelix.client.hd.customwigdet.PasswdProtectionDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: SecurityLayout
 * @Description: 安全管理Layout
 */
public class SecurityLayout extends BaseLinearLayout {
	private static final String TAG = SecurityLayout.class.getSimpleName();

	private Context mContext;
	private SecurityLayout mSecurityLayout;
	private List<String> groupList = new ArrayList<String>();
	/**
	 * Holds the most recently opened dialog; each open replaces it with a new instance.
	 */
	private PasswdProtectionDialog mProtectDialog;
	private SecurityAdapter securityAdapter;
	private ListView listView;
	/**
	 * Passed to the enable and disable dialogs so they can post back to this layout.
	 */
	private ProcessHandler mHandler;
	

	/**
	 * This constructor inflates security_manager into the layout itself (attachToRoot is true), so
	 * findViewById can find the list right after. It is the only constructor that sets mContext,
	 * listView and mHandler.
	 */
	public SecurityLayout(Context context) {
		super(context, null);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.security_manager, this, true);

		mContext = context;
		listView = (ListView)findViewById(R.id.securitylistview);
		mHandler = new ProcessHandler(this);
		
		listView.setOnItemClickListener(new ListView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent,View view, int pos, long id) {	
						
						// Position 1 exists only when a password is set, because getCount returns
						// 2 only then. A tap on row 0 does nothing here; that row is handled by
						// its switch.
						if(pos==1){
							// 3: 修改密码
							mProtectDialog = new PasswdProtectionDialog(mContext,3);							
							mProtectDialog.show();
						}
				}
					
			});
	}
	
	/**
	 * @Description: 构造函数
	 */
	public SecurityLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	
	/**
	 * @Description: onResume
	 */
	public void onResume(){
		// The adapter is created once and reused on later resumes, so each resume rebinds rows
		// from the current password state.
		if(securityAdapter == null)
			securityAdapter=new SecurityAdapter(mContext);
		listView.setAdapter(securityAdapter);			
		changeState();
	}
	
	/**
	 * @Description: 刷新安全设置状态
	 */
	private void changeState(){
		if(securityAdapter != null){
			securityAdapter.notifyDataSetChanged();
		}
	}
	
	
	
	/**
	 * Handler 对象的内部类
	 */
	class ProcessHandler extends Handler {
		/**
		 * A weak reference lets the layout be collected while messages are still pending; a
		 * message that arrives after that is ignored.
		 */
		WeakReference<SecurityLayout> mWeakReference;

		public ProcessHandler(SecurityLayout securityLayout) {
			mWeakReference = new WeakReference<SecurityLayout>(securityLayout);
		}
		
		@Override
		public void handleMessage(Message msg) {
			SecurityLayout securityLayout = mWeakReference.get();
			if (securityLayout != null) {
				switch (msg.what) {
				
				// 安全设置数据改变
				case 1121:
					securityLayout.changeState();
					break;
					
				default:
					break;
				}
			}
		}
	};
	
		class SecurityAdapter extends BaseAdapter {
			private LayoutInflater mInflater;
			public SecurityAdapter(Context ctx){
				mInflater = LayoutInflater.from(ctx);		
			}
			/**
			 * @Description: 获取条目数目
			 */
			@Override
			public int getCount() {
				// An empty password gives one row, the switch; any other value gives two rows,
				// adding the modify row.
				return "".equals(MainFragmentActivity.password)?1:2;
			}
			
			@Override
			public void notifyDataSetChanged() {
				super.notifyDataSetChanged();
			}

			@Override
			public Object getItem(int position) {
				// The item is just the position, since rows are built from the password state
				// rather than from data objects.
				return position;
			}

			/**
			 * @Description: 获取条目ID
			 */
			@Override
			public long getItemId(int position) {
				return position;
			}

			class ViewHolder {
				TextView securityText;
				Switch pushSwitcher;
			}
			
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.security_item, null);
					holder = new ViewHolder();
					holder.securityText=(TextView)convertView.findViewById(R.id.security_textview);
					holder.pushSwitcher = (Switch)convertView.findViewById(R.id.security_switch);
					// The tag is set only at inflation, so a recycled view keeps the position it
					// was first created for.
					holder.pushSwitcher.setTag(position);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				// Views are recycled, so both branches set the text and visibility again. Row 0
				// shows the switch checked exactly when a password is set.
				if(position == 0){
					holder.securityText.setText("Password Protection");
					holder.securityText.setVisibility(View.VISIBLE);
					holder.pushSwitcher.setVisibility(View.VISIBLE);
					
					if(!"".equals(MainFragmentActivity.password)){
						holder.pushSwitcher.setChecked(true);
					}else{
						holder.pushSwitcher.setChecked(false);
					}
				}else{
					holder.securityText.setText("Modify Password");
					holder.pushSwitcher.setVisibility(View.GONE);
				}
				
				// On a recycled view the listener is already attached when setChecked runs.
				// Binding always sets the switch to match the password state, and the listener
				// treats that as no change.
				holder.pushSwitcher.setOnCheckedChangeListener(onCheckedChangeListener);
				return convertView;
			}
			
		}
		
		/**
		 * Opens a dialog only when the new switch state disagrees with the password state.
		 * Checking with an empty password opens mode 2, and unchecking with a password set opens
		 * mode 1. Any other combination, such as the rebinding in getView, does nothing. The
		 * switch is not set back here; it changes again only when a refresh rebinds the row.
		 */
		CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if(isChecked==true && "".equals(MainFragmentActivity.password)){
							// 2: 开启密码保护
							mProtectDialog = new PasswdProtectionDialog(mContext,2,mHandler);							
							mProtectDialog.show();
						}else if(isChecked==false && !"".equals(MainFragmentActivity.password)){
							
							// 1: 关闭密码保护
							mProtectDialog = new PasswdProtectionDialog(mContext,1,mHandler);							
							mProtectDialog.show();
						}
					}
				};
			
	
}
