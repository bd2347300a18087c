package com.veldaro.sports;

/**
 * The video page a push's "video" link opens: the same page as NewVideoDetailActivity, which
 * reads the push's "video_sid", "video_name" and "is_notification".
 */
public class VideoDetailActivity extends NewVideoDetailActivity {
}
