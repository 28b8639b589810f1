// Stand-in for the vendor's push SDK, which no registry serves: the listener that gets the state
// code of a push action such as turnOnPush (0 success, 1 already done, others errors).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
