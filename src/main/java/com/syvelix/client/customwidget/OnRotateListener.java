/*
 * Callback interface, visible only in this package, that receives three float rotation values.
 */
package com.syvelix.client.customwidget;

interface OnRotateListener {
    void onRotate(float x, float y, float z);
}
