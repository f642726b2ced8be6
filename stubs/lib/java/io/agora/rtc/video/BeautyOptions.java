// Stand-in for the Agora RTC SDK's io.agora.rtc.video.BeautyOptions, written from this app's calls:
// only created with its default settings (factory/AgoraConfig) and handed to the engine.
package io.agora.rtc.video;

public class BeautyOptions {
}
