/*
 * Gates logcat output and System.out printing behind static per-level flags, and shows centred
 * long toasts built from three layouts. Log lines get a "[" + Constants.VNG_LOGTAG + "]" prefix.
 * The flags take ENABLE_LOG's value when the class loads, and enableLogcat later sets all six
 * together. The printStackTrace overloads choose between a full trace and a one-line message by
 * LOG_DEBUG alone.
 */
package com.android.m6.guestlogin.utils;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.m6.guestlogin.helper.Constants;
import com.quadeno.mb.sdk.R;

public class Debug {
    private static final String TAG = "_LOG";
    /**
     * Read only once, when the class initialises, to seed the six flags below. Assigning it later
     * changes none of them, so switching at runtime has to go through enableLogcat.
     */
    public static boolean ENABLE_LOG = true;
    private static boolean LOG_V = ENABLE_LOG;
    private static boolean LOG_DEBUG = ENABLE_LOG;
    private static boolean LOG_INFO = ENABLE_LOG;
    private static boolean LOG_PRINTLN = ENABLE_LOG;
    private static boolean LOG_WARNING = ENABLE_LOG;
    private static boolean LOG_ERROR = ENABLE_LOG;

    /**
     * Passes e to Log.d, so logcat appends the exception's stack trace after the prefixed message.
     */
    public static void debug(String TAG,String message, Exception e) {
        if (LOG_DEBUG) {
            if (null != message) {
                Log.d(TAG,"[" + Constants.VNG_LOGTAG + "]" + message, e);
            }

        }

    }
    public static void debug(String TAG,String message) {
        if (LOG_DEBUG) {
            if (null != message) {
                Log.d(TAG,"[" + Constants.VNG_LOGTAG + "] " + message);
            }

        }

    }
    public static void debug(String message) {
        if (LOG_DEBUG) {
            if (null != message) {
                Log.d(Constants.VNG_LOGTAG,"[" + Constants.VNG_LOGTAG + "] " + message);
            }

        }

    }

    public static void warning(String TAG,String message) {
        if (LOG_WARNING) {
            if (null != message) {
                Log.w(TAG,"[" + Constants.VNG_LOGTAG + "] " + message);
            }

        }

    }

    /**
     * There is no null check here. String concatenation turns a null message into the text "null",
     * so the line is still logged.
     */
    public static void error(String TAG,String message) {
        if (LOG_ERROR) {
            Log.e(TAG,"[" + Constants.VNG_LOGTAG + "] " + message);
        }


    }
    public static void error(String message) {
        if (LOG_ERROR) {
            Log.e(Constants.VNG_LOGTAG,"[" + Constants.VNG_LOGTAG + "] " + message);
        }


    }

    public static void infomation(String TAG,String message) {
        if (LOG_INFO) {
            if (null != message) {
                Log.i(TAG,"[" + Constants.VNG_LOGTAG + "] " + message);
            }

        }

    }


    public static void println(String message) {
        if (LOG_PRINTLN) {
            if (null != message) {
                System.out.println(message);
            }

        }



    }

    public static void versobe(String tag, String message) {
        if (LOG_V) {
            if (null != message) {
                Log.v(tag,"[" + Constants.VNG_LOGTAG + "] " + message);
            }

        }

    }

    public static void errorException(String tag, String message, Exception e) {
        if (LOG_ERROR) {
            if (null != message) {
                Log.e(tag,"[" + Constants.VNG_LOGTAG + "] " + message,e);
            }

        }

    }


    /**
     * Sets every level to the same value, so one level cannot be enabled alone. It affects only
     * later calls, and the toast methods ignore these flags.
     */
    public static void enableLogcat(boolean isEnable){
        LOG_DEBUG=isEnable;
        LOG_ERROR=isEnable;
        LOG_INFO=isEnable;
        LOG_PRINTLN=isEnable;
        LOG_V=isEnable;
        LOG_WARNING=isEnable;
    }

    /**
     * With LOG_DEBUG on, the full trace goes to standard error. With it off, only a non-empty
     * message is sent through Log.e, even after enableLogcat(false), because LOG_ERROR is not
     * checked. For example, with debugging off, new Exception("boom") logs just "boom" and new
     * Exception() logs nothing. A null e is ignored.
     */
    public static void printStackTrace(String TAG, Exception e) {
        if (e != null)
        {
            if(!LOG_DEBUG)
            {
                if (e.getMessage() != null && !e.getMessage().equals("")) {
                    Log.e(TAG, e.getMessage());
                }
            }
            else {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the class tag "_LOG" rather than a caller-supplied tag.
     */
    public static void printStackTrace(Exception e) {
        printStackTrace(TAG,e);
    }
    public static void printStackTrace( OutOfMemoryError e)
    {
        printStackTrace(TAG,e);
    }

    /**
     * Same branching as the Exception overload. It is a separate method because OutOfMemoryError
     * is an Error, not an Exception.
     */
    public static void printStackTrace(String TAG, OutOfMemoryError e) {
        if (e != null)
        {
            if(!LOG_DEBUG) {
                if (e.getMessage() != null && !e.getMessage().equals("")) {
                    Log.e(TAG, e.getMessage());
                }
            }
            else {
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds the toast from the application context, so it holds no reference to the caller's
     * activity. Creating a Toast needs a thread with a Looper, normally the main thread.
     */
    public static void showWarningMgs(Context ctx, String mgs) {

        Context context = ctx.getApplicationContext();
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, because the Toast becomes the container once setView runs.
        View customToastroot = inflater.inflate(R.layout.yellow_toast, null);

        TextView mytextview = (TextView) customToastroot
                .findViewById(R.id.tvToast);
        mytextview.setText(mgs);

        Toast customtoast = new Toast(context);
        customtoast.setView(customToastroot);
        customtoast.setGravity(Gravity.CENTER, 0, 0);
        customtoast.setDuration(Toast.LENGTH_LONG);
        customtoast.show();

    }

    /**
     * Same construction as showWarningMgs, but uses red_toast and its tvErrorMgs view.
     */
    public static void showErrorMgs(Context ctx, String mgs) {
        Context context = ctx.getApplicationContext();
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customToastroot = inflater.inflate(R.layout.red_toast, null);

        TextView mytextview = (TextView) customToastroot
                .findViewById(R.id.tvErrorMgs);
        mytextview.setText(mgs);

        Toast customtoast = new Toast(context);
        customtoast.setView(customToastroot);
        customtoast.setGravity(Gravity.CENTER, 0, 0);
        customtoast.setDuration(Toast.LENGTH_LONG);
        customtoast.show();
    }

    /**
     * Same construction again, using blue_toast and tvInfoMgs.
     */
    public static void showMgs(Context ctx, String mgs) {
        Context context = ctx.getApplicationContext();
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customToastroot = inflater.inflate(R.layout.blue_toast, null);

        TextView mytextview = (TextView) customToastroot
                .findViewById(R.id.tvInfoMgs);
        mytextview.setText(mgs);

        Toast customtoast = new Toast(context);
        customtoast.setView(customToastroot);
        customtoast.setGravity(Gravity.CENTER, 0, 0);
        customtoast.setDuration(Toast.LENGTH_LONG);
        customtoast.show();
    }


}
