/*
 * Keeps one shared, writable SQLite database for the whole process and maps its rows to the app's
 * view objects: devices in dvr_usr, per-channel favorites in channelinfo, snapshots in images and
 * recordings in videos. getInstance builds the instance once, which resolves the database
 * directory, opens the database and holds the context. destroy closes both handles and clears the
 * shared instance, so the next getInstance opens the database again. Read methods walk cursors
 * into EyeHomeDevice, ChildInfo, GroupInfo and MediaInfo objects, and the channel-list builders
 * also ask DevicesManager for login and online state. isLive, set through setLive, decides where
 * loadChannelInfo puts the zero channel.
 */
package com.syvelix.client.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.syvelix.client.customwidget.CustomToast;
import com.syvelix.client.util.AppUtil;
import com.syvelix.client.viewdata.ChildInfo;
import com.syvelix.client.viewdata.GroupInfo;
import com.syvelix.client.viewdata.MediaInfo;

import java.util.ArrayList;
import java.util.List;

public class DBhelper {
	
	
	/**
	 * dbHelper实例
	 */
	private static DBhelper dbHelper = null;
	
	/**
	 * 数据库
	 */
	private SQLiteDatabase db = null;
	
	/**
	 * 数据库管理
	 */
	private SQLiteOpenHelper dbOpenHelper = null;
	
	/**
	 * 上下文
	 */
	private Context context;
	
	
	/**
	 * 私有有参构造方法
	 * @param c
	 */
	private DBhelper(Context c){
		
		// The context is kept for toasts, DevicesManager lookups and AppUtil helpers until destroy
		// clears it.
		this.context = c;

		try{
			// The database directory must be known before DBOpenHelper opens the file, so it is
			// resolved on first use.
			if(ApplicationAttr.getEyehomedbdir()==null)
			{
				AppUtil.initDBPath(context);
			}
			dbOpenHelper = new DBOpenHelper(context);
			// If opening throws SQLiteException, db stays null and a toast reports the failure,
			// but the instance is still kept and returned by getInstance.
			db = dbOpenHelper.getWritableDatabase();
		}
		catch (SQLiteException e) {
			e.printStackTrace();
			CustomToast.makeText(context, "open database failed",
					2000, 0).show();
		}
		
	}
	
	/**
	 * 获取dbHelper实例
	 * @param c
	 * @return
	 */
	public static synchronized DBhelper getInstance(Context c){

		// Because the method is synchronized, only one instance is built; later calls ignore the
		// context they pass and get the first one.
		if(dbHelper==null){
			dbHelper = new DBhelper(c);
			
		}

		return dbHelper;
	}
	
	public SQLiteDatabase getSqlDB(){
		return db;
	}
	
	/**
	 * 
	 * 关闭数据库
	 */
	public void destroy(){
		// 关闭数据库        
		if (db!= null) {
			// The database is closed before its helper, and both fields are nulled so a second
			// destroy does nothing.
			db.close();
			db= null;
		}
		if (dbOpenHelper!= null) {
			dbOpenHelper.close();
			dbOpenHelper= null;
		}
		// 释放单例
		if (dbHelper!= null) {
			// Clearing the shared field makes the next getInstance build a new instance that
			// reopens the database; references obtained earlier still point at the closed one.
			dbHelper = null;
		} 
		
		if (context!= null) {
			context =null;
		} 
	}
	
	/**
	 * 获取所有DVR设备，无记录时返回null
	 */
	public EyeHomeDevice[] getAllDevices(){
		// Stays null when the table is empty or the query fails, so callers must test for null,
		// unlike getDeviceList which returns an empty list.
		EyeHomeDevice[] devices = null;
		Cursor cur = null;
		if(db==null)
			System.err.println("DB invalid status");

		try {
			// select * relies on dvr_usr column order, the same order insertEyeHomeDevice writes:
			// 0 id, 2 ip, 3 port, 4 user, 5 encoded password, 7 ddnsid, 8 useddnsid flag, 9 push
			// id, 10 push flag, 12 indexid. Only devicename and chnum are looked up by name.
			cur = db.rawQuery(("select * from dvr_usr "), null);
			if(cur==null)
				return null;
		} catch (Exception e) {
			return null;
		}

		if(cur.getCount()==0){
			cur.close();
		}else{
			// The array is sized to the row count so each moveToNext fills the next index i.
			devices = new EyeHomeDevice[cur.getCount()];
			int dn = cur.getColumnIndex("devicename");
			int ch = cur.getColumnIndex("chnum");
			int i=0;
			while(cur.moveToNext()){
				EyeHomeDevice dev = new EyeHomeDevice();
				dev.setDvrId(cur.getInt(0));
				dev.setDeviceName(cur.getString(dn));
				dev.setDeviceIP(cur.getString(2));
				dev.setDevicePort(cur.getInt(3));
				dev.setUsrName(cur.getString(4));
				// Passwords are stored encoded by AppUtil.encodeDevPwd and decoded here on every
				// read.
				dev.setUsrPassword(AppUtil.decodeDevPwd(cur.getString(5)));
				dev.setChannelNum(cur.getInt(ch));
				dev.setDdnsid(cur.getString(7));
				int usedDDNS = cur.getInt(8);
				dev.setPushId(cur.getString(9));
				// The P2P type is derived from the push id column, not from ddnsid.
				int p2pType = AppUtil.checkDDNSIDType(dev.getPushId());
				dev.setP2pType(p2pType);
				int usedPush=cur.getInt(10);
				// Only a stored value of exactly 1 turns a flag on; 0 or any other value turns it
				// off.
				if(usedPush==1)
				    dev.setUsedPush(true);
				else
					dev.setUsedPush(false);
				if(usedDDNS==1)
					dev.setUseDDNSid(true);
				else
					dev.setUseDDNSid(false);
				dev.setIndexid(cur.getInt(12));
				devices[i] = dev;
				i++;
			}
			cur.close();
		}
		
		return devices;
	}
	
	
	/**
	 * 获取DVR设备列表
	 */
	public List<EyeHomeDevice> getDeviceList(){

		// Returns an empty list, never null, when the table is empty or the query fails.
		List<EyeHomeDevice> devices = new ArrayList<EyeHomeDevice>();
		Cursor cur = null;
		if(db==null)
			System.err.println("DB invalid status");

		try {
			cur = db.rawQuery(("select * from dvr_usr "), null);
			if(cur==null)
				return devices;
		} catch (Exception e) {
			e.printStackTrace();
			return devices;
		}

		if(cur.getCount()==0){
			cur.close();
		}else{
			// The row mapping below is the same as in getAllDevices; both must change together if
			// dvr_usr columns change.
			int dn = cur.getColumnIndex("devicename");
			int ch = cur.getColumnIndex("chnum");
			while(cur.moveToNext()){
				EyeHomeDevice dev = new EyeHomeDevice();
				dev.setDvrId(cur.getInt(0));
				dev.setDeviceName(cur.getString(dn));
				dev.setDeviceIP(cur.getString(2));
				dev.setDevicePort(cur.getInt(3));
				dev.setUsrName(cur.getString(4));
				dev.setUsrPassword(AppUtil.decodeDevPwd(cur.getString(5)));
				dev.setChannelNum(cur.getInt(ch));
				dev.setDdnsid(cur.getString(7));
				int usedDDNS = cur.getInt(8);
				dev.setPushId(cur.getString(9));
				int p2pType = AppUtil.checkDDNSIDType(dev.getPushId());
				dev.setP2pType(p2pType);
				int usedPush=cur.getInt(10);
				if(usedPush==1)
					dev.setUsedPush(true);
				else
					dev.setUsedPush(false);
				if(usedDDNS==1)
					dev.setUseDDNSid(true);
				else
					dev.setUseDDNSid(false);
				dev.setIndexid(cur.getInt(12));
				devices.add(dev);
			}
			cur.close();
		}

		return devices;
	}
	
	
	/**
	 * @param deviceName
	 * @return 如果数据库中存在该主键返回其值，否则返回-1
	 */
	public int getDBid(String deviceName){
		
		// -1 means no row matched or the query failed.
		int id = -1;
		// The name is escaped because it is placed inside a quoted SQL literal.
		deviceName = AppUtil.sqliteEscape(deviceName);
		Cursor cur = null;
		try{
			cur = db.rawQuery(("select * from dvr_usr where " +
					"devicename='" + deviceName +
					"'"),null);
			if(null==cur) return id;
			
		}catch(Exception e){
			return id;
		}
			
		if(cur.getCount()==0){
			cur.close();
		}else{
			// Each row overwrites id, so if several rows share the name, the id of the last row
			// returned wins.
			id = 0;
			while(cur.moveToNext()){			
				id = cur.getInt(0);
			}
			cur.close();
		}
		
		return id;
	}
	
	/**
	 * 检查设备名是否已存在
	 * @param name
	 * @return
	 */
	public boolean isDeviceNameDuplicate(String name){
		
		name = AppUtil.sqliteEscape(name);
		// count(*) always yields one row; the result is true only when that count is at least 1.
		String isNameExistStr = "select count(*) from dvr_usr where " +
		   "devicename='" + name + "'";
		Cursor cur = null;
		cur = db.rawQuery(isNameExistStr, null);
		if (null!=cur&&cur.getCount() >= 1) {
			cur.moveToFirst();
			if (cur.getInt(0) >= 1) {
				cur.close();
				return true;
			}
		}
		if(null!=cur){
			cur.close();
		}
		
		return false;
	}
	
	/**
	 * 更新密码
	 */
	public void updataPasswd(String passwd, int id){
		
		// The new password is bound as an argument after the same encoding that getAllDevices
		// reverses.
		String UPDDevPsdStr = "update dvr_usr set usrpwd=? "+
	    		"where "+"id='"+id+"'";
        db.execSQL(UPDDevPsdStr, new Object[]{AppUtil.encodeDevPwd(passwd)});				
	}
	
	public void saveRecord(String deviceName, int channel, String videoName, String imageName, String savetime){
		
		deviceName = AppUtil.sqliteEscape(deviceName);
		// Channels are stored 1-based: channel 0 is written as '1'. Video name, image name and
		// save time are bound in that order after the id and device columns.
		String DBRecordSQL ="insert into videos values(" +
			"null"+", "+
			"'"+deviceName+"', "+
			"'"+(channel+1)+"', "+
			"?, "+
			"?, "+
			"?)";
		
		db.execSQL(DBRecordSQL, new Object[]{videoName, imageName, savetime});
	}
	
	public void updataVideoName(String devName, String oldName){
		
		// Moves every video row from the old device name to the new one; it is meant to run
		// together with updataPictureName and updateFavorite when a device is renamed.
		String updateStr = "update videos set devicename=? "+
	    		"where devicename=?";
        db.execSQL(updateStr, new Object[]{devName, oldName});	
	}
	
	/**
	 * 删除录像记录
	 */
	public void deleteRecord(String deviceName, String imagepath){
        
		deviceName = AppUtil.sqliteEscape(deviceName);
	    // Only the row matching both the device and the file name is removed; the imagepath
	    // argument is compared against the videoname column.
	    String DBsnapshotSQL = "delete from videos where " +
	  		"devicename='"+deviceName+"' "+
	  		"and videoname=?";
	    
	  	db.execSQL(DBsnapshotSQL, new Object[]{imagepath});	
	}
	
	
	/**
	 * 删除设备
	 */
	public void delDevice(String deviceName){
		
		deviceName = AppUtil.sqliteEscape(deviceName);
        // Deleting a device also removes all its channelinfo rows; its images and videos rows are
        // left in place.
        String delDVRSQL = "delete from dvr_usr where " +
     		"devicename='"+deviceName+"'";
        
        db.execSQL(delDVRSQL);
        delDVRSQL = "delete from channelinfo where devicename='"+deviceName+"'";
        db.execSQL(delDVRSQL);
          
	}
	
	public void savePicture(String deviceName, int channel, String imagepath, String savetime){
		
		// A negative channel stores an empty string; otherwise it is 1-based, so channel 2 is
		// stored as "3".
		String channelStr = "";
		if (channel >= 0) {
			channelStr = "" + (channel+1);
		}
			
		deviceName = AppUtil.sqliteEscape(deviceName);
		// Row layout for images: id, devicename, channel, imagename, savetime.
		String DBsnapshotSQL ="insert into images values(" +
				"null"+", "+
				"'"+deviceName+"', "+
				"'"+channelStr+"', "+
				"?, "+
				"?)";
		
        db.execSQL(DBsnapshotSQL, new Object[]{imagepath, savetime});		
	}
	
	
	public void updataPictureName(String devName, String oldName){
		
		String updateStr = "update images set devicename=? "+
		"where devicename=?";
		     db.execSQL(updateStr, new Object[]{devName, oldName});	
	}
	
	
	public void deletePicture(String deviceName, String imagepath){
		
		deviceName = AppUtil.sqliteEscape(deviceName);
	    String DBsnapshotSQL = "delete from images where " +
	  		"devicename='"+deviceName+"' "+
	  		"and imagename=?";
	    
	  	db.execSQL(DBsnapshotSQL, new Object[]{imagepath});	
	}
	
	
	/**
	 * @param eyeHomeDevices
	 * @return 收藏夹中所有设备的所有通道
	 */
	public List<ChildInfo> loadFavoriteChannels(EyeHomeDevice[] eyeHomeDevices){
		
		// For each passed device it reads that device's channelinfo rows and keeps those with
		// favorite 1 as ChildInfo named "device-channel". Returns null when the array is null,
		// otherwise a list that may be empty.
		Cursor cur2 = null;
		List<ChildInfo> list = new ArrayList<ChildInfo>();
		DevicesManager devManager = DevicesManager.getInstance(context);

		if(eyeHomeDevices == null){
			
			return null;
		}
		int size = eyeHomeDevices.length;
		for(int i=0; i<size;i++){
			
			String deviceName = eyeHomeDevices[i].getDeviceName();
			EyeHomeDevice eyeHomeDevice = devManager
			.getEyeHomeDeviceByDevName(deviceName);
			
			if(eyeHomeDevice != null && eyeHomeDevice.getLoginRsp() != null){
				// 有零通道时通道数加一
				if(eyeHomeDevice.getLoginRsp().getZeroChFlag() == 1){
					// A zero channel adds one slot after the normal ones: 8 reported channels with
					// the zero flag give channelNum 9, and the zero channel is index 8.
					eyeHomeDevice.setChannelNum(eyeHomeDevice.getLoginRsp().getChannelNum() + 1);
				}
				
			}
		
			cur2 = db.rawQuery("select chnum, favorite from channelinfo " +
						"where devicename='"+AppUtil.sqliteEscape(deviceName)+"'", null);
				
			if(null==cur2) continue;
			if(cur2.getCount()==0){
				cur2.close();
				continue;
			}else{
				int AnalogChNum = 0;
				if(eyeHomeDevices[i] != null){
					// The analog channel count is only filled for device type 6 and is passed to
					// getChannelName; for other types it stays 0.
					if(eyeHomeDevices[i].getLoginRsp() != null && AppUtil.getDeviceType(eyeHomeDevices[i]) == 6){
						AnalogChNum = eyeHomeDevices[i].getLoginRsp().getAnalogChNum();
					}
					
					
				}
				while(cur2.moveToNext()){
					int channel = cur2.getInt(0);
					int favorite = cur2.getInt(1);
					if(favorite==1)
					{	
						StringBuffer channelName = new StringBuffer();
						channelName.append(deviceName + "-");
						String channelNameTemp = AppUtil.getChannelName(context, channel, eyeHomeDevices[i], AnalogChNum);
						// The last slot (channelNum - 1, e.g. 8 when channelNum is 9) gets the
						// fixed label "ZIP Channel" instead of the name getChannelName returns.
						if(eyeHomeDevices[i].getLoginRsp()!= null && 
								eyeHomeDevices[i].getLoginRsp().getZeroChFlag() == 1 && 
								channel == eyeHomeDevices[i].getChannelNum() -1){
							channelName.append("ZIP Channel");
						}else{
							channelName.append(channelNameTemp);
						}
					    String channelNameString = channelName.toString();
						ChildInfo childInfo = new ChildInfo(deviceName, channelNameString, channel, null);
						
						// Online state is queried only for a logged-in device; otherwise the
						// ChildInfo keeps its default.
						if(eyeHomeDevices[i].getLoginRsp()!= null)
							childInfo.setOnline(devManager.checkChannleIsOnline(
									eyeHomeDevices[i].getDvrId(),channel));
						
						list.add(childInfo);
					}
				}
				cur2.close();
			}
			
		}
		
		return list;
	}
	
	
	
	/**
	 * @param eyeHomeDevices
	 * @return 列表中所有设备的所有通道的收藏夹信息
	 */
	public List<GroupInfo> loadAllChannelInFavorite(EyeHomeDevice[] eyeHomeDevices){
		// Builds one GroupInfo per device holding its full channel list from loadChannelInfo, then
		// copies each channelinfo row's favorite value onto the child with the same device name
		// and channel number.
		Cursor cur2 = null;
		
		
		List<GroupInfo> groupInfos = new ArrayList<GroupInfo>();
		if(eyeHomeDevices == null){
			return null;
		}
		
		int size = eyeHomeDevices.length;
		for(int i =0; i< size; i++){
			
			EyeHomeDevice eyeHomeDevice = eyeHomeDevices[i];
				String deviceName = eyeHomeDevices[i].getDeviceName();
		
			
			if(eyeHomeDevice != null && eyeHomeDevice.getLoginRsp() != null){
				// 有零通道时通道数加一
				if( eyeHomeDevice.getLoginRsp().getZeroChFlag() == 1){
					eyeHomeDevice.setChannelNum(eyeHomeDevice.getLoginRsp().getChannelNum() + 1);
				}
				
			}
			
		
			// Read after the zero-channel adjustment above, so it already counts the extra slot.
			int channels = eyeHomeDevice.getChannelNum();
			GroupInfo groupInfo = new GroupInfo(deviceName);
			
			List<ChildInfo> childInfos =  loadChannelInfo(deviceName, channels);
			
			if(childInfos != null && childInfos.size() > 0){
				groupInfo.getListChilds().addAll(childInfos);
			}
			// The group is added even if the device has no channels or no channelinfo rows.
			groupInfos.add(groupInfo);
		
	
			cur2 = db.rawQuery("select devicename, chnum, favorite from channelinfo " +
					"where devicename='"+AppUtil.sqliteEscape(deviceName) +"'" , null);
		
			if(null==cur2) continue;
			if(cur2.getCount()==0){
				cur2.close();
				continue;
			}else{
				while(cur2.moveToNext()){
					String name = cur2.getString(0);
					int channel = cur2.getInt(1);
					int favorite = cur2.getInt(2);
					// 根据devicename 和channelnum 查找
					for(ChildInfo childInfo: childInfos){
						if(childInfo.getDeviceName().equals(name) 
									&& childInfo.getChannel() == channel)
							childInfo.setFavoriteFlag(favorite);
					}
				}
				cur2.close();
			}
			
		}
		
		return groupInfos;
	}
	
	/**
	 * 生成设备的通道列表，含零通道处理
	 * @param devName
	 * @param channels
	 * @return
	 */
	public List<ChildInfo> loadChannelInfo(String devName,int channels){
		// Builds one ChildInfo per channel index, named by getChannelName, and then places or
		// drops the zero-channel entry based on the login response and isLive. The device must be
		// known to DevicesManager, since its fields are read without a null check.
		List<ChildInfo> childInfos = new ArrayList<ChildInfo>(); 
		DevicesManager devicesManager = DevicesManager.getInstance(context);
		EyeHomeDevice eyeHomeDevice = devicesManager.getEyeHomeDeviceByDevName(devName) ;
		int AnalogChNum = 0;
		if(eyeHomeDevice.getLoginRsp() != null && AppUtil.getDeviceType(eyeHomeDevice) == 6){
			AnalogChNum = eyeHomeDevice.getLoginRsp().getAnalogChNum();
		}
		for(int i =0; i< channels; i++){
				// This branch handles a device that reports a zero channel while
				// isOpenOrCloseZeroChannel is false; the extra "ZIP Channel" entry is built once,
				// at the last index.
				if(eyeHomeDevice.getLoginRsp() != null && eyeHomeDevice.getLoginRsp().getZeroChFlag() == 1 && 
							!eyeHomeDevice.getLoginRsp().isOpenOrCloseZeroChannel()){
					
					//获取信息通道名称
					String  channelName = AppUtil.getChannelName(context, i, eyeHomeDevice, AnalogChNum);
					ChildInfo childInfo = new ChildInfo(devName, channelName, i, null);
					if(eyeHomeDevice.getLoginRsp()!= null){
						childInfo.setOnline(devicesManager.checkChannleIsOnline(eyeHomeDevice.getDvrId(),i));
						
						childInfos.add(childInfo); 
						
						if(i == channels-1){
							ChildInfo zero = new  ChildInfo(devName, "ZIP Channel", i, null);
							zero.setDvrId(eyeHomeDevice.getDvrId());
							zero.setStop(false);
							zero.setOnline(true);
							// In live mode the zero entry goes first. With 8 reported channels and
							// channelNum 9, the loop leaves 9 entries; after the insert there are
							// 10, which is more than 9, so index 9 (channel 8, shifted by the
							// insert) is removed, leaving zero plus channels 0 to 7.
							if(isLive){
								childInfos.add(0,zero);
								if(childInfos.size()>eyeHomeDevice.getLoginRsp().getChannelNum()+1){
									childInfos.remove(eyeHomeDevice.getChannelNum());
								}
							}else{
								// Outside live mode the zero entry is not inserted. With 8
								// reported channels, 9 entries are more than 8, so index 8 is
								// removed, leaving channels 0 to 7.
								if(childInfos.size()>eyeHomeDevice.getLoginRsp().getChannelNum()){
									childInfos.remove(eyeHomeDevice.getChannelNum() - 1);
								}
							}
						}
					
					}
				}else{
					//获取信息通道名称
					String channelName = AppUtil.getChannelName(context, i, eyeHomeDevice, AnalogChNum);
					ChildInfo childInfo =  new ChildInfo(devName, channelName, i, null);
					if(eyeHomeDevice.getLoginRsp() != null){
						childInfo.setOnline(devicesManager.checkChannleIsOnline(eyeHomeDevice.getDvrId(),i));
					}
					
					childInfos.add(childInfo); 
					
				}
		}
		// When the zero channel is flagged but isOpenOrCloseZeroChannel is true, the loop above
		// added every index, so the last one is dropped: with channelNum 9, index 8 is removed.
		if(eyeHomeDevice.getLoginRsp() != null && 
				eyeHomeDevice.getLoginRsp().isOpenOrCloseZeroChannel() &&
				eyeHomeDevice.getLoginRsp().getZeroChFlag() == 1){
			childInfos.remove(eyeHomeDevice.getChannelNum() - 1);
		}
		
		
		return childInfos;
	}
	
	/**
	 * 查询通道是否已收藏
	 */
	public boolean isFavorite(String name, int channel){
		
		// Any matching row with favorite=1 gives true; exceptions are swallowed and give false.
		// The finally block closes the cursor on every path, including the early returns.
		Cursor cur = null;
		try {
			name = AppUtil.sqliteEscape(name);
			cur = db.rawQuery(("select * from channelinfo " +
  		 			"where devicename='"+name+"' and favorite=1 and chnum="+channel), null);
			if(cur==null)
				return false;
			else{
				int count = cur.getCount();
				if(count>0)
					return true;
			}
			
		} catch (Exception e) {
		} finally {
			if (cur != null) {
				cur.close();
			}
	    }
		return false;
	}
	
	/**
	 * 收藏通道
	 */
	public void saveFavorite(String deviceName, int channel){
		
		deviceName = AppUtil.sqliteEscape(deviceName);
		// Writes a 12-column row: null id, device name, the channel twice, six empty fields and
		// favorite '1'. No existing row is checked first, so each call adds a row; deleteFavorite
		// removes all rows for that channel.
		db.execSQL("insert into channelinfo values(" +
				"null"+", "+
				"'" + deviceName + "', "+
				"'"+channel+"', "+				
				"'"+channel+"', "+
				"'', "+
				"'', "+
				"'', "+
				"'', "+
				"'', "+
				"'', "+
				"'1'"+");");
			
	}
	
	/**
	 * 更新收藏通道的设备名
	 */
	public void updateFavorite(String newDeviceName, String oldDeviceName){
		// Both names are escaped because both are placed inside quoted literals.
		newDeviceName = AppUtil.sqliteEscape(newDeviceName);
		oldDeviceName = AppUtil.sqliteEscape(oldDeviceName);
		String updateStr = "update channelinfo set devicename='" + newDeviceName + "' "+
		    	"where devicename='"+ oldDeviceName+"'";
		
		db.execSQL(updateStr);
	}
	
	
	/**
	 * 删除设备的所有收藏通道
	 */
	public void deleteAllFavorites(String deviceName){
		
		deviceName = AppUtil.sqliteEscape(deviceName);
        // Removes every channelinfo row of the device, favorite or not, which is the same as the
        // second statement in delDevice.
        db.execSQL("delete from channelinfo where devicename='"+deviceName+"'");
	}
	
	/**
	 * 删除收藏通道
	 */
	public void deleteFavorite(String deviceName, int channel){
		
		deviceName = AppUtil.sqliteEscape(deviceName);
		// All rows for that device and channel go, whatever their favorite value.
		db.execSQL("delete from channelinfo " +
			"where devicename='"+deviceName+"' " +
			"and chnum="+channel);
	}
	
	
	/**
	 * 加载所有图片记录，无记录或出错时返回null
	 * @return
	 */
	public List<MediaInfo> loadPictureData(){
		 
		Cursor cur = null;
		List<MediaInfo> mediaInfoList = new ArrayList<MediaInfo>();
		try { 
			
			// group by merges rows with the same device, image name and save time into one record;
			// the channel comes from one row of the group.
			String querySQL = 
				"select devicename,imagename,channel,savetime from images "+
				
				"group by devicename,imagename,savetime";
			
			cur = db.rawQuery(querySQL, null);
			// Returns null, not an empty list, when there are no rows. It also returns null on any
			// exception, including a file name that getMeidaName cannot parse.
			if(null == cur || cur.getCount() == 0){			
				return null;
			}
			
			
			while(cur.moveToNext()){
				// 属性一致		
				String deviceName = cur.getString(0);
				String imageName = cur.getString(1);
				int channel = cur.getInt(2);
				String saveTime = cur.getString(3);
				// In this file picture records pass 0 and video records pass 1 as the second
				// MediaInfo argument.
				MediaInfo mediaInfo = new MediaInfo(
						deviceName,0,channel,getMeidaName(imageName),imageName,"",saveTime);
				mediaInfoList.add(mediaInfo);
			}
			return  mediaInfoList;
			
		}catch (Exception e) {
			return null;
		} finally{
			if(cur!=null){
				cur.close();
			}
		}
	}
	
	/**
	 * 加载所有录像记录，无记录或出错时返回null
	 * @return
	 */
	public List<MediaInfo> loadLocalVideoData(){
		 

		Cursor cur = null;
		List<MediaInfo> mediaInfoList = new ArrayList<MediaInfo>();
		try {
			
			// Same grouping as loadPictureData, keyed on device, video name and save time.
			String querySQL = 
				"select devicename,videoname,imagename,channel,savetime from videos "+
				"group by devicename,videoname,savetime";
			
			cur = db.rawQuery(querySQL, null);
			
			if(null == cur || cur.getCount() == 0){			
				return null;
			}
			
			while(cur.moveToNext()){
				// 属性一致		
				String deviceName = cur.getString(0);
				String videoName = cur.getString(1);
				String imageName = cur.getString(2);
				int channel = cur.getInt(3);
				String saveTime = cur.getString(4);
				MediaInfo mediaInfo = new MediaInfo(
						deviceName,1,channel,getMeidaName(imageName),imageName, videoName, saveTime);
				mediaInfoList.add(mediaInfo);
				
			}
			
			return  mediaInfoList;
		}catch (Exception e) {
			return null;
		}  finally{
			if(cur!=null){
				cur.close();
			}
		}
	}
	
	/**
	 * 由 yyyy_MM_dd_HH_mm_ss_SSS.ext 格式的文件名生成显示时间
	 * @param name
	 * @return
	 */
	public String getMeidaName(String name){
		// For a name shaped like YYYY_MM_dd_HH_mm_ss_SSS.png it returns "YYYY-MM-dd  HH:mm:ss",
		// with two spaces and no milliseconds. A name without '.' makes substring throw, and fewer
		// than six parts makes the array access throw.
		int index = name.indexOf(".");
		String[] time = name.substring(0, index).split("_");
		return time[0]+"-"+time[1]+"-"+time[2]+"  "+time[3]+":"+time[4]+":"+time[5];
	}
	
	
	/**
	 * 剥离List<MediaInfo> 中冗余的数据并转化成 groupInfo 和 childInfo
	 * @param mediaInfoList
	 * @return
	 */
	private List<GroupInfo> progressMediaInfoData(List<MediaInfo> mediaInfoList){
		
		// Groups records by device and then by day. Records of one device must be consecutive,
		// because the else branch appends to the group and child created most recently rather than
		// the one found by name.
		List<GroupInfo> listGroups = new ArrayList<GroupInfo>();
		GroupInfo listGroup = null;
		ChildInfo lChild = null;
		
		for(MediaInfo mediaInfo: mediaInfoList){
			if(!checkListGroupExist(listGroups, mediaInfo.getDeviceName())){
				listGroup = new GroupInfo(mediaInfo.getDeviceName());
				String dateStr = getDateStr(mediaInfo.getImageName());
				lChild = new ChildInfo(mediaInfo.getDeviceName(),
						getListChildName(dateStr),mediaInfo.getChannel(), mediaInfo.getImageName());
				listGroup.getListChilds().add(lChild);
				lChild.getMediaInfoList().add(mediaInfo);
				listGroups.add(listGroup);
			}else{
				String dateStr = getDateStr(mediaInfo.getImageName());
				String name = getListChildName(dateStr);
				// If a child for that day already exists, lChild still refers to the last one
				// created, so records of the same day must also be consecutive.
				if(!checkListChildExist(listGroup.getListChilds(), name)){
					lChild = new ChildInfo(mediaInfo.getDeviceName(),
							name, mediaInfo.getChannel(), mediaInfo.getImageName());
					listGroup.getListChilds().add(lChild);
				}
				lChild.getMediaInfoList().add(mediaInfo);
			}
		}
		
		return listGroups;
	}
	
	/**
	 * 判断列表中是否存在该名称的子项
	 * @param listcChilds
	 * @param deviceName
	 * @return
	 */
	private boolean checkListChildExist(List<ChildInfo> listcChilds, String deviceName){
		
		for(ChildInfo listChild:listcChilds){
			if(deviceName.equals(listChild.getName())){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * 获取文件名中的时间字符串
	 * @param pngName
	 * @return
	 */
	private String getDateStr(String pngName){
		
		// A name without '.' gives indexOf -1, substring throws, and the method returns "".
		int end = pngName.indexOf(".");
		String str = "";
		try {
			str = pngName.substring(0, end);
		} catch (Exception e) {

		}
		return str;
	}
	
	/**
	 * 获取日期名称
	 * @param dateStr
	 * @return
	 */
	private String getListChildName(String dateStr){
		// Joins the first three underscore-separated parts with '-'; input with fewer than three
		// parts throws.
		String[] str = dateStr.split("_");
		return str[0]+"-"+str[1]+"-"+str[2];
	}
	
	/**
	 * 判断是否存在devicename 在列表中
	 * @param listGroups
	 * @param deviceName
	 * @return
	 */
	private boolean checkListGroupExist(List<GroupInfo> listGroups, String deviceName ){
		
		for(GroupInfo listGroup:listGroups){
			if(deviceName.equals(listGroup.getDeviceName())){
				return true;
			}
		}
		
		return false;
	}

	/**
	 * 在数据库中更新EyeHome设备
	 */
	public void updateEyeHomeDevice(String deviceName, String ip, int port, 
			String ddnsid,String userName, String passwd, int chnum, int useddnsid, String pushId,int id){
		
		deviceName = AppUtil.sqliteEscape(deviceName);
		userName = AppUtil.sqliteEscape(userName);
		
		// Name, port, user name, channel count and DDNS flag are written inline; ip, ddnsid,
		// encoded password and push id are bound in that order.
		String updateStr = "update dvr_usr set devicename='" + deviceName + "'"+
		",deviceip=?,deviceport='"+port+"',ddnsid=?"+
 		",usrname='"+userName+"',usrpwd=?"+
 		",chnum="+chnum+",useddnsid="+useddnsid+",pushid=? "+
 		"where "+"id='"+id+"'";    
		    
		db.execSQL(updateStr, new Object[]{ip, ddnsid, AppUtil.encodeDevPwd(passwd), pushId});
	}
	
	/**
	 * 向数据库插入新的EyeHome设备，失败时重建数据库后重试
	 */
	public void insertEyeHomeDevice(String deviceName, String ip, int port, 
			String ddnsid, String userName, String passwd, int chnum, 
			int useddnsid, String pushId,long indexid){
		
		deviceName = AppUtil.sqliteEscape(deviceName);
		userName = AppUtil.sqliteEscape(userName);
		
		// 插入设备
        String insertStr = "insert into dvr_usr values(" +
	                "null"+","+
		            "'"+deviceName+"',"+
		            "?,"+
		            "'"+port+"',"+
		            "'"+userName+"',"+
		            "?,"+
		            "'"+chnum+"',"+
		            "?,"+
		            "'"+useddnsid+"',"+
		            "?,"+
		            "'0',"+// isUsedPush
		            "'0',"+
		            "'"+indexid+"'"+
		            "); ";
        // The order of these arguments must match the four ? placeholders: ip, encoded password,
        // ddnsid, push id.
        Object[] insertArgs = new Object[]{ip, AppUtil.encodeDevPwd(passwd), ddnsid, pushId};
        try{
        		db.execSQL(insertStr, insertArgs);
        }catch(Exception e){
        	
        	// On any failure it runs AppUtil.copyDatabase and retries once; if the retry throws,
        	// the exception reaches the caller.
        	AppUtil.copyDatabase(context,true);
        	db.execSQL(insertStr, insertArgs);
        }
		
	}
	
	
	/**
	 * 批量添加设备
	 * @param eyeHomeDevices
	 */
	public void insertEyeHomeDevices(List<EyeHomeDevice> eyeHomeDevices){
		
		// Each device is inserted only if no row with the same name, port, user, encoded password,
		// DDNS flag and address already exists, and then its dvrId is read back.
		if(eyeHomeDevices == null || eyeHomeDevices.size() == 0)
			return;
		
		int size = eyeHomeDevices.size();
		for(int i= 0; i< size; i++){
			EyeHomeDevice eyeHomeDevice = eyeHomeDevices.get(i);
			
			String isUseDDNSid = "0";
			if(eyeHomeDevice.isUseDDNSid())
				isUseDDNSid  = "1";
			
			String isUsedPush = "0";
			if(eyeHomeDevice.isUsedPush())
				isUsedPush  = "1";
			
			boolean isExist = false;
			// Six values bind the six placeholders below; the last one is the ddnsid or the ip,
			// depending on which one the device uses.
			String[] selection = new String[6];
			selection[0] = eyeHomeDevice.getDeviceName();
			selection[1] = String.valueOf(eyeHomeDevice.getDevicePort());
			selection[2] = eyeHomeDevice.getUsrName();
			// The password is compared in encoded form because that is how it is stored.
			selection[3] = String.valueOf(AppUtil.encodeDevPwd(eyeHomeDevice.getUsrPassword()));
			selection[4] = isUseDDNSid;
			if(eyeHomeDevice.isUseDDNSid())
				selection[5] = eyeHomeDevice.getDdnsid();
			else
				selection[5] = eyeHomeDevice.getDeviceIP();
			StringBuffer buffer = new StringBuffer();
			buffer.append("select * from dvr_usr where devicename= ? ");
			buffer.append("and deviceport= ? and usrname = ? and usrpwd = ? and useddnsid= ? ");
			if(eyeHomeDevice.isUseDDNSid())
				buffer.append("and ddnsid = ? ");
			else
				buffer.append("and deviceip = ? ");
			
			//检查数据库是否已经存在数据
			Cursor cur = db.rawQuery(buffer.toString(), selection);
	        if(cur != null && cur.getCount() == 0){
	        	 // Ten values are bound and the last two columns are fixed '0'. String.valueOf
	        	 // turns a null field into the text "null".
	        	 String insertData = "insert into dvr_usr values(" +
	                     "null"+","+
	                    "?,?,?,?,?,?,?,?,?,"+
	                    "?,"+// isUsedPush
	                    "'0','0'"+
	                    "); ";
	        	db.execSQL(insertData, new Object[]{
	        			String.valueOf(eyeHomeDevice.getDeviceName()),
	        			String.valueOf(eyeHomeDevice.getDeviceIP()),
	        			String.valueOf(eyeHomeDevice.getDevicePort()),
	        			String.valueOf(eyeHomeDevice.getUsrName()),
	        			String.valueOf(AppUtil.encodeDevPwd(eyeHomeDevice.getUsrPassword())),
	        			String.valueOf(eyeHomeDevice.getChannelNum()),
	        			String.valueOf(eyeHomeDevice.getDdnsid()),
	        			isUseDDNSid,
	        			String.valueOf(eyeHomeDevice.getPushId()),
	        			isUsedPush});
	        }else{
	        	isExist = true;
	        }
	        if(cur!=null){
				cur.close();
			}
	        // The row is queried again to learn its id; dvrId is set only when exactly one row
	        // matches.
	        cur = db.rawQuery(buffer.toString(), selection);
	        if(cur != null && 1 == cur.getCount()){
	        	cur.moveToNext();
	        	int dvrId = cur.getInt(0);
	        	eyeHomeDevice.setDvrId(dvrId);
	        }
	        if(!isExist){
	        	// Only devices that were newly inserted trigger a login; existing ones are left
	        	// alone.
	        	AppUtil.loginDevices(eyeHomeDevice ,context);
	        }
	        if(cur!=null){
				cur.close();
			}
		}
		
		
	}
	
	/**
	 * 更新用户设备的推送id
	 * @param pushID
	 * @param dvrId
	 */
	public void updataDevPushID(String pushID, int dvrId){
		
		String updateStr = "update dvr_usr set pushid=? "+
				"where "+"id='"+dvrId+"'";
		// The push id is bound as an argument; the row id is embedded as a quoted literal.
		db.execSQL(updateStr, new Object[]{pushID});
		
	}
	
	
	/**
	 * 
	 * 检查数据库是否存在
	 * @return
	 */
	public boolean checkDBTableExist(){
		
		Cursor cur = null;
		try{
			// Any exception, such as a missing dvr_usr table, gives false; a successful query
			// gives true.
			cur = db.rawQuery("select * from dvr_usr " , null);
		}catch(Exception e){
			return false;
		}
		if(cur!=null){
			cur.close();
		}
		
		return true;
	}
	
	/**
	 * 获取MediaInfo 列表
	 * 
	 * 图片
	 * @param context
	 * @param devName
	 * @return
	 */
	public List<MediaInfo> getImageMediaInfos(Context context,String devName){
		
		List<MediaInfo> list = new ArrayList<MediaInfo>();
		// Unlike loadPictureData there is no grouping, so duplicate rows appear twice. The list is
		// empty, not null, when nothing matches.
		String imageSql = "select devicename,imagename,channel,savetime from images where devicename='"+AppUtil.sqliteEscape(devName)+"'";
		Cursor cur = db.rawQuery(imageSql,null);
		if(null == cur) return list;
		if(cur.getCount() == 0){
			cur.close();
		}else{		
			while(cur.moveToNext()){
				// 属性一致		
				String deviceName = cur.getString(0);
				String imageName = cur.getString(1);
				int channel = cur.getInt(2);
				String saveTime = cur.getString(3);
				// Reads the same savetime column again and also stores the value converted by
				// paserTimeToYM.
				String time = AppUtil.paserTimeToYM(context,cur.getString(3));
				MediaInfo mediaInfo = new MediaInfo(
						deviceName,0,channel,getMeidaName(imageName),imageName,"",saveTime,time);
				list.add(mediaInfo);
			}
			cur.close();
		}
		return list;
	}
	
	/**
	 * 视频文件
	 * @param context
	 * @param devName
	 * @return
	 */
	public List<MediaInfo> getRecordMediaInfos(Context context,String devName){

		List<MediaInfo> list = new ArrayList<MediaInfo>();
		// Per-device video query; like getImageMediaInfos, it has no grouping and returns an empty
		// list when nothing matches.
		String videosSql = "select devicename,videoname,imagename,channel,savetime from videos where devicename='"+AppUtil.sqliteEscape(devName)+"'";
		Cursor cur = db.rawQuery(videosSql,null);
		if(null == cur) return list;
		if(cur.getCount() == 0){
			cur.close();
		}else{
			
				while(cur.moveToNext()){
					// 属性一致		
					String deviceName = cur.getString(0);
					String videoName = cur.getString(1);
					String imageName = cur.getString(2);
					int channel = cur.getInt(3);
					String saveTime = cur.getString(4);
					String time = AppUtil.paserTimeToYM(context,saveTime);
					MediaInfo mediaInfo = new MediaInfo(
							deviceName,1,channel,getMeidaName(imageName),imageName, videoName, saveTime,time);
					list.add(mediaInfo);
				}
				cur.close();
		}
		return list;
	}

	public void setLive(boolean isLive) {
		this.isLive = isLive;
	}
	/**
	 * Defaults to true, so loadChannelInfo puts the zero channel first until setLive(false) is
	 * called.
	 */
	private boolean  isLive = true;
}
