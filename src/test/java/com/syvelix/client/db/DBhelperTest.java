/*
 * Exercises DBhelper's device, favorite, picture and recording tables, a device export and import,
 * and the start-up load that logs saved devices in through DevicesManager. Setup resets process
 * state with NewProcess.start, initialises AppUtil and takes the DBhelper singleton. Tests then
 * call save, update and delete methods and read the rows back. tearDown logs out and removes the
 * device the start-up test registers, then destroys the helper.
 */
package com.syvelix.client.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.syvelix.client.NewProcess;
import com.syvelix.client.customwidget.DataUpdater;
import com.syvelix.client.network.SCDevice;
import com.syvelix.client.util.AppUtil;
import com.syvelix.client.viewdata.ChildInfo;
import com.syvelix.client.viewdata.MediaInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** The saves and loads of DBhelper on the schema of DBOpenHelper, and the start-up load of the saved devices. */
@RunWith(RobolectricTestRunner.class)
public class DBhelperTest {
	private Context context;
	private DBhelper db;

	@Before
	public void setUp() throws Exception {
		NewProcess.start();
		context = RuntimeEnvironment.getApplication();
		AppUtil.startInit(context);
		db = DBhelper.getInstance(context);
	}

	@After
	public void tearDown() {
		DevicesManager manager = DevicesManager.getInstance(context);
		// Only the start-up test registers this device with DevicesManager, so for the other tests
		// the lookup finds nothing.
		EyeHomeDevice dev = manager.getEyeHomeDeviceByDevName("front door");
		if (dev != null) {
			manager.deviceLogout(dev);
			manager.deleteDevices(dev);
		}
		db.destroy();
	}

	/**
	 * Linear search of all saved devices by name; null when none matches.
	 */
	private EyeHomeDevice saved(String name) {
		for (EyeHomeDevice dev : db.getAllDevices()) {
			if (dev.getDeviceName().equals(name)) {
				return dev;
			}
		}
		return null;
	}

	@Test
	public void deviceIsSavedAndLoaded() {
		// An empty device table gives null rather than an empty array.
		assertNull(db.getAllDevices());
		// The apostrophe in the name checks that such a name is stored, found and deleted intact.
		db.insertEyeHomeDevice("it's mine", "127.0.0.1", 9000, "", "admin", "123456", 4, 0, "", 7);
		EyeHomeDevice dev = saved("it's mine");
		assertEquals("127.0.0.1", dev.getDeviceIP());
		assertEquals(9000, dev.getDevicePort());
		assertEquals("123456", dev.getUsrPassword());
		assertFalse(dev.isUseDDNSid());
		assertEquals(7, dev.getIndexid());
		// getDBid gives the same id the loaded row carries, and -1 once the row is deleted.
		assertEquals(dev.getDvrId(), db.getDBid("it's mine"));
		assertTrue(db.isDeviceNameDuplicate("it's mine"));
		db.delDevice("it's mine");
		assertEquals(-1, db.getDBid("it's mine"));
	}

	@Test
	public void favoriteIsSavedAndDeleted() {
		db.saveFavorite("dvr", 2);
		assertTrue(db.isFavorite("dvr", 2));
		assertFalse(db.isFavorite("dvr", 1));
		// Arguments are new name then old: the favorite saved for dvr channel 2 moves to dvr2 with
		// its channel.
		db.updateFavorite("dvr2", "dvr");
		assertTrue(db.isFavorite("dvr2", 2));
		db.deleteFavorite("dvr2", 2);
		assertFalse(db.isFavorite("dvr2", 2));
	}

	@Test
	public void pictureAndRecordingAreSavedAndListedByDevice() {
		// No saved pictures yields null rather than an empty list.
		assertNull(db.loadPictureData());
		db.savePicture("dvr", 0, "2024_05_06_07_08_09.png", "1715000000000");
		db.saveRecord("dvr", 1, "2024_05_06_07_08_10.264", "2024_05_06_07_08_10.png", "1715000000000");
		List<MediaInfo> pictures = db.getImageMediaInfos(context, "dvr");
		assertEquals(1, pictures.size());
		// Saved with channel 0 but listed as 1, and the recording saved with 1 is listed as 2: the
		// lists report channels one higher than stored.
		assertEquals(1, pictures.get(0).getChannel());
		assertEquals("2024_05_06_07_08_09.png", pictures.get(0).getImageName());
		// The time is stored as a millisecond string and listed as its year-month form.
		assertEquals(AppUtil.paserTimeToYM(context, "1715000000000"), pictures.get(0).getTime());
		MediaInfo video = db.loadLocalVideoData().get(0);
		assertEquals(1, video.getMediaType());
		assertEquals(2, video.getChannel());
		assertEquals("2024_05_06_07_08_10.264", video.getVideoName());
		// New name first, old second: afterwards the recording is listed under nvr and nothing is
		// left under dvr.
		db.updataPictureName("nvr", "dvr");
		db.updataVideoName("nvr", "dvr");
		assertEquals(1, db.getRecordMediaInfos(context, "nvr").size());
		assertTrue(db.getImageMediaInfos(context, "dvr").isEmpty());
	}

	@Test
	public void exportedListIsImported() {
		EyeHomeDevice dev = new EyeHomeDevice();
		dev.setDeviceName("remote");
		dev.setDdnsid("SYX0000000001");
		dev.setUseDDNSid(true);
		dev.setUsrName("admin");
		dev.setUsrPassword("888888");
		String dir = context.getCacheDir().getAbsolutePath();
		// exportData returns the number of devices written, here 1, into devices.txt under dir,
		// which importData reads back.
		assertEquals(1, AppUtil.exportData(Arrays.asList(dev), dir));
		db.insertEyeHomeDevices(AppUtil.importData(dir + File.separator + "devices.txt"));
		EyeHomeDevice back = saved("remote");
		assertTrue(back.isUseDDNSid());
		assertEquals("888888", back.getUsrPassword());
		// a list imported again finds what it already saved
		db.insertEyeHomeDevices(AppUtil.importData(dir + File.separator + "devices.txt"));
		// The second import of the same list adds no row.
		assertEquals(1, db.getAllDevices().length);
	}

	/** What StartupActivity does once: the saved devices are loaded and logged in, and their channels listed. */
	@Test
	public void savedDeviceLogsInAtStart() throws InterruptedException {
		db.insertEyeHomeDevice("front door", "localhost", 9000, "", "admin", "123456", 0, 0, "", 0);
		// AppUtil is initialised and the DataUpdater attached to SCDevice before the load, as the
		// start-up screen does.
		AppUtil.init(context);
		SCDevice.getInstance().setDataUpdater(DataUpdater.getInstance());
		AppUtil.loadAllDevicesFromDB(context);
		EyeHomeDevice dev = DevicesManager.getInstance(context).getEyeHomeDeviceByDevName("front door");
		assertNotNull(dev);
		// Login finishes asynchronously: each round idles the main looper to run posted results,
		// then sleeps 20 ms, for up to 150 rounds (about 3 s).
		for (int i = 0; i < 150 && !dev.isLogined(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(dev.isLogined());
		// The device reports 4 channels; the last of them, index 3, is listed online.
		assertEquals(4, dev.getChannelNum());
		List<ChildInfo> channels = db.loadChannelInfo("front door", dev.getChannelNum());
		assertEquals(4, channels.size());
		assertTrue(channels.get(3).isOnline());
	}
}
