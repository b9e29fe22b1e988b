/*
 * Bridges the signal analysis engine to the LPWSServer dispatcher. The constructor registers this
 * object as the engine's listener. Single-message callbacks dispatch each message's content one at
 * a time. Batch callbacks hand the whole list plus a function name over in one call.
 */
package app.mockserver;

import app.signal.SignalMessage;

import com.baijiahulian.common.networkv2_ws.BJWebSocketClient;
import com.baijiayun.playback.mockserver.LPWSServer;
import com.baijiayun.playback.signalanalysisengine.SAEngine;

import java.util.List;

public class SignalServerBase extends LPWSServer implements SAEngine.OnSignalListener {

    public SAEngine signalEngine;

    public SignalServerBase(SAEngine signalEngine) {
        this.signalEngine = signalEngine;
        this.signalEngine.setOnSignalListener(this);
    }

    public final SAEngine getSignalEngine() {
        return signalEngine;
    }

    @Override
    public void onSignalRecv(SAEngine engine, List<? extends SignalMessage> signalMessages) {
        for (SignalMessage signalMessage : signalMessages) {
            // Passes null for the client argument; only the message content is forwarded, in list
            // order.
            super.dispatchMessage(null, signalMessage.getContent());
        }
    }

    @Override
    public void onSignalRecv(SAEngine engine, List<? extends SignalMessage> signalMessages, String function) {
        // An empty batch is dropped rather than dispatched.
        if(!signalMessages.isEmpty()) {
            super.dispatchMessages(null, signalMessages, function);
        }
    }

    @Override
    public final void onReconnect(BJWebSocketClient bjWebSocketClient) {

    }

    @Override
    public void onFailure(BJWebSocketClient bjWebSocketClient, Throwable throwable) {

    }


}
