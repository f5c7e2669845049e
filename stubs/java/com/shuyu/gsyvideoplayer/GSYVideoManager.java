// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer; the release the app was built on is not served): keeps
// the players that are playing so that they can all be released at once.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class GSYVideoManager {
    private static final List<StandardGSYVideoPlayer> PLAYERS = new ArrayList<>();

    public static void add(StandardGSYVideoPlayer player) {
        if (!PLAYERS.contains(player)) {
            PLAYERS.add(player);
        }
    }

    public static void remove(StandardGSYVideoPlayer player) {
        PLAYERS.remove(player);
    }

    /** Stops and releases every player. */
    public static void releaseAllVideos() {
        for (StandardGSYVideoPlayer player : new ArrayList<>(PLAYERS)) {
            player.release();
        }
        PLAYERS.clear();
    }
}
