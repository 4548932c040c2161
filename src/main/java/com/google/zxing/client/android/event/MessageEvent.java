/*
 * Holds an untyped payload object and an int flag; the no-argument constructor starts the flag at
 * -1, the payload starts null, and setMessage(obj, flag) sets both in one call.
 */
package com.google.zxing.client.android.event;

public class MessageEvent {
    private Object obj;
    private int flag;

    public MessageEvent() {
        this.flag = -1;
    }

    public MessageEvent(int id) {
        this.flag = id;
    }

    public int getFlag() {
        return this.flag;
    }

    public Object getMessage() {
        return this.obj;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setMessage(Object obj) {
        this.obj = obj;
    }

    public void setMessage(Object obj, int flag) {
        this.obj = obj;
        this.flag = flag;
    }
}
