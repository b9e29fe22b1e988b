/*
 * Gates tag/message log calls behind a debug switch and a one-time init, wrapping each accepted
 * call in a LogMsg with a priority (i 1, d 2, e 3) and handing it to one shared LogQueue.
 */
package com.pelvador.logmanager.locallog;

public class LogHtml {
    private static String mRootPath;
    private static boolean isDebuggable = false;
    private static LogQueue mLogQueue;

    /**
     * @param savePath 保存地址
     */
    public static void init(String savePath) {
        // Only the first call creates and starts the queue and stores the path; later calls, even
        // with a different savePath, do nothing.
        if (mLogQueue == null) {
            mLogQueue = new LogQueue();
            mLogQueue.start();
            mRootPath = savePath;
        }
    }

    public static String getRootPath() {
        return mRootPath;
    }

    /**
     * 设置是否打印
     */
    public static void setIsDebuggable(boolean debuggable) {
        isDebuggable = debuggable;
    }

    public static void e(String tag, String msg) {
        if (!isDebuggable) return;//关闭状态下不执行以下操作
        // Messages are dropped silently until init has run.
        if (mLogQueue == null) return;

        LogMsg mLog = new LogMsg();
        mLog.setTag(tag);
        mLog.setMsg(msg);
        mLog.setPriority(3);
        mLogQueue.add(mLog);
    }


    public static void i(String tag, String msg) {
        if (!isDebuggable) return;
        if (mLogQueue == null) return;

        LogMsg mLog = new LogMsg();
        mLog.setTag(tag);
        mLog.setMsg(msg);
        mLog.setPriority(1);
        mLogQueue.add(mLog);
    }


    public static void d(String tag, String msg) {
        if (!isDebuggable) return;
        if (mLogQueue == null) return;

        LogMsg mLog = new LogMsg();
        mLog.setTag(tag);
        mLog.setMsg(msg);
        mLog.setPriority(2);
        mLogQueue.add(mLog);
    }
}
