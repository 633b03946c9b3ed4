/*
 * Event-name strings shared by tracking calls. Ad names follow the pattern format_sdk_stage for
 * interstitial, video and banner formats, covering request, impression and click, plus rewarded
 * for video. The upper group are non-final statics, so other code can reassign them at runtime.
 */
package app.util;

public class AnalyticsEvents {

    public static String interstitialRequestEvent = "interstitial_sdk_request";
    public static String interstitialImpressionEvent = "interstitial_sdk_impression";
    public static String interstitialClickEvent = "interstitial_sdk_click";
    public static String videoRequestEvent = "video_sdk_request";
    public static String videoImpressionEvent = "video_sdk_impression";
    public static String videoClickEvent = "video_sdk_click";
    public static String videoRewardedEvent = "video_sdk_rewarded";
    public static String bannerRequestEvent = "banner_sdk_request";
    public static String bannerImpressionEvent = "banner_sdk_impression";
    public static String bannerClickEvent = "banner_sdk_click";
    public static String osArch = "os_arch";

    /**
     * Launcher, push and attribution event names; because they are final compile-time constants,
     * callers inline their values.
     */
    public static final String newUserOnResume = "new_user_onResume";
    public static final String initLauncherPage = "init_launcher_page";
    public static final String newUserInitLauncherPage = "new_user_init_launcher_page";
    public static final String launcherTime = "launcher_time";
    public static final String pushClick = "push_click";
    public static final String pushReceiver = "push_receiver";
    public static final String utm = "utm";
}
