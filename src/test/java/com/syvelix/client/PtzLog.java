package com.syvelix.client;

import static org.robolectric.util.reflector.Reflector.reflector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Notes each PTZ command that reaches the stand-in device, which then answers it as always. A test
 * takes it with {@code @Config(shadows = PtzLog.class, instrumentedPackages = PtzLog.DEVICE)}.
 */
@Implements(MobileAPI.class)
public class PtzLog {
	public static final String DEVICE = "com.syvelix.client.MobileAPI";
	/** {channel, command, level, state} of each command, in order. */
	public static final List<int[]> sent = new CopyOnWriteArrayList<int[]>();

	@RealObject
	private MobileAPI device;

	@Implementation
	protected int ptzControl(int dvrId, int ch, int cmd, int preset, int level, int state) {
		sent.add(new int[] { ch, cmd, level, state });
		return reflector(Device.class, device).ptzControl(dvrId, ch, cmd, preset, level, state);
	}

	/** Whether command cmd went to channel ch at level (-1: any), started and then stopped. */
	public static boolean startedAndStopped(int ch, int cmd, int level) {
		boolean started = false;
		for (int[] c : sent) {
			if (c[0] == ch && c[1] == cmd && (level == -1 || c[2] == level)) {
				if (c[3] == 0) {
					started = true;
				} else if (started) {
					return true;
				}
			}
		}
		return false;
	}

	@ForType(MobileAPI.class)
	interface Device {
		@Direct
		int ptzControl(int dvrId, int ch, int cmd, int preset, int level, int state);
	}
}
