// Stand-in for the Flutter embedding's BinaryMessenger: channels deliver calls in-process.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Registers the Java side of a channel: a MethodCallHandler or a StreamHandler; null removes it. */
    void setChannelHandler(String channel, Object handler);

    /** Delivers a call from Java to the Dart side of a channel. */
    void sendToDart(String channel, MethodCall call, MethodChannel.Result result);
}
