/*
 * Wraps the Lelink source SDK: initHappy and releaseHappy bind and unbind it, and
 * initPlayerListener registers one private listener that relays each player callback to every
 * entry of mListenerList. That listener also keeps the shared bConnect flag and tells an optional
 * HappyDelegate when a connection starts or ends: onStart marks the connection as up, and onStop
 * and onError mark it as down. The other callbacks (loading, pause, completion, seek, info, volume
 * and position) are only relayed. A lazily created singleton holds the list, the delegate and the
 * flag.
 */
package com.solreren.manager;

import com.hpplay.sdk.source.api.IBindSdkListener;
import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.solreren.config.JGNetGlobal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JGHpplayManager
{
    //乐播
    private final List<ILelinkPlayerListener> mListenerList = new ArrayList<>();
    /**
     * Only one delegate at a time; it may be null, and each callback that uses it checks for null
     * first.
     */
    private HappyDelegate delegate = null;

    /**
     * Starts false; set true by onStart and false by onStop or onError, and read through
     * isbConnect.
     */
    private boolean bConnect = false;

    public static JGHpplayManager getInstance()
    {
        return JGHpplayManager.SingletonHolder.instance;
    }

    private static class SingletonHolder
    {
        private static final JGHpplayManager instance = new JGHpplayManager();
    }

    public void initHappy()
    {
        // Binds with the application context obtained from JGNetGlobal; the listener passed here
        // does nothing with the bind result.
        LelinkSourceSDK.getInstance().bindSdk(JGNetGlobal.getApplicationContext(), "YOUR_APP_ID", "YOUR_APP_SECRET", new IBindSdkListener()
        {
            public void onBindCallback(boolean b)
            {
            }
        });
    }

    public void releaseHappy()
    {
        // Reverses initHappy by unbinding the SDK.
        LelinkSourceSDK.getInstance().unBindSdk();
    }

    private void initBind()
    {
        LelinkSourceSDK.getInstance().bindSdk();
    }


    public void initPlayerListener()
    {
        // Registers the one forwarding listener with the SDK; until this is called, nothing in
        // this class receives player callbacks.
        LelinkSourceSDK.getInstance().setPlayListener(mLelinkPlayerListener);
    }

    //乐播监听
    private final ILelinkPlayerListener mLelinkPlayerListener = new ILelinkPlayerListener()
    {
        @Override
        public void onLoading()
        {
            // The outer while(true) runs once: the inner loop calls each listener in list order,
            // then return leaves. Because an ArrayList iterator is fail-fast, a listener that adds
            // to or removes from mListenerList during this callback makes the next next() call
            // throw ConcurrentModificationException.
            Iterator iterator = JGHpplayManager.this.mListenerList.iterator();
            while (true)
            {
                while (iterator.hasNext())
                {
                    ILelinkPlayerListener listener = (ILelinkPlayerListener) iterator.next();
                    listener.onLoading();
                }

                return;
            }
        }

        @Override
        public void onStart()
        {
            // The delegate runs before bConnect becomes true, so isbConnect reads false inside
            // onShowConnect but true inside each listener's onStart.
            if (delegate != null)
            {
                delegate.onShowConnect();
            }
            bConnect = true;
            Iterator iterator = JGHpplayManager.this.mListenerList.iterator();
            while (true)
            {
                while (iterator.hasNext())
                {
                    ILelinkPlayerListener listener = (ILelinkPlayerListener) iterator.next();
                    listener.onStart();
                }

                return;
            }
        }

        @Override
        public void onPause()
        {
            Iterator iterator = JGHpplayManager.this.mListenerList.iterator();
            while (true)
            {
                while (iterator.hasNext())
                {
                    ILelinkPlayerListener listener = (ILelinkPlayerListener) iterator.next();
                    listener.onPause();
                }

                return;
            }
        }

        @Override
        public void onCompletion()
        {
            Iterator iterator = JGHpplayManager.this.mListenerList.iterator();
            while (true)
            {
                while (iterator.hasNext())
                {
                    ILelinkPlayerListener listener = (ILelinkPlayerListener) iterator.next();
                    listener.onCompletion();
                }

                return;
            }
        }

        @Override
        public void onStop()
        {
            // Here the flag is cleared first, so both the delegate and the listeners read false
            // from isbConnect.
            bConnect = false;
            if (delegate != null)
            {
                delegate.onShowDisConnect();
            }
            Iterator iterator = JGHpplayManager.this.mListenerList.iterator();
            while (true)
            {
                while (iterator.hasNext())
                {
                    ILelinkPlayerListener listener = (ILelinkPlayerListener) iterator.next();
                    listener.onStop();
                }

                return;
            }
        }

        @Override
        public void onSeekComplete(int i)
        {
            // Each forwarding callback passes its arguments on unchanged; only onStart, onStop and
            // onError touch bConnect or the delegate.
            Iterator iterator = JGHpplayManager.this.mListenerList.iterator();
            while (true)
            {
                while (iterator.hasNext())
                {
                    ILelinkPlayerListener listener = (ILelinkPlayerListener) iterator.next();
                    listener.onSeekComplete(i);
                }

                return;
            }
        }

        @Override
        public void onInfo(int i, int i1)
        {
            Iterator iterator = JGHpplayManager.this.mListenerList.iterator();
            while (true)
            {
                while (iterator.hasNext())
                {
                    ILelinkPlayerListener listener = (ILelinkPlayerListener) iterator.next();
                    listener.onInfo(i, i1);
                }

                return;
            }
        }

        @Override
        public void onInfo(int i, String i1)
        {
            // Second onInfo overload, with a String as its second argument; it is forwarded in the
            // same way as the int form.
            Iterator iterator = JGHpplayManager.this.mListenerList.iterator();
            while (true)
            {
                while (iterator.hasNext())
                {
                    ILelinkPlayerListener listener = (ILelinkPlayerListener) iterator.next();
                    listener.onInfo(i, i1);
                }

                return;
            }
        }

        @Override
        public void onError(int i, int i1)
        {

            // An error ends the connection state exactly as onStop does, and both error codes are
            // forwarded untouched.
            bConnect = false;
            if (delegate != null)
            {
                delegate.onShowDisConnect();
            }
            Iterator iterator = JGHpplayManager.this.mListenerList.iterator();
            while (true)
            {
                while (iterator.hasNext())
                {
                    ILelinkPlayerListener listener = (ILelinkPlayerListener) iterator.next();
                    listener.onError(i, i1);
                }

                return;
            }
        }

        @Override
        public void onVolumeChanged(float v)
        {
            Iterator iterator = JGHpplayManager.this.mListenerList.iterator();
            while (true)
            {
                while (iterator.hasNext())
                {
                    ILelinkPlayerListener listener = (ILelinkPlayerListener) iterator.next();
                    listener.onVolumeChanged(v);
                }

                return;
            }
        }

        @Override
        public void onPositionUpdate(long l, long i)
        {
            Iterator iterator = JGHpplayManager.this.mListenerList.iterator();
            while (true)
            {
                while (iterator.hasNext())
                {
                    ILelinkPlayerListener listener = (ILelinkPlayerListener) iterator.next();
                    listener.onPositionUpdate(l, i);
                }
                return;
            }
        }
    };

    public void setDelegate(HappyDelegate happyDelegate)
    {
        // Passing null removes the current delegate, and the callbacks then skip it.
        delegate = happyDelegate;
    }

    public boolean isbConnect()
    {
        return bConnect;
    }

    /**
     * The single delegate for the connection view: onShowConnect is called from onStart, and
     * onShowDisConnect is called from onStop and onError.
     */
    public interface HappyDelegate
    {
        /**
         * 展示加入窗口的view
         */

        void onShowConnect();

        /**
         * 移除加入窗口的view
         */

        void onShowDisConnect();
    }
}
