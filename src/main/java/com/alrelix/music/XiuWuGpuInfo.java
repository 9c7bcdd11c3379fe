/*
 * Reads the GPU's OpenGL extension string by briefly adding a 1×1 GLSurfaceView to the given root
 * view. On the GL thread, onSurfaceCreated stores the string in a static field, sets a flag, and
 * sends the string to the Unity object CommonScript/PlatformMgr through its GetGPUInfo method. A
 * background thread checks the flag every 10 ms. Once it is set, the thread posts message 0 to a
 * Handler, which removes the view on the thread that called makeView. The flag is never reset, so
 * on a later call the poller finishes at once and that call's view is removed right away.
 */
package com.alrelix.music;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class XiuWuGpuInfo
{
    /**
     * volatile so the polling thread sees the write made on the GL thread.
     */
    private static volatile boolean gotGPUInfo = false;
    public static String GL_EXTENSIONS = "";

    public static void makeView(Context context, final ViewGroup rootView)
    {
        final GLSurfaceView glView = new GLSurfaceView(context);
        // A 1×1 pixel size keeps the surface in the layout, so a GL context is created, while it
        // covers almost nothing.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(1, 1);
        glView.setLayoutParams(params);
        glView.setRenderer(new GLSurfaceView.Renderer() {

            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config)
            {
                System.out.println("android logcat XiuWuNativeActivity onSurfaceCreated");
                String extensions = gl.glGetString(GL10.GL_EXTENSIONS);
                System.out.println("android logcat XiuWuNativeActivity ex=" + extensions);
                // A null or empty string leaves the flag false, so the poller keeps waiting and
                // the view stays attached.
                if (extensions != null && !extensions.equals(""))
                {
                    GL_EXTENSIONS = extensions;
                    gotGPUInfo = true;
                    UnityPlayer.UnitySendMessage("CommonScript/PlatformMgr", "GetGPUInfo", extensions);
                }
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height)
            {
                System.out.println("android logcat XiuWuNativeActivity onSurfaceChanged");
            }

            @Override
            public void onDrawFrame(GL10 gl)
            {
                System.out.println("android logcat XiuWuNativeActivity onDrawFrame");
            }
        });
        rootView.addView(glView);

        // The no-argument Handler binds to the calling thread's Looper, so makeView has to run on
        // a Looper thread; the view removal happens there too.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                if (msg.what == 0)
                {
                    rootView.removeView(glView);
                    System.out.println("android logcat XiuWuNativeActivity handleMessage");
                }
            }

        };

        new Thread() {
            @Override
            public void run()
            {
                System.out.println("android logcat XiuWuNativeActivity ");
                // Sleeps 10 ms per check. An interruption is printed and the loop keeps waiting.
                while (!gotGPUInfo)
                {
                    try
                    {
                        sleep(10);
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
                handler.sendEmptyMessage(0);
            }
        }.start();
    }

}
