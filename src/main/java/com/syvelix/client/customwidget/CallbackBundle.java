/*
 * Single-method callback through which a result is handed back as a Bundle.
 */
package com.syvelix.client.customwidget;

import android.os.Bundle;

public interface CallbackBundle {
	public void callback(Bundle args);
}
