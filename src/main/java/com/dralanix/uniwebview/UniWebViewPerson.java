package com.dralanix.uniwebview;

import android.util.Log;

import java.io.Serializable;

/**
 * What Unity asks UniWebViewAndroidPlugin to show: the url, the margins in pixels from each screen edge, and the
 * name of the game object that is told when the web view closes.
 */
public class UniWebViewPerson implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private int top;
    private int left;
    private int bottom;
    private int right;
    private String url;

    public void setName(String name) {
        this.name = name;
    }

    public void settop(int top) {
        this.top = top;
    }

    public void setleft(int left) {
        this.left = left;
    }

    public void setbottom(int bottom) {
        this.bottom = bottom;
    }

    public void setright(int right) {
        this.right = right;
    }

    public void seturl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public int gettop() {
        return top;
    }

    public int getleft() {
        return left;
    }

    public int getbottom() {
        return bottom;
    }

    public int getright() {
        return right;
    }

    public String geturl() {
        return url;
    }

    public void ToLog() {
        Log.e("UniWebView", "name:" + name + " top:" + top + " left:" + left + " bottom:" + bottom
                + " right:" + right + " url:" + url);
    }
}
