/*
 * Renderer for a CustomTextureView that hands each frame to the SCDevice singleton, drawing the
 * video of the device id and channel chosen by setRenderDevice. The constructor initialises
 * SCDevice, and onSurfaceCreated sets up its OpenGL ES 2 state. onSurfaceChanged records the
 * surface size and sets the viewport. onDrawFrame passes that size, the clear flag and the scale
 * type from setType to render.
 */
package com.syvelix.client.customwidget;

import android.opengl.GLES20;

import com.syvelix.client.network.SCDevice;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OpenGLRender implements CustomTextureView.Renderer {

    private SCDevice scDevice = null;
    /**
     * Stays -1, as does channel, until setRenderDevice is called.
     */
    private int dvrId = -1;
    private int channel = -1;
    private int mWidth, mHeight, videoScale;
    public boolean clearScreen = true;

    public OpenGLRender() {
        scDevice = SCDevice.getInstance();
        scDevice.init();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        int w = mWidth;
        int h = mHeight;
        int right = 0;
        int left = 0;
        // open menu
        if (ResideMenu.isOpened) {
            w = mWidth;
            h = mHeight;
            left = 0;
            right = (int) (mHeight * 0.01);
        }

        scDevice.render(dvrId, channel, clearScreen, left, right, w, h, videoScale);
    }

    public void setRenderDevice(int id, int ch) {
        dvrId = id;
        channel = ch;
    }

    public int getDeviceId() {
        return dvrId;
    }

    public int getDeviceChannel() {
        return channel;
    }

    @Override
    public void onSurfaceChanged(GL10 arg0, int width, int height) {
        mWidth = width;
        mHeight = height;
        clearScreen = false;

        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 arg0, EGLConfig arg1) {
        clearScreen = false;
        scDevice.opengl2Init();
    }

    public void setType(int type) {
        videoScale = type;
        GLES20.glFlush();
    }
}
