// Stand-in for the Flutter embedding's DartExecutor. It is the engine's in-process messenger and
// lets the Dart side be played: invoke a method on a channel, listen on an event channel, answer
// the calls that Java makes to Dart (recorded; answered with null unless a Dart handler is set).
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, Object> handlers = new HashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new HashMap<>();
    /** Every call Java made to Dart, in order. */
    public final List<DartCall> callsToDart = Collections.synchronizedList(new ArrayList<>());

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public synchronized void setChannelHandler(String channel, Object handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void sendToDart(String channel, MethodCall call, MethodChannel.Result result) {
        callsToDart.add(new DartCall(channel, call.method, call.arguments));
        MethodChannel.MethodCallHandler handler;
        synchronized (this) {
            handler = dartHandlers.get(channel);
        }
        if (handler != null) {
            handler.onMethodCall(call, result != null ? result : new Reply());
        } else if (result != null) {
            // With no Dart handler this answers success(null), whereas in Flutter a call that
            // nothing on the Dart side handles reaches the result as notImplemented.
            result.success(null);
        }
    }

    /** Dart side: answers the calls Java makes on a channel. */
    public synchronized void setDartHandler(String channel, MethodChannel.MethodCallHandler handler) {
        dartHandlers.put(channel, handler);
    }

    /** Dart side: calls a method on a channel; the reply arrives in the returned object. */
    public Reply invoke(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        Object handler;
        synchronized (this) {
            handler = handlers.get(channel);
        }
        // The handler runs at once on the calling thread here; Flutter delivers Dart's calls to it
        // on the platform thread.
        if (handler instanceof MethodChannel.MethodCallHandler) {
            ((MethodChannel.MethodCallHandler) handler).onMethodCall(new MethodCall(method, arguments), reply);
        } else {
            reply.notImplemented();
        }
        return reply;
    }

    /** Dart side: listens on an event channel; events (errors as Reply objects) gather in the list. */
    public List<Object> listen(String channel, Object arguments) {
        List<Object> events = Collections.synchronizedList(new ArrayList<>());
        Object handler;
        synchronized (this) {
            handler = handlers.get(channel);
        }
        if (!(handler instanceof EventChannel.StreamHandler)) {
            throw new IllegalStateException("no stream handler on " + channel);
        }
        ((EventChannel.StreamHandler) handler).onListen(arguments, new EventChannel.EventSink() {
            @Override
            public void success(Object event) {
                events.add(event);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                Reply error = new Reply();
                error.error(errorCode, errorMessage, errorDetails);
                events.add(error);
            }

            // endOfStream leaves no mark in the list in this stub, while in Flutter it closes the
            // stream on the Dart side.
            @Override
            public void endOfStream() {
            }
        });
        return events;
    }

    /** Dart side: stops listening on an event channel. */
    public void cancel(String channel, Object arguments) {
        Object handler;
        synchronized (this) {
            handler = handlers.get(channel);
        }
        if (handler instanceof EventChannel.StreamHandler) {
            ((EventChannel.StreamHandler) handler).onCancel(arguments);
        }
    }

    /** A call Java made to Dart. */
    public static final class DartCall {
        public final String channel;
        public final String method;
        public final Object arguments;

        DartCall(String channel, String method, Object arguments) {
            this.channel = channel;
            this.method = method;
            this.arguments = arguments;
        }

        @Override
        public String toString() {
            return channel + " " + method + " " + arguments;
        }
    }

    /** What a method call answered, or an error event; done is false until it answers. */
    public static final class Reply implements MethodChannel.Result {
        public volatile boolean done;
        public volatile boolean notImplemented;
        public volatile Object value;
        public volatile String errorCode;
        public volatile String errorMessage;
        public volatile Object errorDetails;

        @Override
        public void success(Object result) {
            value = result;
            done = true;
        }

        @Override
        public void error(String code, String message, Object details) {
            errorCode = code;
            errorMessage = message;
            errorDetails = details;
            done = true;
        }

        @Override
        public void notImplemented() {
            notImplemented = true;
            done = true;
        }

        @Override
        public String toString() {
            if (!done) {
                return "(no reply yet)";
            }
            if (notImplemented) {
                return "notImplemented";
            }
            return errorCode != null ? "error " + errorCode + " " + errorMessage + " " + errorDetails : String.valueOf(value);
        }
    }
}
