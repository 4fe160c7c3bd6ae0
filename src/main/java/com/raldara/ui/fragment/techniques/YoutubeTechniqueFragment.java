/*
 * Declares a YouTube player support fragment subclass that adds no behavior of its own.
 */
package com.raldara.ui.fragment.techniques;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;

public class YoutubeTechniqueFragment extends YouTubePlayerSupportFragment {
}
